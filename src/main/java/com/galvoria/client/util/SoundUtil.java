/*
 * Loads the alert ringtone on a background task and plays it, with the option of raising the
 * notification stream to its maximum for about one second. updateAndInit copies the sound path and
 * the override flag from preferences into shared static fields, then calls init. The background
 * load reads alertUri, so that field must be set before the load runs. The loaded Ringtone is kept
 * in alertRingtone, which playSoundAlert plays and dispose clears. playStrongNotificationOnce
 * raises the volume, plays the sound and queues a restore of the previous volume on the main
 * thread. setVolume only changes a stream when policy access and the ringer mode allow it.
 */
package com.galvoria.client.util;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;

import evlaria.providers.ConfigProvider;
import evlaria.storage.kvs.SharedPreferencesWrapper;

public class SoundUtil {
    public static final Uri DEFAULT_NOTIFICATION_URI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    /**
     * Non-null only while a load is running; init starts no second load until this is cleared.
     */
    public static AsyncTask<Void, Void, Ringtone> ringtoneLoadTask;
    @Nullable
    public static Ringtone alertRingtone;

    //don't use as volatile, have to be in sync with volumeLock
    public static boolean volumeRestorePending = false;
    public static Uri alertUri = DEFAULT_NOTIFICATION_URI;
    public static final boolean DEFAULT_OVERRIDE_SOUND = false;
    /**
     * When true, volume changes also apply in silent and vibrate ringer modes.
     */
    public static boolean overrideSound = DEFAULT_OVERRIDE_SOUND;
    /**
     * Runs the delayed volume restore on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Object volumeLock = new Object();

    public static void init(final Context context, ConfigProvider configProvider) {
        // A call made while a load is running is ignored. A URI set after the task has read
        // alertUri is only picked up by a later init call.
        if (ringtoneLoadTask == null) {
            ringtoneLoadTask = new AsyncTask<Void, Void, Ringtone>() {
                @Override
                protected Ringtone doInBackground(Void... v) {
                    return RingtoneManager.getRingtone(context, alertUri);
                }

                @Override
                protected void onPostExecute(Ringtone ringtone) {
                    // Clearing the reference here and on cancel lets the next init start a fresh
                    // load.
                    ringtoneLoadTask = null;
                    alertRingtone = ringtone;
                }

                @Override
                protected void onCancelled() {
                    ringtoneLoadTask = null;
                }
            };

            ringtoneLoadTask.execute();
        }
    }

    public static void updateAndInit(@NonNull Context context, @NonNull ConfigProvider configProvider, @NonNull SharedPreferencesWrapper preferences) {
        // A missing path becomes null, which setAlertPath maps to the default notification sound.
        String path = preferences.getString("pref_key_notification_sound_path", null);
        boolean overrideSound = preferences.getBoolean("pref_key_notification_sound_override", SoundUtil.DEFAULT_OVERRIDE_SOUND);

        SoundUtil.setAlertPath(path);
        SoundUtil.setOverrideSoundOn(overrideSound);

        // Runs after both setters because the background load reads alertUri.
        SoundUtil.init(context, configProvider);
    }

    public static void setAlertPath(String path) {
        //not in sync, but it's ok, the operation is atomic
        alertUri = path == null ? DEFAULT_NOTIFICATION_URI : Uri.parse(path);
    }

    public static void setOverrideSoundOn(boolean override) {
        SoundUtil.overrideSound = override;
    }

    public static void dispose() {
        if (alertRingtone != null) {
            // Stops any playback first so the sound does not keep going after the reference is
            // dropped.
            alertRingtone.stop();
        }

        alertRingtone = null;
    }

    public static synchronized void playStrongNotificationOnce() {
        // The previous volume is read before the stream is raised, so the delayed task restores
        // it. Example: the volume is 3 and the maximum is 7. The first call schedules a restore to
        // 3. A second call within a second gets 7 back, but its restore is skipped because one is
        // pending, so the volume still returns to 3.
        int currentVolume = setMaxNotificationVolume();
        playSoundAlert();
        setNotificationVolumeInDelay(currentVolume);
    }

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) BringgApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 2000 milliseconds
        vibrator.vibrate(2000);
    }

    public static void playSoundAlert() {
        //Obj can be null if it wasn't init or if init failed
        if (alertRingtone != null) {
            try {
                // A playback failure is only logged, so callers continue.
                alertRingtone.play();
            } catch (Throwable e) {
                ActionMonitor.getInstance().onError("Play_sound_alert", "Error playing sound [" + alertUri + "], error=" + e.getMessage());
            }
        }
    }

    public static Uri getCurrentNotificationUri() {
        return alertUri;
    }

    public static void setNotificationVolumeInDelay(final int volume) {
        //first check is not in sync
        if (!volumeRestorePending) {
            synchronized (volumeLock) {
                if (!volumeRestorePending) {
                    volumeRestorePending = true;

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before restoring so a later strong notification can queue
                            // its own restore.
                            volumeRestorePending = false;
                            setNotificationVolume(volume);
                        }
                    }, 1000);
                }
            }
        }
    }

    // raises the notification stream to its max volume and returns the previous volume
    public static int setMaxNotificationVolume() {
        Context context = BringgApp.getInstance();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Returns the volume from before the change, which is what setNotificationVolumeInDelay
        // needs to restore.
        return setVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), AudioManager.STREAM_NOTIFICATION);
    }


    public static void setNotificationVolume(int volume) {
        setVolume(volume, AudioManager.STREAM_NOTIFICATION);
    }

    public static int setVolume(int volume, int streamType) {
        Context context = BringgApp.getInstance();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Read first and returned in every case, even when the volume is left unchanged.
        int currentVolume = audioManager.getStreamVolume(streamType);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android M on, without notification policy access the stream is left unchanged and
        // the current volume is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
            return currentVolume;
        }

        int currentRingerMode = audioManager.getRingerMode();
        boolean silentMode = currentRingerMode == AudioManager.RINGER_MODE_SILENT;
        boolean soundOn = currentRingerMode == AudioManager.RINGER_MODE_NORMAL;
        boolean vibrationOn = currentRingerMode == AudioManager.RINGER_MODE_VIBRATE;

        //in silent / vibration mode change the volume only when override is on
        if ((silentMode || vibrationOn) ? overrideSound : soundOn) {
            // Flags of 0 show no volume UI and play no feedback sound.
            audioManager.setStreamVolume(streamType, volume, 0);
        }

        return currentVolume;
    }

    public static int getCurrentVolume(int streamType) {
        Context context = BringgApp.getInstance();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        return audioManager.getStreamVolume(streamType);
    }

    public static int getCurrentNotificationVolume() {
        return getCurrentVolume(AudioManager.STREAM_NOTIFICATION);
    }

    public static int getMaxVolume(int streamType) {
        Context context = BringgApp.getInstance();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        return audioManager.getStreamMaxVolume(streamType);
    }
}
