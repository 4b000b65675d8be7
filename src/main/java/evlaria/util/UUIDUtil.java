package evlaria.util;

import android.os.ParcelUuid;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Utility for handling UUID parsing and conversions.
 */

public class UUIDUtil {

    /**
     * Get a list of {@link UUID} from an array of {@link Parcelable}.<br/>
     */
    @NonNull
    public static List<UUID> getUUIDs(@NonNull final Parcelable[] parcelables) {
        // Keeps input order; an empty array gives an empty list.
        final List<UUID> uuids = new LinkedList<>();
        for (Parcelable parcel : parcelables) {
            uuids.add(((ParcelUuid) parcel).getUuid());
        }
        return uuids;
    }
}
