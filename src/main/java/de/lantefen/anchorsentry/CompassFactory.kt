/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and passes each
 * heading to onHeadingChanged. Construction registers this listener for whichever of the two
 * sensors the device has. Each event is smoothed into mGravity or mGeomagnetic, and both arrays
 * then feed a rotation matrix whose azimuth becomes the heading. The caller must call deregister
 * to stop the updates.
 */
package de.lantefen.anchorsentry

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class CompassFactory(val context: Context, val onHeadingChanged: (Double) -> Unit) : SensorEventListener {
    private var mSensorManager: SensorManager? = null
    private var mCompass: Sensor? = null
    private var mGravitySensor: Sensor? = null
    /**
     * Both arrays start at zero, so the first readings are pulled up from zero: with an input of
     * 8, the first smoothed value is 0 + 0.25 * (8 - 0) = 2.
     */
    private var mGravity = FloatArray(9)
    private var mGeomagnetic = FloatArray(9)

    private fun registerCompass() {
        mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        mCompass = mSensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        mGravitySensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (mCompass != null && mSensorManager != null)
            // Both sensors report to the same onSensorChanged, which tells them apart by sensor
            // type.
            mSensorManager!!.registerListener(this, mCompass, SensorManager.SENSOR_DELAY_NORMAL)
        if (mGravitySensor != null && mSensorManager != null)
            mSensorManager!!.registerListener(this, mGravitySensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun deregister() {
        mSensorManager?.unregisterListener(this)
    }

    init {
        registerCompass()
    }

    /**
     * Smooths the sensor values by moving the output a fraction towards the input.
     */
    private fun lowPass(
        input: FloatArray,
        output: FloatArray?,
    ): FloatArray {
        val A = 0.25f
        if (output == null) return input
        for (i in input.indices) {
            // Each step moves a quarter of the remaining gap. From an output of 2 and an input of
            // 8, the new value is 2 + 0.25 * 6 = 3.5.
            output[i] = output[i] + A * (input[i] - output[i])
        }
        return output
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // Gravity rotational data
        if (event?.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
            mGravity = lowPass(event.values.clone(), mGravity)
        }
        // Magnetic rotational data
        if (event?.sensor?.type == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = lowPass(event.values.clone(), mGeomagnetic)
        }
        val R = FloatArray(9)
        // While either array is still all zero, the matrix can't be formed and no heading is
        // reported. After that, an event from either sensor recomputes the heading.
        val bHaveRotationMatrix = SensorManager.getRotationMatrix(R, FloatArray(9), mGravity, mGeomagnetic)
        // rotation around z-axis
        if (bHaveRotationMatrix) {
            val orientation = FloatArray(3)
            SensorManager.getOrientation(R, orientation)
            val azimut = orientation[0]
            // The azimuth is in radians from -π to π and is mapped to 0 to 360 degrees. For
            // example, -π/2 gives -90 + 360 = 270, and π/2 stays 90.
            val azimutdegree = if (azimut < 0) {
                360 + (azimut / Math.PI * 180)
            } else {
                (azimut / Math.PI * 180)
            }
            onHeadingChanged(azimutdegree)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // NOP
    }
}
