/*
 * Confirms the unblock dialog. It deletes each artist the adapter lists as unlocked from
 * TABLE_ARTIST by id, then closes the dialog, reloads the fragment's artists and posts a
 * RefreshData event.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import android.app.Dialog
import android.view.View
import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist.adapter.AdapterUnblockArtist
import org.greenrobot.eventbus.EventBus

class ConfirmUnblockArtistListener(
    private val fragment: ArtistFrg,
    private val adapter: AdapterUnblockArtist,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val blockDao = fragment.appBlockDao
        val listUnlock = adapter.unlockedArtists
        // The deletes below go through blockDao.database, so that field is set to a writable
        // database first.
        blockDao.database = blockDao.helper.writableDatabase
        for (i in listUnlock.indices) {
            val artist = listUnlock[i]
            blockDao.database.delete("TABLE_ARTIST", "ARTIST_ID = ?", arrayOf(artist.id.toString()))
        }
        // An empty unlocked list deletes nothing, but the dialog still closes and the reload and
        // refresh still run.
        dialog.dismiss()
        fragment.reloadArtists()
        EventBus.getDefault().post(RefreshData(true))
    }

}
