/*
 * Registers and unregisters a Google Play services LocationListener; both calls need a non-null
 * listener.
 */
package evlaria.providers;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationListener;

public interface LocationUpdateProvider {
    void registerLocationListener(@NonNull LocationListener locationListener);

    void unRegisterLocationListener(@NonNull LocationListener locationListener);
}
