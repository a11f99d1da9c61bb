/*
 * Routes a popup menu item click to the owning FolderSelectedFrg by calling its
 * onSortMenuItemClick handler.
 */
package app.folder.sort;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.folder.FolderSelectedFrg;

public final class FolderMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final FolderSelectedFrg fragment;

    public FolderMenuItemClickListener(FolderSelectedFrg folderSelectedFrg) {
        this.fragment = folderSelectedFrg;
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.fragment.onSortMenuItemClick(menuItem);
        // Returning true tells PopupMenu that the click has been handled.
        return true;
    }
}
