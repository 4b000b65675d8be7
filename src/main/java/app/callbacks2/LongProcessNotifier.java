/*
 * Shows a low-importance notification when a long-running request reports state DONE. Tapping it
 * opens the task list activity with a "long_process_done" action, a non-cancelable flag and the
 * request id as extras. onReceive does nothing, so only progress updates can raise a notification.
 * The message text comes from the shared string resources.
 */
package app.callbacks2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.collection.ArraySet;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.util.NotificationUtil;

import evlaria.connection.http.models.WrappedResponse;
import evlaria.connection.long_process_request.LongProcessResponse;
import evlaria.connection.long_process_request.LongProcessResponseCallback;

public class LongProcessNotifier implements LongProcessResponseCallback {

    public final Context context;
    // Keep track of which request has sent complete notification, to avoid sending duplicate notification
    public ArraySet<String> notifiedRequestIds = new ArraySet<>();

    public LongProcessNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(WrappedResponse wrappedResponse) {

    }

    @Override
    public void onProgressUpdate(LongProcessResponse longProcessResponse) {
        // State DONE is treated as completion here; each request id notifies only once.
        if(longProcessResponse.state == LongProcessResponse.DONE && !notifiedRequestIds.contains(longProcessResponse.id)) {
            notifiedRequestIds.add(longProcessResponse.id);
            // Uses the request id's hash as the notification id, so repeated calls for one request
            // always address the same notification.
            final int unique = longProcessResponse.id.hashCode();
            final Intent intent = new Intent(context, TaskListActivity.class)
                    .setAction("long_process_done")
                    .putExtra("EXTRA_CANCELABLE", false)
                    .putExtra("EXTRA_LONG_PROCESS_REQUEST_ID", longProcessResponse.id);
            final String message = BringgResources.INSTANCE.getString(R.string.long_process_done);
            NotificationUtil.notify(context, message, intent, unique, NotificationManager.IMPORTANCE_LOW);
        }
    }
}
