/*
 * Compares two Calendars by year, and for the same day by day-of-year plus year, each read in its
 * own Calendar's time zone.
 */
package com.cyvero.gsplayer.utils

import java.util.Calendar

object Utils {
    fun isSameYear(cal1 : Calendar, cal2: Calendar): Boolean {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
    }
    fun isSameDay(cal1 : Calendar, cal2: Calendar): Boolean {
        return cal1!!.get(Calendar.DAY_OF_YEAR) == cal2!!.get(Calendar.DAY_OF_YEAR) && isSameYear(
            cal1,
            cal2
        )
    }
}
