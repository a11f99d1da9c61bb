/*
 * Orders items so shorter durations come first, returning -1, 0 or 1 from a three-way check that a
 * sort can use directly.
 */
package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem

// Ascending by duration; a missing duration fails the comparison.
object SortDurationA:Comparator<YoutubeItem>{
    override fun compare(a: YoutubeItem?, b: YoutubeItem?): Int {
        return (a?.duration?.let { dura ->
            val durb=b?.duration!!
            // With durations 3 and 5 this gives -1, so a sorts before b; equal values give 0.
            when {
                dura < durb -> -1;
                dura == durb -> 0;
                else -> 1;
            }
        })!!;
    }
}
