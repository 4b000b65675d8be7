/*
 * When the notification sound finishes, releases its player, clears the shared
 * NotificationUtil.mediaPlayer reference and stops any vibration.
 */
package app.ui.handlers2;

import android.media.MediaPlayer;
import android.os.Vibrator;

import com.galvoria.client.util.NotificationUtil;

public final class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Vibrator vibrator;

    public RingtoneCompletionListener(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
        // Cleared after release so the static field no longer points at a released player.
        NotificationUtil.mediaPlayer = null;
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
