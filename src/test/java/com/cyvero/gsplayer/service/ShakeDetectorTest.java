package com.cyvero.gsplayer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * The shake rules of job 45 (shake to skip): a jolt is a reading beyond gravity by the threshold; readings within
 * 250 ms of a counted jolt are the same jolt; shakeCount jolts within 1.5 s make one shake; -1 (off) counts as one.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShakeDetectorTest {

    private int shakes;
    private final ShakeDetector detector = new ShakeDetector(() -> shakes++);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private void reading(float x, long afterMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMs));
        SensorEvent e = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, 0f, 9.81f}).setTimestamp(1L).build();
        detector.onSensorChanged(e);
    }

    @Test
    public void twoJoltsMakeAShakeWhenTwoAreAsked() {
        detector.setShakeCount(2);
        reading(30f, 1000);
        assertEquals(0, shakes);
        reading(30f, 100); // within 250 ms: the same jolt
        assertEquals(0, shakes);
        reading(30f, 300);
        assertEquals(1, shakes);
    }

    @Test
    public void joltsTooFarApartDoNotAddUp() {
        detector.setShakeCount(2);
        reading(30f, 1000);
        reading(30f, 2000);
        assertEquals(0, shakes);
        reading(30f, 400);
        assertEquals(1, shakes);
    }

    @Test
    public void gentleMovesAreNoJoltAndOffCountsAsOne() {
        detector.setShakeCount(-1);
        reading(12f, 1000); // about 1.2 g: below gravity + 1 g
        assertEquals(0, shakes);
        reading(30f, 300);
        assertEquals(1, shakes);
    }
}
