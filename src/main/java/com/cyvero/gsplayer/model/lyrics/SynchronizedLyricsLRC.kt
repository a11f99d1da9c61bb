package com.cyvero.gsplayer.model.lyrics

import com.cyvero.gsplayer.ui.activity.lyrics.Lyrics
import java.util.TreeMap

/**
 * Lyrics in LRC form: every line starts with one or more time tags such as `[01:02.50]`, followed
 * by the words sung from that moment on. A header line `[offset:+500]` moves all times by that many
 * milliseconds (positive shows the words earlier). Other header tags (`[ar:…]`, `[ti:…]`) and lines
 * without a time tag are skipped.
 */
class SynchronizedLyricsLRC : Lyrics() {

    /** The timed lines after validate(): start time in milliseconds → text of the line. */
    val lines = TreeMap<Long, String>()

    /** Parses text; valid when at least one timed line was found. */
    override fun validate(): Boolean {
        parse()
        parsed = true
        valid = lines.isNotEmpty()
        return valid
    }

    private fun parse() {
        lines.clear()
        val source = text ?: return
        var offset = 0L
        val timed = ArrayList<Pair<Long, String>>()
        for (rawLine in source.split('\n')) {
            val line = rawLine.trim()
            val offsetMatch = OFFSET_TAG.matchEntire(line)
            if (offsetMatch != null) {
                offset = offsetMatch.groupValues[1].toLong()
                continue
            }
            // A line may repeat: "[00:12.00][01:15.30]Chorus" is sung at both times.
            val times = ArrayList<Long>()
            var rest = line
            while (true) {
                val tag = TIME_TAG.find(rest) ?: break
                times.add(toMillis(tag.groupValues[1], tag.groupValues[2], tag.groupValues[3]))
                rest = rest.substring(tag.range.last + 1)
            }
            for (time in times) timed.add(time to rest.trim())
        }
        for ((time, words) in timed) {
            lines[(time - offset).coerceAtLeast(0L)] = words
        }
    }

    private fun toMillis(minutes: String, seconds: String, fraction: String): Long {
        // The fraction is a decimal part of the second: ".5" is 500 ms, ".05" 50 ms, ".123" 123 ms.
        val millis = if (fraction.isEmpty()) 0L else fraction.padEnd(3, '0').toLong()
        return (minutes.toLong() * 60L + seconds.toLong()) * 1000L + millis
    }

    private companion object {
        val TIME_TAG = Regex("""^\[(\d{1,3}):(\d{1,2})(?:[.:](\d{1,3}))?]""")
        val OFFSET_TAG = Regex("""^\[offset:\s*([+-]?\d+)\s*]$""", RegexOption.IGNORE_CASE)
    }
}
