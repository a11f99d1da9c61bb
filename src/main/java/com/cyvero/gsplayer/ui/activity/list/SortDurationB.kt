/*
 * Orders items so longer durations come first by flipping the signs of an ascending three-way
 * check instead of swapping the operands.
 */
package com.cyvero.gsplayer.ui.activity.list

import com.cyvero.gsplayer.model.YoutubeItem

// Descending by duration; a missing duration fails the comparison.
object  SortDurationB:Comparator<YoutubeItem>{
    override fun compare(a: YoutubeItem?, b: YoutubeItem?): Int {
        return (b?.duration?.let { durb ->
            val dura=a?.duration!!
            when {
                // With a at 3 and b at 5, a is shorter and gets 1, so b sorts ahead.
                dura < durb -> 1;
                dura == durb -> 0;
                else -> -1;
            }
        })!!;
    }
}
