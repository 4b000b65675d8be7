/*
 * Runs one of two deferred callbacks chosen by kind, which each constructor fixes. Kind 0
 * refreshes the home map's beacon state and text after a detection, and kind 1 reports an
 * end-shift failure through EndShiftResultCallback.onError. run() casts the four generic fields
 * back to the parameter types of the constructor that was used.
 */
package app.home;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.debug.HomeMapActivity;

import evlaria.connection.http.api.BaseApiManager;
import evlaria.connection.http.api.ShiftApiManager;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.location.beacon.BeaconDetectionApi;
import evlaria.location.beacon.BeaconDistance;
import evlaria.shift.EndShiftResultCallback;

import java.util.Objects;

import org.json.JSONObject;

public final class CallbackTask implements Runnable
{
    public final int kind;
    public final Object target;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final HomeMapActivity activity = (HomeMapActivity)this.target;
                final BeaconDetectionApi beaconDetectionApi = (BeaconDetectionApi)this.secondArg;
                final BeaconDistance beaconDistance = (BeaconDistance)this.thirdArg;
                final Double rssiDistance = (Double)this.fourthArg;
                // The whole update holds the activity's monitor, so it does not interleave with
                // other code that synchronizes on the same activity.
                synchronized (activity) {
                    // Refreshes the detector list from the SDK client before the displayed state
                    // is rebuilt.
                    activity.updateBeaconDetectors(((BringgApp)activity.getApplication()).getSDKClientInstance().getConnectedBeaconDetectors());
                    // Logs only when this API's name is not yet in uniqueLogLines; the name is
                    // added just after, so repeats stay silent until the collection is cleared.
                    if (!activity.uniqueLogLines.contains(activity.beaconApiName(beaconDetectionApi))) {
                        activity.log("Beacon detected, api=" + beaconDetectionApi + ", distance=" + rssiDistance);
                    }
                    activity.onHomeStateEvent(HomeMapActivity.HomeStateEvent.IN_BEACON_RANGE);
                    activity.uniqueLogLines.add(activity.beaconApiName(beaconDetectionApi));
                    final StringBuilder builder = new StringBuilder();
                    // Joins the entries with ", " and trims the final separator, e.g. entries A
                    // and B give "A, B".
                    for (final String line : activity.uniqueLogLines) {
                        builder.append(line);
                        builder.append(", ");
                    }
                    if (builder.length() > 0) {
                        builder.setLength(builder.length() - 2);
                    }
                    activity.lastSourceText.setText(builder.toString());
                    // A null distance clears the text and ignores beaconDistance; otherwise the
                    // text is the formatted distance, then " = ", then the enum name.
                    if (rssiDistance == null) {
                        activity.distanceText.setText(null);
                    }
                    else {
                        activity.distanceText.setText(HomeMapActivity.NUMBER_FORMAT.format(rssiDistance) + " = " + beaconDistance.name());
                    }
                    return;
                }
            }
            default: {
                // The status code comes from the response, while the return code and message are
                // extracted from dataObject by the manager.
                final BaseApiManager shiftApiManager = (ShiftApiManager)this.target;
                final EndShiftResultCallback endShiftResultCallback = (EndShiftResultCallback)this.secondArg;
                final WrappedResponse wrappedResponse = (WrappedResponse)this.thirdArg;
                final JSONObject dataObject = (JSONObject)this.fourthArg;
                Objects.requireNonNull(shiftApiManager);
                endShiftResultCallback.onError(wrappedResponse.getStatusCode(), shiftApiManager.extractReturnCode(dataObject), shiftApiManager.extractMessage(dataObject));
                return;
            }
        }
    }

    public CallbackTask(final HomeMapActivity activity, final BeaconDetectionApi detectionApi, final BeaconDistance distance, final Double rssiDistance) {
        this.kind = 0;
        this.target = activity;
        this.secondArg = detectionApi;
        this.thirdArg = distance;
        this.fourthArg = rssiDistance;
    }

    public CallbackTask(final ShiftApiManager target, final EndShiftResultCallback secondArg, final WrappedResponse thirdArg, final JSONObject fourthArg) {
        this.kind = 1;
        this.target = target;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }
}
