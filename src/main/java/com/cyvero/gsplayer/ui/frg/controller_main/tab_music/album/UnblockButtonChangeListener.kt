/*
 * Ties the unblock button to the adapter's selection callback, enabling or disabling it and
 * switching between two background drawables.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import android.widget.Button

import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.adapter.AdapterUnblockAlbums

class UnblockButtonChangeListener (private val unblockButton: Button) : AdapterUnblockAlbums.OnBlockAlbumChangeSize {
    override fun onSelectionChanged(selected: Boolean) {
        unblockButton.isEnabled = selected
        // True shows bg_unlock_folder and false shows bg_cancel, so the button's look follows the
        // enabled state set just above.
        unblockButton.setBackgroundResource(if (selected) R.drawable.bg_unlock_folder else R.drawable.bg_cancel)
    }
}
