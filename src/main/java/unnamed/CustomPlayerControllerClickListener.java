/*
 * Routes clicks on CustomPlayerController's back and play/pause controls. Kind 0 forwards a back
 * click to the controller's listener. Kind 1 flips the controller's playing flag and then passes
 * the new state to both the icon and the listener.
 */
package unnamed;

import android.view.View;

import com.cyvero.gsplayer.widget.CustomPlayerController;

public final class CustomPlayerControllerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object controller;

    public CustomPlayerControllerClickListener(final int kind, final Object controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                ((CustomPlayerController) this.controller).getListener().onBackClick();
                return;
            }
            case 1: {
                ((CustomPlayerController) this.controller).setPlaying(!((CustomPlayerController)this.controller).isPlaying());
                ((CustomPlayerController) this.controller).updatePlayIcon(((CustomPlayerController) this.controller).isPlaying());
                ((CustomPlayerController) this.controller).getListener().onPlayStateToggled(((CustomPlayerController) this.controller).isPlaying());
                return;
            }
            default: {
                throw null;
            }
        }
    }
}
