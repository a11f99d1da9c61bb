/*
 * Handles clicks on the lyrics viewer by constructor type. It opens the dialog helper, searches
 * lyrics online, finishes, or opens a browser search. The two network actions first check for an
 * active connected network, and they show a no-internet message instead when there is none.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.ui.activity.lyrics.LyricsViewerAct

class LyricsClickListener(val type: Int , val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        target as LyricsViewerAct

        when (type) {
            0 -> target.dialogHelper.show()
            1 -> {
                // activeNetworkInfo is null when there is no default network, so both the null
                // check and isConnected must pass before searching.
                val connectionManager = target.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo: NetworkInfo? = connectionManager.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) {
                    // Passes true to findLyricOnline; this call is reached only with a connected
                    // network.
                    LyricsViewerAct.findLyricOnline(target, true)
                } else {
                    target.showMessage(target.getString(R.string.no_internet))
                }
            }
            2 -> target.finish()
            3 -> {
                // Same connectivity guard as type 1, here gating the browser search.
                val connectionManager = target.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectionManager.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) {
                    LyricsViewerAct.openBrowserSearch(target)
                } else {
                    target.showMessage(target.getString(R.string.no_internet))
                }
            }
            else -> error("unknown click type")
        }
    }
}
