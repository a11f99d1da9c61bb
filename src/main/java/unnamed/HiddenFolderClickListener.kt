/*
 * Handles clicks on the hidden-folder screen, choosing the action by the integer type given at
 * construction. Type 0 only goes back. Type 1 saves the adapter's folder list to preferences under
 * a video or music key, picked by the activity's folderType. It then posts the matching refresh
 * event and goes back.
 */
package unnamed

import android.view.View
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.eventbus.RefreshDataFolderVideo
import com.cyvero.gsplayer.ui.activity.hiden_folder.HiddenFolderAct
import org.greenrobot.eventbus.EventBus

class HiddenFolderClickListener (val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Throws ClassCastException if target is not a HiddenFolderAct, so every click path
        // depends on that cast.
        target as HiddenFolderAct
        if (type == 0)
            target.onBackPressed()
        else if (type == 1){
            if (target.folderType == 0) {
                // Each non-blank entry is followed by " <separator> ", so folders ["a", " ", "b"]
                // with separator "|" give "a | b | ", trailing separator included.
                var hiddenText = ""
                target.videoAdapter.folders.forEach {
                        str ->
                    if (str.trim().isNotEmpty()) hiddenText += str + " " + target.prefs.separator + " "
                }
                target.prefs.putString("PREF_HIDDEN_FOLDER_VIDEO_ID", hiddenText)
                EventBus.getDefault().post(RefreshDataFolderVideo(true))
            } else {
                var hiddenText = ""
                target.videoAdapter.folders.forEach {
                        str ->
                    if (str.trim().isNotEmpty()) hiddenText += str + " " + target.prefs.separator + " "
                }
                target.prefs.putString("PREF_HIDDEN_FOLDER_MUSIC_ID", hiddenText)
                EventBus.getDefault().post(RefreshData(true))
            }

            target.onBackPressed()
        }else{
            // Any type other than 0 or 1 throws IllegalStateException on click.
            error("unknown click type")
        }
    }
}
