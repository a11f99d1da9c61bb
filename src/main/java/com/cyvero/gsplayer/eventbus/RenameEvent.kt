/*
 * Pairs a Song before and after a rename, compared by value.
 */
package com.cyvero.gsplayer.eventbus

import com.cyvero.gsplayer.model.Song

data class RenameEvent(
    val oldSong: Song,
    val newSong: Song
)
