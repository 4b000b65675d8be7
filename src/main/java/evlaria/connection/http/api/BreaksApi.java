/*
 * Declares starting and ending a break with a position and a time, and fetching the break list,
 * which may be null.
 */
package evlaria.connection.http.api;

import androidx.annotation.Nullable;

import evlaria.models.Break;

import java.util.List;

public interface BreaksApi {

    void startBreak(long breakId, double lat, double lng, long timestamp, int type);
    void endBreak(long breakId, double lat, double lng, long timestamp, int type);

    @Nullable
    List<Break> getBreaks();

}
