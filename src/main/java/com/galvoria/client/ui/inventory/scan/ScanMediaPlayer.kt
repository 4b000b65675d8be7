/*
 * Plays short success and failure sounds for scans, tied to a Lifecycle. The constructor registers
 * the object as an observer and builds one MediaPlayer per sound. Each player uses a URI stored in
 * preferences, or a bundled raw resource when none is stored. ON_STOP pauses and rewinds both
 * players and ON_DESTROY releases them, after which the play methods do nothing.
 */
package com.galvoria.client.ui.inventory.scan

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.galvoria.client.R

import evlaria.storage.kvs.SharedPreferencesWrapper

class ScanMediaPlayer(
    context: Context,
    private val lifecycle: Lifecycle,
    sharedPreferences: SharedPreferencesWrapper
) : LifecycleObserver {
    /**
     * These are nullable because MediaPlayer.create returns null when it cannot build a player,
     * and because onDestroy clears them.
     */
    private var successSoundPlayer: MediaPlayer?
    private var failureSoundPlayer: MediaPlayer?

    init {
        lifecycle.addObserver(this)
        val successSoundPath = sharedPreferences.getString("pref_key_scan_success_sound_path", null)
        val failureSoundPath = sharedPreferences.getString("pref_key_scan_failure_sound_path", null)
        // A stored path is parsed as a URI. A missing preference leaves the URI null, which
        // selects the bundled beep below.
        val successSoundUri = successSoundPath?.let { Uri.parse(it) }
        val failureSoundUri = failureSoundPath?.let { Uri.parse(it) }
        successSoundPlayer = if (successSoundUri != null) MediaPlayer.create(context, successSoundUri)
            else MediaPlayer.create(context, R.raw.zxing_beep)
        failureSoundPlayer = if (failureSoundUri != null) MediaPlayer.create(context, failureSoundUri)
            else MediaPlayer.create(context, R.raw.failure_beep)
        // Both sounds play at one tenth of full volume on each channel.
        successSoundPlayer?.setVolume(0.1f, 0.1f)
        failureSoundPlayer?.setVolume(0.1f, 0.1f)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycle.removeObserver(this)
        successSoundPlayer?.release()
        failureSoundPlayer?.release()
        // Clearing the references makes later play calls do nothing instead of touching released
        // players.
        successSoundPlayer = null
        failureSoundPlayer = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Players are paused and rewound rather than stopped, so they stay prepared and the play
        // calls keep working after the screen returns.
        successSoundPlayer?.let { if (it.isPlaying) it.pause(); it.seekTo(0) }
        failureSoundPlayer?.let { if (it.isPlaying) it.pause(); it.seekTo(0) }
    }

    fun playSuccessSound() {
        successSoundPlayer?.start()
    }

    fun playFailureSound() {
        failureSoundPlayer?.start()
    }
}
