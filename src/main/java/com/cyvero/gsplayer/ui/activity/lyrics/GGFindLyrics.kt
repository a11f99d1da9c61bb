package com.cyvero.gsplayer.ui.activity.lyrics

import android.content.Context
import android.util.Log
import com.android.volley.VolleyError
import com.cyvero.gsplayer.net.OnFindLyricListener

/**
 * Reads a song's lyric out of the web search page for "lyric <song>" (LyricsViewerAct sends the
 * request through Volley and passes the answer here). On that page the lyric block is a
 * `<div data-lyricid=…>` holding one `<span jsname="YS01Ge">` per sung line; the lines are handed on
 * as one HTML paragraph, one per row (`<br>`), still escaped as the page wrote them. The closing tag
 * is what makes the lyric saved in the song's tag read back as HTML (LyricsViewerAct looks for `</`).
 */
class GGFindLyrics(val context: Context) {

    companion object {
        private val LYRIC_BLOCK = Regex("""<div[^>]*\bdata-lyricid\b[^>]*>""", RegexOption.IGNORE_CASE)
        private val LYRIC_LINE = Regex("""<span[^>]*\bjsname="YS01Ge"[^>]*>(.*?)</span>""",
            setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

        /** The lyric of [page] as an HTML paragraph of lines joined by `<br>`, or null when the page has none. */
        @JvmStatic
        fun extractLyric(page: String?): String? {
            if (page == null) return null
            val block = LYRIC_BLOCK.find(page) ?: return null
            val lines = LYRIC_LINE.findAll(page, block.range.last + 1).map { it.groupValues[1].trim() }.toList()
            if (lines.isEmpty()) return null
            return lines.joinToString("<br>", "<p>", "</p>")
        }

        @JvmStatic
        fun handleResponse(listener: OnFindLyricListener, response: String?) {
            val lyric = extractLyric(response)
            if (lyric == null) {
                listener.onLyricNotFound()
            } else {
                listener.onLyricFound(lyric)
            }
        }

        @JvmStatic
        fun handleError(listener: OnFindLyricListener, error: VolleyError?) {
            Log.e("Lyric", "find lyric failed: $error")
            listener.onLyricNotFound()
        }
    }
}
