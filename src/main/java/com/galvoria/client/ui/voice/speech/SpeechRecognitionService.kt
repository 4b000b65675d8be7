/*
 * Runs speech recognition in a foreground service that listens for the app's trigger phrase. When
 * the phrase is heard while the app is in the foreground, the service sends a local broadcast to
 * launch the voice assistant. The companion helpers all deliver action intents through
 * startForegroundService. onCreate posts the notification and builds the recognizer with this
 * service as its listener. onStartCommand maps the actions to stop, pause and resume. Every error
 * and every unmatched final result restarts recognition, so listening continues until the service
 * is paused or stopped.
 */
package com.galvoria.client.ui.voice.speech

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.notifications.NotificationActionStopSpeechRecognition
import com.galvoria.client.util.ext.isForegroundServiceRunning

class SpeechRecognitionService : LifecycleService(), BringgRecognitionListener {

    companion object {
        const val ID = 5133

        const val ACTION_START_SPEECH_RECOGNITION_SERVICE =
            "start_speech_recognition_service"

        const val ACTION_STOP_SPEECH_RECOGNITION_SERVICE =
            "stop_speech_recognition_service"

        const val ACTION_START_VOICE_ASSISTANT = "start_voice_assistant"

        const val ACTION_PAUSE_SPEECH_RECOGNITION =
            "pause_speech_recognition"

        const val ACTION_RESUME_SPEECH_RECOGNITION =
            "resume_speech_recognition"

        @JvmStatic
        fun isRunning(context: Context): Boolean {
            return context.isForegroundServiceRunning(SpeechRecognitionService::class.java)
        }

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SpeechRecognitionService::class.java)
            intent.action = ACTION_START_SPEECH_RECOGNITION_SERVICE
            ContextCompat.startForegroundService(context, intent)
        }

        @JvmStatic
        fun stop(context: Context) {
            val intent = Intent(context, SpeechRecognitionService::class.java)
            intent.action = ACTION_STOP_SPEECH_RECOGNITION_SERVICE
            // Stop also goes through startForegroundService, so it reaches onStartCommand. If the
            // service was not alive, onCreate runs first and posts the foreground notification
            // before the stop is handled.
            ContextCompat.startForegroundService(context, intent)
        }

        @JvmStatic
        fun pause(context: Context) {
            val intent = Intent(context, SpeechRecognitionService::class.java)
            intent.action = ACTION_PAUSE_SPEECH_RECOGNITION
            ContextCompat.startForegroundService(context, intent)
        }

        @JvmStatic
        fun resume(context: Context) {
            val intent = Intent(context, SpeechRecognitionService::class.java)
            intent.action = ACTION_RESUME_SPEECH_RECOGNITION
            ContextCompat.startForegroundService(context, intent)
        }
    }

    /**
     * Assigned in onCreate, which the framework runs before onStartCommand and before any
     * recognizer callback can arrive.
     */
    private lateinit var speechRecognizer: SpeechRecognition

    /**
     * Substitutes the localized app name into the trigger phrase template; it is rebuilt on each
     * final result and when the notification is created.
     */
    private fun buildTriggerPhrase(): String {
        return BringgResources.getStringFormat(R.string.voice_assist_trigger_default_phrase)
            .with("app_name", BringgResources.getString(R.string.app_name))
            .format()
    }

    override fun onCreate() {
        super.onCreate()

        val notification = NotificationCompat
            .Builder(this, "shift")
            .setSmallIcon(R.drawable.ic_notification_speech)
            .setContentTitle(
                BringgResources.getString(R.string.voice_assist_speech_recognition_notification_title)
            )
            .setContentText(
                BringgResources
                    .getStringFormat(R.string.voice_assist_speech_recognition_notification_text)
                    .with("speech", buildTriggerPhrase())
                    .format()
            )
            .addAction(NotificationActionStopSpeechRecognition(this))
            .build()

        // Entered at once in onCreate because a service started with startForegroundService must
        // promptly call startForeground.
        startForeground(ID, notification)
        // The recognizer is bound to this service's lifecycle, and its events come back to the
        // callbacks below.
        speechRecognizer = BringgSpeechRecognizer(lifecycle, this, false).also {
            it.setListener(this)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        intent?.action?.let { action ->
            when (action) {
                // Needs no handling here, because onCreate has already set up the notification and
                // the recognizer.
                ACTION_START_SPEECH_RECOGNITION_SERVICE -> Unit
                ACTION_STOP_SPEECH_RECOGNITION_SERVICE  -> {
                    // Removes the notification first, then stopSelf ends the service.
                    stopForeground(true)
                    stopSelf()
                }
                ACTION_PAUSE_SPEECH_RECOGNITION         -> {
                    // Pause only stops the recognizer; the service and its notification stay up.
                    speechRecognizer.stop()
                }
                ACTION_RESUME_SPEECH_RECOGNITION        -> {
                    // Resume uses restart with the interface's default delay.
                    speechRecognizer.restart()
                }
            }
        }

        // If the system kills the service, it is not recreated until another start intent arrives.
        return START_NOT_STICKY
    }

    override fun onSpeechError(error: SpeechRecognizerError) {
        Log.w("SpeechRecognitionService", "onSpeechError() called with: error = [$error]")
        // Every error, including a speech timeout or no match, restarts listening, which keeps
        // recognition running in a loop.
        speechRecognizer.restart()
    }

    override fun onSpeechFinalResult(result: String) {
        if (result.isNotEmpty()) {
            // This is a prefix test on the phrase: the recognized text must form the start of the
            // trigger phrase, ignoring case. For example, with the phrase "Hey App", the result
            // "hey" matches but "hey app now" does not.
            if (buildTriggerPhrase().startsWith(result, ignoreCase = true)) {
                // A match heard while the app is in the background sends no broadcast and falls
                // through to the restart.
                if ((application as BringgApp).uiController.isAppInForeground()) {
                    ActionMonitor.getInstance().onAction(
                        ActionMonitor.UserAction.voice_assistance,
                        "SpeechService: starting voice assistant"
                    )
                    LocalBroadcastManager
                        .getInstance(this)
                        .sendBroadcast(Intent(ACTION_START_VOICE_ASSISTANT))
                    // Skips the restart below once the assistant launch has been broadcast.
                    return
                }
            }
        }

        // Reached for empty results, non-matching text, or a match heard while the app is in the
        // background.
        speechRecognizer.restart()
    }
}
