/*
 * Binds the foreground check to ShiftService. It is true only when ShiftService is found running
 * and marked foreground, using the context passed at construction.
 */
package evlaria.providers;

import android.content.Context;

import androidx.annotation.NonNull;

import evlaria.services.ShiftService;

public class ShiftForegroundServiceStateProvider extends ForegroundServiceStateProvider {
    public ShiftForegroundServiceStateProvider(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean isForegroundServiceRunning() {
        return isForegroundServiceRunning(context, ShiftService.class);
    }
}
