/*
 * Loads the lyrics for one song off the main thread and hands the result to LyricsViewerAct.
 * readLyricText picks raw text from the audio file's embedded tag or from .lrc/.txt files beside
 * it. doInBackground then tries each class in Lyrics.parsers until one validates, and stores the
 * normalized text in the music service's savedText, which refreshLyricsView reads. When no text is
 * found, savedText is cleared and the activity moves on to its database and online lookups.
 */
package com.cyvero.gsplayer.ui.activity.lyrics

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log

import com.google.android.material.internal.ManufacturerUtils
import com.cyvero.gsplayer.model.Song
import com.cyvero.gsplayer.utils.MusicUtils

import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey

class LyricsLoadTask(
    private val song: Song?, private val act: LyricsViewerAct
) : AsyncTask<Void, Void, Lyrics>() {

    /**
     * Runs on the AsyncTask worker thread, so savedText is written from here and UI work goes
     * through the activity, which posts it to the main thread. Returns null when no text was read.
     */
    override fun doInBackground(vararg params: Void?): Lyrics? {
        val lyricText = readLyricText()
        var loadedLyrics: Lyrics? = null
        if (!TextUtils.isEmpty(lyricText)) {
            val localSong = song
            // The first parser whose validate() succeeds wins. A parser that fails to instantiate
            // or throws is logged, and the next one is tried.
            for (klass in Lyrics.parsers) {
                try {
                    val lyrics = klass.newInstance() as Lyrics
                    lyrics.song = localSong
                    lyrics.text = lyricText
                    if (lyrics.validate()) {
                        loadedLyrics = lyrics.markParsed(false)
                        break
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // No parser accepted the text, so it is kept in a base Lyrics with the same song and
            // text.
            if (loadedLyrics == null) {
                loadedLyrics = Lyrics()
                loadedLyrics.song = localSong
                loadedLyrics.text = lyricText
                loadedLyrics.markParsed(false)
            }
            Log.e(
                "Lyric", "updateLyrics \n" + loadedLyrics.normalize()
            )
            act.musicService?.savedText = loadedLyrics.normalize()
            act.runOnUiThread { act.refreshLyricsView() }
            return loadedLyrics
        }
        // Nothing readable: savedText is cleared so the search view can show, and reloadLyricsOnUi
        // tries the database and then the online search.
        act.musicService?.savedText = null
        act.reloadLyricsOnUi()
        return loadedLyrics
    }

    // Embedded tag lyrics first, then .lrc/.txt files next to the audio file;
    // falls back to the last non-blank text found.
    private fun readLyricText(): String? {
        val localSong = song ?: return null
        val audioFile = File(localSong.path)

        val embeddedLyrics = try {
            AudioFileIO.read(audioFile).tag
                .getFirst(FieldKey.LYRICS)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Embedded text is returned at once only if it is non-blank and Lyrics.accepts it.
        // Otherwise it stays as the fallback, even when blank.
        if (embeddedLyrics != null && embeddedLyrics.trim { it <= ' ' }.isNotEmpty()
            && Lyrics.accepts(embeddedLyrics)
        ) {
            return embeddedLyrics
        }
        var fileLyrics: String? = embeddedLyrics

        val parent: File? = audioFile.absoluteFile.parentFile
        if (parent != null && parent.exists() && parent.isDirectory) {
            // Only the last extension is stripped: "Live.At.Home.mp3" gives "Live.At.Home". A name
            // without a dot is used whole.
            var baseName: String = audioFile.name
            val lastDot: Int = baseName.lastIndexOf('.')
            if (lastDot != -1) {
                baseName = baseName.substring(0, lastDot)
            }

            // Quoting keeps regex characters in file names and titles literal. With base "Song", a
            // name such as "01 Song (lyrics).LRC" fits the first pattern regardless of case.
            val escapedBase: String = Pattern.quote(baseName)
            val escapedTitle: String = Pattern.quote(localSong.title)

            val patterns = ArrayList<Pattern>()
            patterns.add(
                Pattern.compile(
                    String.format(".*%s.*\\.(lrc|txt)", escapedBase),
                    Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
                )
            )
            patterns.add(
                Pattern.compile(
                    String.format(".*%s.*\\.(lrc|txt)", escapedTitle),
                    Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
                )
            )

            val matching = parent.listFiles(FileFilter { file: File ->
                MusicUtils.matchesAnyPattern(
                    patterns, file
                )
            })
            if (matching != null && matching.isNotEmpty()) {
                // Files are visited in listFiles order, which is unspecified. The first accepted
                // text wins; otherwise each later non-blank file overwrites fileLyrics.
                for (file in matching) {
                    try {
                        val text = file.readText()
                        if (text.trim { it <= ' ' }.isNotEmpty()) {
                            if (Lyrics.accepts(text)) {
                                return text
                            }
                            fileLyrics = text
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return fileLyrics
    }

}
