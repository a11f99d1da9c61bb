/*
 * Routes clicks from a PopupMenu to ArtistFrg.handleSortMenuItem, passing the fragment given at
 * construction together with the clicked item.
 */
package app.artist.comparator;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist.ArtistFrg;

public final class ArtistMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ArtistFrg fragment;

    public ArtistMenuClickListener(ArtistFrg fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ArtistFrg.handleSortMenuItem(this.fragment, menuItem);
        // Returning true marks every click as handled, whatever the item.
        return true;
    }
}
