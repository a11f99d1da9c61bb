/*
 * Maps taps on MusicPlayerView's transport buttons to the listener methods ending in 2, with the
 * listener fetched from the view on each click. Kind 0 is pause, 1 previous, 2 play and 3 next.
 * This order differs from the other player listeners here, so check the kind when wiring a button.
 */
package unnamed;

import android.view.View;

import com.cyvero.gsplayer.widget.MusicPlayerView;

public final class MusicPlayerViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object view;

    public MusicPlayerViewClickListener(final int kind, final Object view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                ((MusicPlayerView) this.view).getListener().onPauseClicked2();
                return;
            }
            case 1: {
                ((MusicPlayerView) this.view).getListener().onPreviousClicked2();
                return;
            }
            case 2: {
                ((MusicPlayerView) this.view).getListener().onPlayClicked2();
                return;
            }
            case 3: {
                ((MusicPlayerView) this.view).getListener().onNextClicked2();
                return;
            }
            default: {
                // Kinds outside 0 to 3 raise a NullPointerException.
                throw null;
            }
        }
    }
}
