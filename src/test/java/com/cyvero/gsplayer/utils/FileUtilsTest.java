package com.cyvero.gsplayer.utils;

import static org.junit.Assert.assertEquals;

import com.cyvero.gsplayer.model.VideoInDay;
import com.cyvero.gsplayer.model.VideoItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date grouping of the video lists: one group per calendar day, in order of first appearance. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    private static VideoItem video(long id, int year, int month, int day, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day, hour, 0);
        return new VideoItem(id, "v" + id, "/v" + id + ".mp4", null, 0L, 1L, null, cal.getTimeInMillis());
    }

    @Test
    public void groupByDayKeepsFirstSeenOrderAndSplitsYears() {
        VideoItem morning = video(1, 2024, Calendar.MARCH, 5, 8);
        VideoItem nextDay = video(2, 2024, Calendar.MARCH, 6, 9);
        VideoItem evening = video(3, 2024, Calendar.MARCH, 5, 23);
        VideoItem nextYear = video(4, 2025, Calendar.MARCH, 5, 8);

        ArrayList<VideoInDay> days = FileUtils.INSTANCE.groupByDay(
                new ArrayList<>(Arrays.asList(morning, nextDay, evening, nextYear)));

        assertEquals(3, days.size());
        assertEquals(Arrays.asList(morning, evening), days.get(0).videos);
        assertEquals(morning.dateModified, days.get(0).date);
        assertEquals(Arrays.asList(nextDay), days.get(1).videos);
        assertEquals(Arrays.asList(nextYear), days.get(2).videos);
    }
}
