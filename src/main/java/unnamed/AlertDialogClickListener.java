/*
 * Adapts an Android dialog button click to a BaseActivity.OnAlertDialogListener callback, with the
 * int kind fixed at construction choosing the callback. Kind 0 reports the negative choice and
 * kind 1 the positive one. The listener is stored as Object and cast on each click.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyvero.gsplayer.base.BaseActivity;

public final class AlertDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object listener;

    public AlertDialogClickListener(final int kind, final Object listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.kind) {
            case 0: {
                ((BaseActivity.OnAlertDialogListener) this.listener).onNegative();
                return;
            }
            default: {
                switch (this.kind) {
                    case 1: {
                        ((BaseActivity.OnAlertDialogListener) this.listener).onPositive();
                        return;
                    }
                    default: {
                        // Any kind other than 0 or 1 ends here in throw null, which raises a
                        // NullPointerException.
                        throw null;
                    }
                }
            }
        }
    }
}
