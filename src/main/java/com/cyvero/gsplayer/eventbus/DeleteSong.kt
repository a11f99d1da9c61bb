/*
 * Mutable data holder carrying one Song, with value-based equality.
 */
package com.cyvero.gsplayer.eventbus

import com.cyvero.gsplayer.model.Song

data class DeleteSong(
    var song: Song
)
