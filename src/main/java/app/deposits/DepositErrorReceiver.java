/*
 * Listens for error broadcasts and tells the deposits activity that its pending deposit submit
 * failed. It acts only when three things hold: the action is "error occurred", the error type is
 * "internal_error", and the related action ends with "/driver_deposits".
 */
package app.deposits;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galvoria.client.ui.deposits.DepositsActivity;

public class DepositErrorReceiver extends BroadcastReceiver {
    public final DepositsActivity activity;

    public DepositErrorReceiver(DepositsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("error occurred".equals(intent.getAction())
                && "internal_error".equals(intent.getStringExtra("error type"))) {

            String relatedEndpoint = intent.getStringExtra("related_action");

            // TextUtils.isEmpty guards against a missing extra, so endsWith is never called on
            // null.
            if (!TextUtils.isEmpty(relatedEndpoint) && relatedEndpoint.endsWith("/driver_deposits")) {
                // A pendingDepositId of 0 means no submit is waiting, so the error is ignored.
                if (activity.pendingDepositId != 0) {
                    // The status passed is always 500, whatever the broadcast carried.
                    activity.onDepositSubmitError(activity.pendingDepositId, 500);
                }
            }
        }
    }
}
