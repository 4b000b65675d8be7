/*
 * Relays driving and parking detection callbacks as in-process local broadcasts, one action per
 * state. Each broadcast carries the trigger string under PARAM_TRIGGERED_BY, and receivers
 * register for the action constants declared here.
 */
package com.galvoria.client.controllers

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import evlaria.location.activityDetection.ParkingDrivingStateListener

class BringgParkingDrivingStateListener(private val context: Context) : ParkingDrivingStateListener {

    override fun onDrivingDetected(triggeredBy: String) {
        // Delivered through LocalBroadcastManager, so only receivers inside this app's process get
        // it, not other apps.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_DRIVING_DETECTED)
                .putExtra(PARAM_TRIGGERED_BY, triggeredBy))
    }

    override fun onParkingDetected(triggeredBy: String) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_PARKING_DETECTED)
                .putExtra(PARAM_TRIGGERED_BY, triggeredBy))
    }

    companion object {
        const val ACTION_DRIVING_DETECTED = "action_driving_detected"
        const val ACTION_PARKING_DETECTED = "action_parking_detected"
        const val PARAM_TRIGGERED_BY = "triggered_by"
    }
}
