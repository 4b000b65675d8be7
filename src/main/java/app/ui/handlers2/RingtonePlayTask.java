/*
 * Timer task that plays the default notification sound through the shared
 * NotificationUtil.mediaPlayer and vibrates once. It registers a RingtoneCompletionListener that
 * releases the player and stops vibration when playback ends.
 */
package app.ui.handlers2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.galvoria.client.util.NotificationUtil;

import java.io.IOException;
import java.util.TimerTask;

public class RingtonePlayTask extends TimerTask {
    public final Context context;

    public RingtonePlayTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // NotificationUtil.mediaPlayer must be non-null and idle before this runs. Argument,
        // security, state and I/O failures are caught and only printed, leaving the sound
        // unplayed.
        try {
            NotificationUtil.mediaPlayer.setDataSource(this.context, NotificationUtil.defaultSoundUri);
            NotificationUtil.mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            NotificationUtil.mediaPlayer.prepare();
            Vibrator vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // One 500 ms pulse; the same vibrator is passed to the completion listener so it
                // can cancel it.
                vibrator.vibrate(500);
            }
            // The listener is set before start so completion cleanup is in place when playback
            // ends.
            NotificationUtil.mediaPlayer.setOnCompletionListener(new RingtoneCompletionListener(vibrator));
            NotificationUtil.mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
