/*
 * AdapterUnblockArtist calls this through OnBlockArtistChangeSize. It enables or disables the
 * given button and switches its background to bg_unlock_folder when enabled and to bg_cancel when
 * disabled.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import android.widget.Button
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist.adapter.AdapterUnblockArtist

class UnblockButtonStateListener(
    private val button: Button
) : AdapterUnblockArtist.OnBlockArtistChangeSize {
    override fun onChanged(isEnable: Boolean) {
        button.isEnabled = isEnable
        button.setBackgroundResource(
            if (isEnable) R.drawable.bg_unlock_folder else R.drawable.bg_cancel
        )
    }

}
