/*
 * Counts down for a countdown dialog, showing the time left as "00:SS". When time runs out, it
 * fires the dialog's button listener unless the user cancelled or paused, and then closes the
 * dialog if it is showing.
 */
package app.dialogs;

import android.os.CountDownTimer;

import com.galvoria.client.util.ui.dialogs.AppDialogListener;
import com.galvoria.client.util.ui.dialogs.CountdownDialog;

public class DialogCountdownTimer extends CountDownTimer
{
    public final CountdownDialog dialog;

    public DialogCountdownTimer(CountdownDialog dialog, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onFinish()
    {
        // A cancelled or paused dialog skips the automatic button press but is still dismissed
        // below.
        if(!dialog.cancelled && !dialog.paused)
        {
            AppDialogListener listener = dialog.listener;
            if(listener != null)
                listener.onNotifyButtonClick(dialog);
        }

        // Dismisses the dialog whether or not the listener ran.
        if(dialog.isVisible())
            dialog.dismiss();
    }

    @Override
    public void onTick(long milliseconds)
    {
        // Integer division drops the remainder, so 15400 ms shows "00:15" and 9999 ms shows
        // "00:09". The branch adds the leading zero for single-digit seconds.
        if(milliseconds >= 10000)
            dialog.onMyWayTimeView.setText("00:" + milliseconds / 1000);
        else
            dialog.onMyWayTimeView.setText("00:0" + milliseconds / 1000);
    }
}
