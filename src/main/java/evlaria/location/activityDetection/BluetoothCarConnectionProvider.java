/*
 * A single getter that never returns null, so activity detection can use the hands-free data
 * without a check.
 */
package evlaria.location.activityDetection;

import androidx.annotation.NonNull;

/**
 * Gives the car hands-free connection data that activity detection checks its results against.
 */
public interface BluetoothCarConnectionProvider {
    @NonNull
    CarHandsFreeConnectionDataProvider getCarHandsFreeConnectionDataProvider();
}
