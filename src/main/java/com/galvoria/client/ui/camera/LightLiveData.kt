/*
 * Streams ambient light sensor readings as LightLevel LiveData, starting at UNKNOWN. The sensor
 * listener is registered only while the LiveData has active observers and is removed when the last
 * one leaves, so readings aren't collected with nobody listening. On a device without a light
 * sensor nothing is registered and the value stays UNKNOWN.
 */
package com.galvoria.client.ui.camera

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.LiveData

class LightLiveData(context: Context) : LiveData<LightLevel>(LightLevel.UNKNOWN),
        SensorEventListener {
    private val sensorManager: SensorManager =
            context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private val lightSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)

    override fun onActive() {
        super.onActive()
        lightSensor?.also { light ->
            sensorManager.registerListener(
                this,
                light,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
    }

    override fun onInactive() {
        super.onInactive()
        if (lightSensor != null) {
            sensorManager.unregisterListener(this)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // An event with no values or from a sensor of another type yields UNKNOWN rather than a
        // reading.
        val lightLevel: LightLevel = if (event.values?.isNotEmpty() == true
                && event.sensor.type == Sensor.TYPE_LIGHT
        ) {
            LightLevel(event.values[0])
        } else {
            LightLevel.UNKNOWN
        }

        // Skips repeated readings; LightLevel is a data class, so this compares lux values and
        // observers hear only of changes.
        if (lightLevel != value) {
            value = lightLevel
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Nothing to do here
    }


}
