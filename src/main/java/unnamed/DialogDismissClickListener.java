/*
 * Handles two unrelated clicks whose target type depends on kind. Kind 0 expects a
 * YoutubePlayerAct and calls showOpenInYoutubeDialog on it. Kind 1 expects a Dialog and dismisses
 * it. Pairing a kind with the wrong target type fails with a ClassCastException on click.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.cyvero.gsplayer.ui.activity.player.YoutubePlayerAct;

public final class DialogDismissClickListener implements View.OnClickListener
{
    public final int kind;
    public final Object target;

    public DialogDismissClickListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                ((YoutubePlayerAct) this.target).showOpenInYoutubeDialog();
                return;
            }
            case 1: {
                ((Dialog) this.target).dismiss();
                return;
            }
            default: {
                throw null;
            }
        }
    }
}
