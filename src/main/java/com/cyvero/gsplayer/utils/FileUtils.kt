/*
 * Groups videos into calendar-day buckets by dateModified. It then flattens those buckets into one
 * list in which a date header string comes before each day's videos.
 */
package com.cyvero.gsplayer.utils

import com.cyvero.gsplayer.model.VideoInDay
import com.cyvero.gsplayer.model.VideoItem

import java.text.SimpleDateFormat
import java.util.Calendar

object FileUtils {
    /**
     * Buckets keep the order in which each day first appears, and each bucket's date is its first
     * video's timestamp. Every item scans all existing buckets, so the cost grows with items times
     * days.
     */
    fun groupByDay(items: ArrayList<VideoItem>): ArrayList<VideoInDay> {
        val rs = ArrayList<VideoInDay>()
        val calItem = Calendar.getInstance()
        val calOfRs = Calendar.getInstance()

        for (e in items) {
            calItem.timeInMillis = e.dateModified // The timestamp of you object
            var isExists = false
            for (day in rs) {
                calOfRs.timeInMillis = day.date
                if (Utils.isSameDay(calItem, calOfRs)) {
                    day.videos.add(e)
                    isExists = true
                    break
                }
            }
            if (!isExists) {
                val newItem: VideoInDay = VideoInDay(e.dateModified)
                newItem.videos.add(e)
                rs.add(newItem)
            }
        }

        return rs
    }
    /**
     * Empty groups are skipped, so every header is followed by at least one video. The header
     * drops the year when it matches the current year ("dd MMM" versus "dd MMM yyyy") and is
     * formatted in the default locale.
     */
    fun flattenWithDateHeaders(groups: ArrayList<VideoInDay>): ArrayList<Any> {
        val flat = ArrayList<Any>()
        val today = Calendar.getInstance()
        val cal = Calendar.getInstance()
        for (day in groups) {
            if (day.videos.isEmpty()) continue

            cal.timeInMillis = day.videos[0].dateModified

            val isSameYear =
                today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)

            val format =
                SimpleDateFormat(if (isSameYear) "dd MMM" else "dd MMM yyyy")
            val itemCal = Calendar.getInstance().apply {
                timeInMillis = day.videos[0].dateModified
            }
            // Header
            flat.add(format.format(itemCal.time))
            // Items
            flat.addAll(day.videos)
        }

        return flat
    }
}
