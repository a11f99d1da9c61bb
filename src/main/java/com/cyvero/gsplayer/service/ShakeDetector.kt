package com.cyvero.gsplayer.service

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock

import kotlin.math.sqrt

/**
 * Accelerometer listener that reports a shake once shakeCount jolts come close together. A jolt
 * is a reading whose acceleration beyond gravity exceeds threshold (in g); readings within
 * JOLT_SLOP_MS of the last counted jolt belong to the same jolt. Example: with shakeCount 2, two
 * jolts 400 ms apart call onShake once and start counting afresh.
 */
class ShakeDetector(private val listener: OnShakeListener) : SensorEventListener {

    interface OnShakeListener {
        fun onShake()
    }

    var threshold: Float = 1.0f
    var shakeCount: Int = 1
    val lock = Any()
    /**
     * Times (SystemClock.elapsedRealtime) of the jolts counted so far, oldest first.
     */
    val timestamps: ArrayList<Long> = ArrayList()

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type != Sensor.TYPE_ACCELEROMETER) return
        val x = event.values[0] / SensorManager.GRAVITY_EARTH
        val y = event.values[1] / SensorManager.GRAVITY_EARTH
        val z = event.values[2] / SensorManager.GRAVITY_EARTH
        // At rest the magnitude is about 1 g, so only movement on top of gravity counts.
        if (sqrt(x * x + y * y + z * z) - 1f < threshold) return
        val now = SystemClock.elapsedRealtime()
        var shaken = false
        synchronized(lock) {
            if (timestamps.isNotEmpty() && now - timestamps.last() < JOLT_SLOP_MS) return
            timestamps.removeAll { now - it > SHAKE_WINDOW_MS }
            timestamps.add(now)
            // A count below 1 (the "off" value -1) is taken as a single jolt.
            if (timestamps.size >= shakeCount.coerceAtLeast(1)) {
                timestamps.clear()
                shaken = true
            }
        }
        if (shaken) listener.onShake()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * The one registered detector and the manager it is registered with, shared so that turning
     * the setting off can unregister it.
     */
    companion object {
        private const val JOLT_SLOP_MS = 250L
        private const val SHAKE_WINDOW_MS = 1500L
        var sensorManager: SensorManager? = null
        var shakeDetector: ShakeDetector? = null
    }
}
