/*
 * Dialog button listener that launches an activity for a result and then dismisses the dialog.
 * With a null intent, it only dismisses.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

public final class StartActivityClickListener implements DialogInterface.OnClickListener {
    public final Intent intent;
    public final BaseActivity activity;
    /**
     * Returned to the activity in onActivityResult, so it tells which launch produced the result.
     */
    public final int requestCode;

    public StartActivityClickListener(Intent intent, BaseActivity baseActivity, int requestCode) {
        this.intent = intent;
        this.activity = baseActivity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (intent != null) {
            // The activity is started before the dismiss, and the dialog is closed in both
            // branches.
            activity.startActivityForResult(intent, requestCode);
        }
        DialogUtil.dismissDialog(dialogInterface);
    }
}
