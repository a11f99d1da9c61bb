/*
 * Maps taps on VideoPlayerView controls to the listener methods ending in 3, with the listener
 * fetched from the view on each click. Kind 0 is pause, 1 previous, 2 next and 3 play. This order
 * differs from MusicPlayerViewClickListener, so match the kind to the button when wiring.
 */
package unnamed;

import android.view.View;

import com.cyvero.gsplayer.widget.VideoPlayerView;

public final class VideoPlayerViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object view;

    public VideoPlayerViewClickListener(final int kind, final Object view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            // Taps on the root view go to onPauseClicked3.
            case 0: {
                ((VideoPlayerView) this.view).getListener().onPauseClicked3();
                return;
            }
            case 1: {
                ((VideoPlayerView) this.view).getListener().onPreviousClicked3();
                return;
            }
            case 2: {
                ((VideoPlayerView) this.view).getListener().onNextClicked3();
                return;
            }
            case 3: {
                ((VideoPlayerView) this.view).getListener().onPlayClicked3();
                return;
            }
            default: {
                // Kinds outside 0 to 3 raise a NullPointerException.
                throw null;
            }
        }
    }
}
