/*
 * Handles the two rating-dialog buttons on the main screen. Both dismiss the dialog and finish the
 * activity. Type 0 also sets the don't-show flag and opens the rating page. Type 1 instead stores
 * the click time.
 */
package unnamed

import android.view.View
import com.cyvero.gsplayer.ui.activity.main.MainAct

class MainDialogClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        target as MainAct

        if (type == 0){
            target.prefs.putBoolean("com.cyvero.gsplayer.dont_show_rate", true)
            target.openRatingPage()
            target.ratingDialog?.dismiss()
            target.finish()
        }else if (type == 1){
            // Stores wall-clock milliseconds since the epoch under this key.
            target.prefs.putLong("com.cyvero.gsplayer.time_30min", System.currentTimeMillis())
            target.ratingDialog?.dismiss()
            target.finish()
        }else {
            error("unknown click type")
        }
    }

}
