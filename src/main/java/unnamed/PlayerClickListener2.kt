/*
 * Routes taps on the music player screen to one of eleven behaviours chosen by the action code,
 * each working through the MusicPlayerAct passed as target. Action 1 rewrites the service's queue
 * and does nothing when musicService is null. The favourite, shuffle and loop toggles change a
 * button image, show a message and persist the new state in the song DAO or preferences. The
 * listener keeps no state besides action and target, so each toggle reads its current state fresh
 * on every tap.
 */
package unnamed

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.adapter.AdapterNowPlaying
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.ui.activity.player.MusicPlayerAct
import com.cyvero.gsplayer.ui.activity.player.DialogSelectSongCallback
import com.cyvero.gsplayer.ui.dialog.DialogSelectSong
import com.cyvero.gsplayer.ui.dialog.timer.TimePickerListener
import com.cyvero.gsplayer.widget.TimePickerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class PlayerClickListener2: View.OnClickListener {
    val action: Int
    val target: Any?

    constructor(action: Int, target: Any?){
        this.action = action
        this.target = target
    }

    override fun onClick(v: View?) {
        // action selects which player control this listener serves
        when(action){
            0 -> {
                // This branch only ever expands the panel; nothing here collapses it.
                val bottomlayout: SlidingUpPanelLayout = (target as MusicPlayerAct)
                    .findViewById<View>(R.id.sliding_layout) as SlidingUpPanelLayout
                bottomlayout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            }
            1 -> {
                var playlist: ArrayList<Song>
                var curSong: Song?
                val mService = (target as MusicPlayerAct).musicService
                if (mService != null) {
                    // The current song is read before clear() so it survives; the service's own
                    // list is cleared in place, leaving at most that one song at index 0.
                    curSong = mService.getCurrentSong()
                    playlist = mService.playlist
                    playlist.clear()
                    mService.currentIndex = 0
                    if (curSong != null) {
                        playlist.add(curSong)
                    }
                    // The now-playing adapter is handed the same list object the service holds.
                    if (mService.nowPlayingAdapter != null) {
                        (mService.nowPlayingAdapter as AdapterNowPlaying).updateSongs(playlist)
                    }
                }
            }
            2-> {
                var playlistAdd: ArrayList<Song>
                var curSong: Song?
                playlistAdd = ArrayList()
                val mService = (target as MusicPlayerAct).musicService
                if (mService != null) {
                    curSong = mService.getCurrentSong()
                    if (curSong != null) {
                        playlistAdd.add(curSong)
                    }
                }
                DialogSelectSong.getDialogAddToPlaylist((target as MusicPlayerAct), playlistAdd, DialogSelectSongCallback()).show()
            }
            3 -> (target as MusicPlayerAct).onBackPressed()
            4 -> {
                val dialog = Dialog(target as MusicPlayerAct)
                // The no-title feature must be requested before setContentView, and the content
                // must be set before findViewById can find the picker.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_picktime)
                val layoutParams: WindowManager.LayoutParams = dialog.window!!.attributes
                layoutParams.gravity = Gravity.CENTER
                // Not cancelable, so back presses and outside taps leave it open; dialog.window!!
                // throws if the dialog has no window.
                dialog.setCancelable(false)
                dialog.window!!.attributes = layoutParams
                // Transparent window background with full width and content height, centred by the
                // gravity set above.
                dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val timePickerDialog: TimePickerView = dialog.findViewById(R.id.timePicker)
                // The picker listener receives the dialog itself along with the activity and type
                // 0.
                timePickerDialog.setTimePickerListener(TimePickerListener(0, target as MusicPlayerAct, dialog))
                dialog.show()
            }
            5 -> {
                val mService = (target as MusicPlayerAct).musicService
                if (mService != null) {
                    // isFavorite() true means this tap removes the song: the icon switches to
                    // ic_favorite before deleteSong runs, and the DAO write is skipped when there
                    // is no current song or playlistSongDao is null.
                    if (mService.isFavorite()) {
                        (target as MusicPlayerAct).findViewById<ImageButton>(R.id.btnFavorite)
                            .setImageResource(R.drawable.ic_favorite)
                        (target as MusicPlayerAct).showToastText((target as MusicPlayerAct).getString(R.string.remove_song_from_favorite))
                        if ((target as MusicPlayerAct).musicService?.getCurrentSong() != null) {
                            (target as MusicPlayerAct).playlistSongDao?.deleteSong((target as MusicPlayerAct).musicService?.getCurrentSong())
                        }
                    } else {
                        (target as MusicPlayerAct).showToastText((target as MusicPlayerAct).getString(R.string.added_to_favorite))
                        (target as MusicPlayerAct).findViewById<ImageButton>(R.id.btnFavorite)
                            .setImageResource(R.drawable.ic_favorite_on)
                        if ((target as MusicPlayerAct).musicService?.getCurrentSong() != null) {
                            (target as MusicPlayerAct).playlistSongDao?.saveSong((target as MusicPlayerAct).musicService?.getCurrentSong())
                        }
                    }
                }
            }
            // Actions 6 to 8 differ only in the action string passed to sendMusicAction.
            6 -> (target as MusicPlayerAct).sendMusicAction("com.cyvero.gsplayer.action_prive_music")
            7 -> (target as MusicPlayerAct).sendMusicAction("com.cyvero.gsplayer.action_next_music")
            8 -> (target as MusicPlayerAct).sendMusicAction("com.cyvero.gsplayer.action_toggle_play_music")
            9 -> {
                // The image and message show the state after the flip, e.g. a stored true shows
                // ic_shuffle_off, then false is written.
                val shuffleMode: Boolean = (target as MusicPlayerAct).preferenceUtils!!.getBoolean("com.cyvero.gsplayer.shuffle_mode")
                val btnShuffle: ImageButton = (target as MusicPlayerAct).findViewById(R.id.btnShuffle)
                if (shuffleMode) {
                    btnShuffle.setImageResource(R.drawable.ic_shuffle_off)
                    (target as MusicPlayerAct).showCustomToast((target as MusicPlayerAct).getString(R.string.shuffle_off))
                } else {
                    btnShuffle.setImageResource(R.drawable.ic_shuffle_on)
                    (target as MusicPlayerAct).showCustomToast((target as MusicPlayerAct).getString(R.string.shuffle_on))
                }
                (target as MusicPlayerAct).preferenceUtils!!.putBoolean("com.cyvero.gsplayer.shuffle_mode", !shuffleMode)
            }
            10 -> {
                // Each tap advances 0 to 999 to 1 and back to 0, updating icon, preference and
                // message together; any other stored value leaves all three unchanged.
                val loopMode: Int = (target as MusicPlayerAct).preferenceUtils!!.getInt("com.cyvero.gsplayer.loop_mode")
                // loop modes: 0 = off, 999 = loop all, 1 = loop one
                if (loopMode == 0) {
                    (target as MusicPlayerAct).findViewById<ImageButton>(R.id.btnLoop)
                        .setImageResource(R.drawable.ic_loop_on)
                    (target as MusicPlayerAct).preferenceUtils!!.putInt("com.cyvero.gsplayer.loop_mode", 999)
                    (target as MusicPlayerAct).showCustomToast((target as MusicPlayerAct).getString(R.string.loop_all))
                } else if (loopMode == 999) {
                    (target as MusicPlayerAct).findViewById<ImageButton>(R.id.btnLoop)
                        .setImageResource(R.drawable.ic_loop_one)
                    (target as MusicPlayerAct).preferenceUtils!!.putInt("com.cyvero.gsplayer.loop_mode", 1)
                    (target as MusicPlayerAct).showCustomToast((target as MusicPlayerAct).getString(R.string.loop_one))
                } else if (loopMode == 1) {
                    (target as MusicPlayerAct).findViewById<ImageButton>(R.id.btnLoop)
                        .setImageResource(R.drawable.ic_loop_off)
                    (target as MusicPlayerAct).preferenceUtils!!.putInt("com.cyvero.gsplayer.loop_mode", 0)
                    (target as MusicPlayerAct).showCustomToast((target as MusicPlayerAct).getString(R.string.loop_off))
                }
            }
            else -> throw NullPointerException()
        }
    }
}
