/*
 * Dispatches clicks on the video player screen by constructor type. These cover the open-in
 * dialog, back, favorite toggle, previous/next/toggle-play actions, shuffle and loop toggles,
 * expanding the sliding panel and the popup menu. The toggles read the current value from prefs,
 * set the icon for the new state, show a message and then write the new value. The favorite toggle
 * also writes to the favorite DAO and posts a RefreshYoutubeDatabase event so other screens
 * reload.
 */
package unnamed

import android.view.View
import android.widget.ImageButton
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.eventbus.RefreshYoutubeDatabase
import com.cyvero.gsplayer.ui.activity.player.YoutubePlayerAct
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.greenrobot.eventbus.EventBus

class PlayerClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        target as YoutubePlayerAct

        when (type) {
            0 -> YoutubePlayerAct.showOpenInYoutubeDialog(target)
            1 -> {
                target.onBackPressed()
            }
            2 -> {
                // Nothing happens when youtubeService is null; otherwise the icon and message
                // reflect the state after toggling.
                target.youtubeService?.let { it ->
                    if (it.isFavorite) {
                        target.findViewCached<ImageButton>(R.id.btnFavorite).setImageResource(R.drawable.ic_favorite)
                        target.showMessage(target.getString(R.string.remove_song_from_favorite))
                        // Returns when there is no current video, after the icon and message have
                        // already changed, so no DAO write or event follows.
                        target.youtubeService?.currentVideo ?: return
                        target.youtubeFavoriteDao.remove(target.youtubeService?.currentVideo)
                        // Posted after the removal so listeners reload the favorites.
                        EventBus.getDefault().post(RefreshYoutubeDatabase(true, false))
                    } else {
                        target.showMessage(target.getString(R.string.added_to_youtube_favorite))
                        target.findViewCached<ImageButton>(R.id.btnFavorite).setImageResource(R.drawable.ic_favorite_on)
                        target.youtubeService?.currentVideo ?: return
                        // Inserts the current video, read again from the service, and the same
                        // refresh event follows.
                        target.youtubeFavoriteDao.insert(target.youtubeService?.currentVideo)
                        EventBus.getDefault().post(RefreshYoutubeDatabase(true, false))
                    }
                }
            }
            3 -> {
                // Type 3 sends the previous-track action string, 4 next and 5 toggle-play, all
                // through the activity.
                target.sendYoutubeAction("youtubeAction.PRIVE")
            }
            4 -> {
                target.sendYoutubeAction("youtubeAction.NEXT")
            }
            5 -> {
                target.sendYoutubeAction("youtubeAction.TONGGLE_PLAY")
            }
            6 -> {
                // Toast and icon both describe the new state: a stored true yields the shuffle_off
                // text and icon, then false is stored.
                val isShuffle = target.prefs.getBoolean("SHUFFLE_MODE_YOUTUBE")
                val shuffleButtonText: String

                if (isShuffle) {
                    shuffleButtonText = target.getString(R.string.shuffle_off)
                    target.findViewCached<ImageButton>(R.id.btnShuffle).setImageResource(R.drawable.ic_shuffle_off)
                } else {
                    shuffleButtonText = target.getString(R.string.shuffle_on)
                    target.findViewCached<ImageButton>(R.id.btnShuffle).setImageResource(R.drawable.ic_shuffle_on)
                }
                target.showToast(shuffleButtonText)
                target.prefs.putBoolean("SHUFFLE_MODE_YOUTUBE", !isShuffle)
            }
            7 -> {
                // 0 = loop off, 1 = loop one
                when (target.prefs.getInt("LOOP_MODE_YOUTUBE")) {
                    0 -> {
                        target.findViewCached<ImageButton>(R.id.btnLoop).setImageResource(R.drawable.ic_loop_one)
                        target.prefs.putInt("LOOP_MODE_YOUTUBE", 1)
                        target.getString(R.string.loop_one)
                    }
                    // A stored 1 goes back to 0, so the mode alternates between the two values.
                    1 -> {
                        target.findViewCached<ImageButton>(R.id.btnLoop).setImageResource(R.drawable.ic_loop_off)
                        target.prefs.putInt("LOOP_MODE_YOUTUBE", 0)
                        target.getString(R.string.loop_off)
                    }
                    else -> return
                }.also {
                    target.showToast(it)
                }
            }
            8 -> {
                // Opens the sliding panel fully.
                target.findViewCached<SlidingUpPanelLayout>(R.id.sliding_layout).panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            }
            9 -> {
                YoutubePlayerAct.showPopupMenu(target)
            }
            else -> error("unknown click type")
        }
    }
}
