/*
 * Sends bottom-navigation item selections to MainAct.onNavItemSelected on the activity supplied to
 * the constructor.
 */
package ui.main.nav;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cyvero.gsplayer.ui.activity.main.MainAct;

public final class MainNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainAct activity;
    public MainNavListener(MainAct activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        activity.onNavItemSelected(item);
        // Returning true tells BottomNavigationView to show the tapped item as selected, and this
        // holds for every item.
        return true;
    }
}
