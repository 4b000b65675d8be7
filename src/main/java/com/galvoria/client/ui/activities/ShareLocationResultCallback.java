/*
 * Receives the outcome of a share-location task for the task screen. Both outcomes first drop the
 * activity's task reference and hide progress, then touch the UI only while the activity is in the
 * foreground: failure shows an error dialog and success shows a short toast.
 */
package com.galvoria.client.ui.activities;

import android.widget.Toast;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.asyncTasks.ShareLocationTask;
import com.galvoria.client.util.ui.dialogs.SimpleMessageDialog;
import com.galvoria.client.util.ui.toasts.ToastUtil;

public class ShareLocationResultCallback implements ShareLocationTask.ShareLocationCallback {
    public final TaskActivity activity;

    public ShareLocationResultCallback(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareLocationFailed(String message) {
        // Cleared first so a new share request can start whether or not the activity is visible.
        this.activity.shareLocationTask = null;
        this.activity.showProgress(false);
        if (this.activity.isInForeground()) {
            if (message == null) {
                // A null failure message falls back to the connection-error title string.
                message = BringgResources.INSTANCE.getString(R.string.connection_error_title);
            }
            try {
                SimpleMessageDialog.newInstance(message).show(this.activity.getSupportFragmentManager(), "error share location");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShareLocationSuccess() {
        this.activity.shareLocationTask = null;
        this.activity.showProgress(false);
        if (this.activity.isInForeground()) {
            ToastUtil.showToast(this.activity, "location shared with customer", Toast.LENGTH_SHORT);
        }
    }
}
