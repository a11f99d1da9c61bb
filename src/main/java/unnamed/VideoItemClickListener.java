/*
 * Forwards taps on an AdapterVideo row to the adapter's listener, passing the VideoItem captured
 * when this listener was built. Kind 0 reports the tap through onItemClick and kind 1 through
 * onMoreClick. The item is cast to VideoItem on each click, and the listener is fetched at click
 * time.
 */
package unnamed;

import android.view.View;

import com.cyvero.gsplayer.adapter.AdapterVideo;
import com.cyvero.gsplayer.model.VideoItem;

public final class VideoItemClickListener implements View.OnClickListener {
    public final int kind;
    public final int position;
    public final Object adapter;
    public final Object item;

    public VideoItemClickListener(final int kind, final int position, final Object adapter, final Object item) {
        this.kind = kind;
        this.position = position;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                ((AdapterVideo) this.adapter).getListener().onItemClick((VideoItem)this.item);
                return;
            }
            case 1: {
                ((AdapterVideo) this.adapter).getListener().onMoreClick((VideoItem)this.item);
                return;
            }
            default: {
                // Kinds other than 0 and 1 raise a NullPointerException.
                throw null;
            }
        }
    }
}
