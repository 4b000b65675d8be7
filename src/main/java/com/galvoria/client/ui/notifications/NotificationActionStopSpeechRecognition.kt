/*
 * Builds a notification button whose tap sends a broadcast to AppReceiver asking it to stop speech
 * recognition.
 */
package com.galvoria.client.ui.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.receivers.AppReceiver

/**
 * Icon 0 gives the button no icon, and with request code 0 and a fixed action every instance maps
 * to the same PendingIntent.
 */
class NotificationActionStopSpeechRecognition(context: Context) : NotificationCompat.Action(
        0,
        BringgResources.getString(R.string.voice_assist_speech_recognition_notification_action_stop_text),
        PendingIntent.getBroadcast(
                context,
                0,
                Intent(context.applicationContext, AppReceiver::class.java)
                        .setAction("stop_speech_recognition_service"),
                PendingIntent.FLAG_UPDATE_CURRENT))
