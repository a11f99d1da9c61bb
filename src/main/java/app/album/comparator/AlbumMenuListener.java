/*
 * Passes popup-menu item clicks to AlbumsFrg.onSortMenuItemClick on the fragment given to the
 * constructor.
 */
package app.album.comparator;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.AlbumsFrg;

public final class AlbumMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final AlbumsFrg fragment;
    public AlbumMenuListener(AlbumsFrg fragment) {
        this.fragment = fragment;
    }
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        fragment.onSortMenuItemClick(item);
        // Returning true marks each click as handled, whatever the fragment did with the item.
        return true;
    }
}
