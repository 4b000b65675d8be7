package evlaria.connection.realtime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.CredentialChangeListener;
import evlaria.connection.realtime.api.BatteryRealTimeApi;
import evlaria.connection.realtime.connection.RealTimeConnection;
import evlaria.models.LocationReportData;

import org.json.JSONObject;

/**
 * Real-time connection that also reacts to credential changes and sends battery state.
 */
public interface RealTimeClient extends RealTimeConnection, CredentialChangeListener, BatteryRealTimeApi {

    /**
     * Emits a socket event.
     *
     * @param eventName the name of the event to emit.
     * @param object the {@link JSONObject} object we want to pass to the socket.
     */
    void emit(@NonNull String eventName, @Nullable JSONObject object);

    /**
     * Wall-clock millis of the last received event, 0 when none since disconnect.
     */
    long getLastEventTime();

    boolean isSubscribed();

    /**
     * Reports the location point.
     *
     * @param locationReportData - the given location report data.
     */
    void reportLocation(LocationReportData locationReportData);
}
