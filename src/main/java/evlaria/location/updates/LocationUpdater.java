/*
 * Contract for passing device locations onward: a single location can be batched or reported at
 * once with its report data, or a whole collection reported together.
 */
package evlaria.location.updates;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import evlaria.models.LocationReportData;

import java.util.Collection;

public interface LocationUpdater {
    void batchLocation(@NonNull Location location, @NonNull LongSparseArray<Long> reportData);

    void reportLocations(@NonNull Collection<LocationReportData> reportDataCollection);

    void reportLocation(@NonNull Location location, @NonNull LongSparseArray<Long> reportData);
}
