/*
 * When run, posts RefreshData(true) on the default EventBus so subscribers reload their data.
 */
package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.artist

import com.cyvero.gsplayer.eventbus.RefreshData
import org.greenrobot.eventbus.EventBus

object BlockArtistRefresh : Runnable {

    override fun run() {
        EventBus.getDefault().post(RefreshData(true))
    }
}
