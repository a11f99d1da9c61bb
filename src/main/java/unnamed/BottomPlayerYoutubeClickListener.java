/*
 * Turns taps on the bottom YouTube player's buttons into calls on the listener that
 * BottomPlayerViewYoutube returns from getListener(). The kind given at construction picks the
 * action: 0 play, 1 pause, 2 previous, 3 next. The listener is fetched on each click, so whichever
 * listener the view holds at that moment receives the call.
 */
package unnamed;

import android.view.View;

import com.cyvero.gsplayer.widget.BottomPlayerViewYoutube;

public final class BottomPlayerYoutubeClickListener implements View.OnClickListener {
    public final int kind;
    public final Object view;

    public BottomPlayerYoutubeClickListener(final int kind, final Object view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                ((BottomPlayerViewYoutube) this.view).getListener().onPlayClicked();
                return;
            }
            case 1: {
                ((BottomPlayerViewYoutube) this.view).getListener().onPauseClicked();
                return;
            }
            case 2: {
                ((BottomPlayerViewYoutube) this.view).getListener().onPreviousClicked();
                return;
            }
            case 3: {
                ((BottomPlayerViewYoutube) this.view).getListener().onNextClicked();
                return;
            }
            default: {
                // Kinds outside 0 to 3 raise a NullPointerException here.
                throw null;
            }
        }
    }
}
