/*
 * Routes popup-menu item clicks to the static LookScreenAct.onLookScreenMenuItemClick, passing
 * along the activity stored at construction.
 */
package ui.lockscreen.menu;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.cyvero.gsplayer.ui.activity.lock_screen.LookScreenAct;

public final class LookScreenMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final LookScreenAct activity;
    public LookScreenMenuListener(LookScreenAct activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        LookScreenAct.onLookScreenMenuItemClick(activity, item);
        // The method always returns true, so the popup treats every click as consumed, whatever
        // the activity did with it.
        return true;
    }
}
