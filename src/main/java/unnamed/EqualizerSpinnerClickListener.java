/*
 * Handles two clicks on EqualizerAct. Kind 0 calls the activity's static dismissLoading, and kind
 * 1 forwards the tap to the activity's spinner.
 */
package unnamed;

import android.view.View;
import android.widget.Spinner;

import com.cyvero.gsplayer.R;
import com.cyvero.gsplayer.ui.activity.equalizer.EqualizerAct;

public final class EqualizerSpinnerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object activity;

    public EqualizerSpinnerClickListener(final int kind, final Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                EqualizerAct.dismissLoading((EqualizerAct) this.activity);
                return;
            }
            case 1: {
                ((Spinner) ((EqualizerAct) this.activity).getCachedView(R.id.spinner)).performClick();
                return;
            }
            default: {
                throw null;
            }
        }
    }
}
