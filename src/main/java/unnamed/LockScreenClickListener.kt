/*
 * Dispatches clicks on the lock screen by the constructor type. Types 0 to 2 forward playback
 * action strings to the service through the activity, and 3 opens the options. Types 4 and 5
 * toggle shuffle and the current song's favorite state. Both toggles update the button first and
 * then persist the change.
 */
package unnamed

import android.view.View
import android.widget.ImageButton
import com.airbnb.lottie.LottieAnimationView
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.ui.activity.lock_screen.LookScreenAct

class LockScreenClickListener(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        target as LookScreenAct
        when (type) {
            0 -> target.sendServiceAction("com.cyvero.gsplayer.action_next_music")
            1 -> target.sendServiceAction("com.cyvero.gsplayer.action_prive_music")
            2 -> target.sendServiceAction("com.cyvero.gsplayer.action_toggle_play_music")
            3 -> LookScreenAct.showLockScreenOptions(target)
            4 -> {
                // The icon shows the new state, so a stored true sets the "off" icon before the
                // negated value is written back.
                val isShuffle = target.prefs.getBoolean("com.cyvero.gsplayer.shuffle_mode")

                if (isShuffle) {
                    target.findViewCached<ImageButton>(R.id.btnShuffle).setImageResource(R.drawable.ic_shuffle_off_lock)
                } else {
                    target.findViewCached<ImageButton>(R.id.btnShuffle).setImageResource(R.drawable.ic_shuffle_on_lock)
                }
                target.prefs.putBoolean("com.cyvero.gsplayer.shuffle_mode", !isShuffle)
            }
            5 -> {
                // Stops any running animation so the reset to progress 0 or a fresh playAnimation
                // starts from a known state.
                target.findViewCached<LottieAnimationView>(R.id.btnFavorite).cancelAnimation()
                // When musicService is null the click does nothing.
                target.musicService?.let {
                    // The !! throws NullPointerException if isFavorite returns null.
                    if (it.isFavorite()!!) {
                        target.findViewCached<LottieAnimationView>(R.id.btnFavorite).progress = 0f
                        target.showMessage(target.getString(R.string.remove_song_from_favorite))
                        // Returns when there is no current song, but only after the icon and
                        // message have already changed.
                        target.musicService?.getCurrentSong() ?: return
                        target.playlistSongDao?.deleteSong(target.musicService?.getCurrentSong())
                    } else {
                        target.showMessage(target.getString(R.string.added_to_favorite))
                        target.findViewCached<LottieAnimationView>(R.id.btnFavorite).playAnimation()
                        // The current song is fetched again for the save, separately from this
                        // check.
                        target.musicService?.getCurrentSong() ?: return
                        target.playlistSongDao?.saveSong(target.musicService?.getCurrentSong())
                    }
                }
            }
            else -> error("unknown click type")
        }
    }
}
