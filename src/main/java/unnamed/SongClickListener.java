/*
 * Forwards taps on an AdapterRingtone row to the adapter's click listener, passing the song and
 * row position captured when this listener was built. Kind 0 calls onSongClick and kind 1 calls
 * onSongMenuClick.
 */
package unnamed;

import android.view.View;

import com.cyvero.gsplayer.adapter.AdapterRingtone;
import com.cyvero.gsplayer.model.Song;

public final class SongClickListener implements View.OnClickListener {
    public final int kind;
    public final int position;
    public final Object adapter;
    public final Object song;

    public SongClickListener(final int kind, final int position, final Object adapter, final Object song) {
        this.kind = kind;
        this.position = position;
        this.adapter = adapter;
        this.song = song;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                ((AdapterRingtone) this.adapter).getClickListener().onSongClick(this.position, (Song)this.song);
                return;
            }
            case 1: {
                ((AdapterRingtone) this.adapter).getClickListener().onSongMenuClick((Song)this.song, this.position);
                return;
            }
            default: {
                throw null;
            }
        }
    }
}
