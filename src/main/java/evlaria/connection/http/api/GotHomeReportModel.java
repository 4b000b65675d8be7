/*
 * Collects what happened around one end-of-run prompt and turns it into a JSON report. Callers
 * record events through the report methods, each of which sets a timestamp or flag. toJson reads
 * them all and derives end_run_flow_type from which timestamps are still zero, because zero means
 * the event was never recorded. A later click overwrites an earlier one.
 */
package evlaria.connection.http.api;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import evlaria.location.wifi.WifiDetectionResult;

public class GotHomeReportModel {

    public enum EndRunOutcome {
        NOT_DISPLAYED(0),
        NOT_DISPLAYED_BECAUSE_THERE_ARE_NO_TASKS(1), // reportDidNotDisplayDialogBecauseThereAreNoTasks was called.
        CLICKED_END_RUN(2),
        CLICKED_DO_NOT_END_RUN(3),
        DISMISSED_AT_LEFT_HOME(4),
        UNKNOWN(5);

        private final int value;

        EndRunOutcome(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public long dialogShownAt;
    public long reportSentAt;
    public long userClickedAt;
    public long autoDismissedAt;
    public final double latitude;
    public final double longitude;
    public boolean endRun = false;
    public boolean noTasksDialog = false;

    @Nullable
    public WifiDetectionResult wifiDetectionResult;

    /**
     * A null location leaves latitude and longitude at 0.0. Both are final and fixed at
     * construction.
     */
    public GotHomeReportModel(@Nullable Location location) {
        latitude = location == null ? 0.0 : location.getLatitude();
        longitude = location == null ? 0.0 : location.getLongitude();
    }

    public void setTimeBeingSent() {
        this.reportSentAt = System.currentTimeMillis();
    }

    public void reportDisplayedDialog(long showedAt) {
        dialogShownAt = showedAt;
    }

    public void reportUserClickedEndRun() {
        endRun = true;
        userClickedAt = System.currentTimeMillis();
    }

    /**
     * Clears endRun even if an end-run click was recorded before, so the last click decides the
     * outcome.
     */
    public void reportUserClickedKeepRun() {
        endRun = false;
        userClickedAt = System.currentTimeMillis();
    }

    public void reportDismissedOnLeftHome() {
        autoDismissedAt = System.currentTimeMillis();
    }

    public void reportDidNotDisplayDialogBecauseThereAreNoTasks() {
        noTasksDialog = true;
    }

    public void setWifiDetectionResult(@Nullable WifiDetectionResult wifiDetectionResult) {
        this.wifiDetectionResult = wifiDetectionResult;
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("end_run", endRun);
        jsonObject.addProperty("report_sent_at", reportSentAt);
        jsonObject.addProperty("showed_dialog_at", dialogShownAt);
        jsonObject.addProperty("user_clicked_at", userClickedAt);
        jsonObject.addProperty("auto_dismissed_at", autoDismissedAt);
        jsonObject.addProperty("end_run_flow_type", getOutcome().getValue());
        jsonObject.addProperty("lat", latitude);
        jsonObject.addProperty("lng", longitude);

        // The detection result is nested as a JSON string, not an object, and the key is left out
        // when no result was set.
        if (wifiDetectionResult != null) {
            jsonObject.addProperty("wifi_detection_result", wifiDetectionResult.toJson().toString());
        }
        return jsonObject;
    }

    @NonNull
    private EndRunOutcome getOutcome() {
        if (userClickedAt != 0) {
            return endRun ? EndRunOutcome.CLICKED_END_RUN : EndRunOutcome.CLICKED_DO_NOT_END_RUN;
        } else if (autoDismissedAt != 0) {
            return EndRunOutcome.DISMISSED_AT_LEFT_HOME;
        } else if (dialogShownAt == 0) {
            return noTasksDialog ? EndRunOutcome.NOT_DISPLAYED_BECAUSE_THERE_ARE_NO_TASKS : EndRunOutcome.NOT_DISPLAYED;
        }
        return EndRunOutcome.UNKNOWN;
    }
}
