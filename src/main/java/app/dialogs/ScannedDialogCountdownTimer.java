/*
 * Timer that closes a scanned dialog when its time runs out. Ticks are ignored.
 */
package app.dialogs;

import android.os.CountDownTimer;

import com.galvoria.client.util.ui.dialogs.ScannedDialog;

public class ScannedDialogCountdownTimer extends CountDownTimer
{
    public final ScannedDialog dialog;

    public ScannedDialogCountdownTimer(ScannedDialog dialog, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        // Dismisses only while the dialog reports it is shown, so a dialog already closed is left
        // alone.
        if (dialog.shown) {
            dialog.dismiss();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {}
}
