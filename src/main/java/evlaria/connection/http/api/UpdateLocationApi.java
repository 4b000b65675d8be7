package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.models.LocationReportData;

import java.util.Collection;

/**
 * This class handles all the location updates that is sent to the server.
 */
public interface UpdateLocationApi {
    /**
     * The tasks argument is an id map, so lookups are by long key.
     */
    boolean updateLocation(@NonNull LocationReportData locationReportData, @NonNull LongSparseArray<Long> tasks, @NonNull String eta);

    /**
     * The callback is optional and may be null.
     */
    void updateLocationHistory(@NonNull Collection<LocationReportData> locationReportData, @Nullable HttpResponseCallback callback);
}
