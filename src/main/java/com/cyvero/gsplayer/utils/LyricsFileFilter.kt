package com.cyvero.gsplayer.utils

import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

/**
 * A file filter that accepts files whose names match any of the given patterns.
 *
 */
class LyricsFileFilter(private val mPatterns: ArrayList<Pattern>) : FileFilter {
    override fun accept(file: File): Boolean {
        for (pattern in mPatterns) {
            // matches() needs the whole file name to fit the pattern, not a substring.
            if (pattern.matcher(file.name)
                            .matches()) {
                return true
            }
        }
        // An empty pattern list rejects every file.
        return false
    }
}
