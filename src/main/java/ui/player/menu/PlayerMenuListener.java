/*
 * Passes popup-menu item clicks to YoutubePlayerAct.onPopupMenuItemClick on the activity given at
 * construction.
 */
package ui.player.menu;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.cyvero.gsplayer.ui.activity.player.YoutubePlayerAct;

public final class PlayerMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final YoutubePlayerAct activity;
    public PlayerMenuListener(YoutubePlayerAct activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        activity.onPopupMenuItemClick(item);
        // True marks each click as handled, whatever the activity did with the item.
        return true;
    }
}
