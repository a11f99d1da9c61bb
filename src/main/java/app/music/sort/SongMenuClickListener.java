/*
 * Routes every item click from a PopupMenu to the SongFrg given at construction, passing the
 * clicked MenuItem to its onSortItemSelected and always reporting the click as handled.
 */
package app.music.sort;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song.SongFrg;

public final class SongMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final SongFrg fragment;

    public SongMenuClickListener(SongFrg songFrg) {
        this.fragment = songFrg;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.fragment.onSortItemSelected(menuItem);
        return true;
    }
}
