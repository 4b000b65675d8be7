package callbacks;

import androidx.annotation.NonNull;

import evlaria.location.regiondetection.SmartAlert;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.location.regiondetection.SmartAlertManager;
import evlaria.location.regiondetection.StepItem;

import java.util.List;

/**
 * Sends the trace of a finished smart alert to the region detection analytics of its manager.
 */
public final class SmartAlertCallbackAdapter implements SmartAlert.Reporter {

    public final SmartAlertManager manager;

    public SmartAlertCallbackAdapter(SmartAlertManager manager) {
        this.manager = manager;
    }

    @Override
    public void report(List<StepItem> traceSteps, @NonNull SmartAlertData data) {
        manager.analyticsApi.reportRegionDetection(traceSteps, data);
    }
}
