/*
 * Handles the confirm click of an unblock dialog. It unblocks the albums the adapter reports,
 * closes the dialog, then posts a refresh event and reloads the fragment's album list.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album

import android.app.Dialog
import android.view.View

import com.cyvero.gsplayer.eventbus.RefreshData
import com.cyvero.gsplayer.ui.frg.controller_main.tab_music.album.adapter.AdapterUnblockAlbums

import org.greenrobot.eventbus.EventBus

class UnblockAlbumsClickListener(private val mFragment: AlbumsFrg, private val adapter: AdapterUnblockAlbums, private val mDialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        mFragment.blockAlbumDao.unblockAlbums(adapter.unblockedAlbums)
        mDialog.dismiss()
        // The event goes to the default EventBus, so any subscriber to RefreshData gets it, while
        // refreshAlbums below updates this fragment directly.
        EventBus.getDefault().post(RefreshData(true))
        mFragment.refreshAlbums()
    }
}
