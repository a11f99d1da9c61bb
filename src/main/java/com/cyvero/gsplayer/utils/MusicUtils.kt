package com.cyvero.gsplayer.utils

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
}
