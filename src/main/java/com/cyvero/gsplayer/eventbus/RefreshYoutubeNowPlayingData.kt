/*
 * Holds a mutable reference to a list of YoutubeItem entries.
 */
package com.cyvero.gsplayer.eventbus

import com.cyvero.gsplayer.model.YoutubeItem

data class RefreshYoutubeNowPlayingData(
    var list: ArrayList<YoutubeItem>
)
