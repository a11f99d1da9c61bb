/*
 * Relays each click on a PopupMenu item to ListSongAct.Companion.onVideoSortItemSelected, along
 * with the activity and menu captured when the listener was built.
 */
package app.ui.list.helper;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.cyvero.gsplayer.ui.activity.list.ListSongAct;

public final class VideoSortMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Both fields are fixed at construction, so a listener stays tied to one activity and one
     * menu; build a new listener for a different menu.
     */
    public final ListSongAct activity;
    public final PopupMenu popupMenu;

    public VideoSortMenuClickListener(ListSongAct listSongAct, PopupMenu popupMenu) {
        this.activity = listSongAct;
        this.popupMenu = popupMenu;
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ListSongAct.Companion.onVideoSortItemSelected(this.activity, this.popupMenu, menuItem);
        // Returning true tells PopupMenu the click was handled, whatever the handler did with the
        // item.
        return true;
    }
}
