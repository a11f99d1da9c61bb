package com.cyvero.gsplayer.utils

import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import java.io.File
import java.util.regex.Pattern

object MusicUtils {
    fun matchesAnyPattern(
        patterns: ArrayList<Pattern>,
        f: File
    ): Boolean {

        // matches() needs the whole file name to match, not just part of it. With no patterns, the
        // result is false.
        for (pattern in patterns) {
            val matcher = pattern.matcher(f.name)
            if (matcher.matches()) {
                return true
            }
        }
        return false
    }

    /**
     * Writes [lyrics] into the LYRICS field of the audio file's tag; with [createTag] a file without
     * a tag gets one. Returns false when the file cannot be read or written (the caller then keeps
     * the lyrics elsewhere).
     */
    fun writeLyricsToFile(file: File, lyrics: String, createTag: Boolean): Boolean {
        return try {
            val audioFile = AudioFileIO.read(file)
            val tag = (if (createTag) audioFile.tagOrCreateAndSetDefault else audioFile.tag) ?: return false
            tag.setField(FieldKey.LYRICS, lyrics)
            audioFile.commit()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
