/*
 * Ranks items longest duration first, with the same logic as the comparator in SortDurationB.
 */
package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem

// Descending by duration; a missing duration fails the comparison.
object  SortDurationC:Comparator<YoutubeItem>{
    override fun compare(a: YoutubeItem?, b: YoutubeItem?): Int {
        return (b?.duration?.let { durb ->
            val dura=a?.duration!!
            when {
                // Durations 7 and 2 fall through to -1, so a, the longer one, sorts before b.
                dura < durb -> 1;
                dura == durb -> 0;
                else -> -1;
            }
        })!!;
    }
}
