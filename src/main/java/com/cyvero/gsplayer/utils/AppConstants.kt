/*
 * Holds app-wide marker annotations and a random thumbnail picker. The annotations are plain
 * source-only markers, and randomThumbnail is worked out again on every read, returning one of
 * seventeen drawable resource IDs.
 */
package com.cyvero.gsplayer.utils

import com.cyvero.gsplayer.R

import java.util.Random

object AppConstants {
    /**
     * Every nested annotation here has SOURCE retention, takes no parameters and has an empty
     * companion object. It is gone after compilation and carries no values of its own in this
     * object.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LOOP {
        companion object
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class YOUTUBE_ACTION {
        companion object
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class YOUTUBE_VIDEO_PLAYER_TYPE {
        companion object
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class FOLDER_TYPE {
        companion object
    }
    @Retention(AnnotationRetention.SOURCE)
    annotation class PLAYBACK_SPEED {
        companion object
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class TYPE_STOP {
        companion object
    }


    @Retention(AnnotationRetention.SOURCE)
    annotation class VIEW_TYPE {
        companion object
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class FONT {
        companion object
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class LIBRARY_RECORD {
        companion object
    }
    /**
     * Rebuilds the seventeen-entry list on each access and picks one entry uniformly. nextDouble()
     * lies in [0, 1), so times 17 gives [0, 17), and toInt() truncates that to 0..16. For example,
     * 0.5 gives 8.5, which is index 8, thumb_9, so the index never reaches size.
     */
    val randomThumbnail: Int
        get() {
            val listResouce : ArrayList<Int> = ArrayList()
            listResouce.add(R.drawable.thumb_1)
            listResouce.add(R.drawable.thumb_2)
            listResouce.add(R.drawable.thumb_3)
            listResouce.add(R.drawable.thumb_4)
            listResouce.add(R.drawable.thumb_5)
            listResouce.add(R.drawable.thumb_6)
            listResouce.add(R.drawable.thumb_7)
            listResouce.add(R.drawable.thumb_8)
            listResouce.add(R.drawable.thumb_9)
            listResouce.add(R.drawable.thumb_10)
            listResouce.add(R.drawable.thumb_11)
            listResouce.add(R.drawable.thumb_12)
            listResouce.add(R.drawable.thumb_13)
            listResouce.add(R.drawable.thumb_14)
            listResouce.add(R.drawable.thumb_15)
            listResouce.add(R.drawable.thumb_16)
            listResouce.add(R.drawable.thumb_17)
            val min = 0
            val max = listResouce.size
            val generatedDouble = Random().nextDouble() * (max - min) + min
            return listResouce[generatedDouble.toInt()]
        }
}
