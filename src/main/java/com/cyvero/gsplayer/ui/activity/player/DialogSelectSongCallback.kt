/*
 * Listener handed to the add-to-playlist picker; it does nothing when songs are added.
 */
package com.cyvero.gsplayer.ui.activity.player

import com.cyvero.gsplayer.ui.dialog.DialogSelectSong

class DialogSelectSongCallback : DialogSelectSong.OnDialogSelectSongListener {
    override fun onSongsAdded() {
    }
}
