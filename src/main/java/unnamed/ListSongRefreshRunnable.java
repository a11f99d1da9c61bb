/*
 * Runnable that asks ListSongAct's song loader to reload by calling loadInBackground. Kinds 0, 1
 * and 2 all do the same thing, so the kind does not change the result. Any other kind raises a
 * NullPointerException.
 */
package unnamed;

import com.cyvero.gsplayer.ui.activity.list.ListSongAct;

public final class ListSongRefreshRunnable implements Runnable
{
    public final int kind;
    public final Object activity;

    public ListSongRefreshRunnable(final int kind, final Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((ListSongAct)this.activity).getSongLoader().loadInBackground();
                return;
            }
            case 1: {
                ((ListSongAct)this.activity).getSongLoader().loadInBackground();
                return;
            }
            case 2: {
                ((ListSongAct)this.activity).getSongLoader().loadInBackground();
                return;
            }
            default: {
                throw null;
            }
        }
    }
}
