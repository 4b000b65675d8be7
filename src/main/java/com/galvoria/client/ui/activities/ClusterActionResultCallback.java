/*
 * Receives the result of finishing cluster waypoints on the pickup screen. A Success result is
 * logged as info and any other result as an error.
 */
package com.galvoria.client.ui.activities;

import evlaria.content.ResultCallback;
import evlaria.driver.model.result.ClusterActionResult;
import evlaria.logging.BringgLog;

public final class ClusterActionResultCallback implements ResultCallback {
    public final PickupActivity pickupActivity;

    public ClusterActionResultCallback(PickupActivity pickupActivity) {
        this.pickupActivity = pickupActivity;
    }

    @Override
    public final void onResult(Object obj) {
        ClusterActionResult result = (ClusterActionResult) obj;
        if (result instanceof ClusterActionResult.Success) {
            BringgLog.info("PickupActivity", "cluster pickup finished with result=" + result);
        } else {
            BringgLog.error("PickupActivity", "can't complete cluster, finish waypoints result=" + result);
        }
        // Finishing is unconditional, so a failed cluster still closes the pickup screen.
        pickupActivity.finish();
    }
}
