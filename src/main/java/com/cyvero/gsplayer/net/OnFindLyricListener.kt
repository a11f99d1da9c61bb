package com.cyvero.gsplayer.net

/**
 * Told the outcome of an online lyric search (LyricsViewerAct through GGFindLyrics): the lyric as
 * HTML, or that none was found.
 */
interface OnFindLyricListener {
    fun onLyricFound(lyricHTML: String?)

    fun onLyricNotFound()
}
