/*
 * Handles the cancel and confirm buttons of TimePickerView. Confirm reads the centered minute and
 * second positions from the view's two layout managers and reduces positions of 60 or more by 60.
 * It logs both the raw and the reduced values, then sends the listener a readable label and a
 * duration in milliseconds.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.widget.TimePickerView;

public final class TimePickerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object view;

    public TimePickerClickListener(final int kind, final Object view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                // Cancel is reported only when a listener is set; otherwise the click is ignored.
                if (((TimePickerView) this.view).getListener() != null) {
                    ((TimePickerView) this.view).getListener().onCancel();
                    return;
                }
                break;
            }
            case 1: {
                final int minute = ((TimePickerView) this.view).getMinuteLayoutManager().getCenterItemPosition();
                final int second = ((TimePickerView) this.view).getSecondLayoutManager().getCenterItemPosition();
                final StringBuilder sb = new StringBuilder();
                sb.append(minute);
                sb.append(':');
                sb.append(second);
                Log.e("time1", sb.toString());
                // A position of 60 or more is reduced by 60 once, so position 75 becomes 15.
                final int n = (minute >= 60) ? (minute - 60) : minute;
                int n2;
                if (second >= 60) {
                    n2 = second - 60;
                } else {
                    n2 = second;
                }
                final StringBuilder sb2 = new StringBuilder();
                sb2.append(n);
                sb2.append(':');
                sb2.append(n2);
                Log.e("time2", sb2.toString());
                // duration in milliseconds
                ((TimePickerView) this.view).getListener().onTimePicked(n + " " + ((TimePickerView) this.view).getContext().getString(R.string.minute) + ": " + n2 + ' ' + ((TimePickerView) this.view).getContext().getString(R.string.second), n2 * 1000 + n * 60000);
                return;
            }
            default: {
                throw null;
            }
        }
    }
}
