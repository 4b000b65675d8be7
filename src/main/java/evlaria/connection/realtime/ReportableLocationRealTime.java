package evlaria.connection.realtime;

import androidx.annotation.NonNull;

import evlaria.models.LocationReportData;

/**
 * Minimal real-time surface needed to send location points.
 */
public interface ReportableLocationRealTime  {

    /**
     * @return true if real-time service is connected
     */
    boolean isConnected();

    /**
     * Reports the location point.
     *
     * @param locationReportData - the given location report data.
     */
    void reportLocation(@NonNull LocationReportData locationReportData);

}
