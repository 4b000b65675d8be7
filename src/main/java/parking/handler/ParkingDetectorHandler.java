/*
 * Dispatches parking messages on the given looper to the ParkingDetector held by the wrapper.
 */
package parking.handler;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import evlaria.location.parking_detection.ParkingDetector;
import evlaria.location.parking_detection.ParkingEventData;
import evlaria.util.WeakReferenceHandlerWrapper;

import java.util.concurrent.TimeUnit;

public class ParkingDetectorHandler extends WeakReferenceHandlerWrapper<ParkingDetector> {

    /**
     * Two minutes, that is 120000 milliseconds.
     */
    public static final long DEFAULT_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(2);

    public ParkingDetectorHandler(@NonNull ParkingDetector instance, @NonNull Looper looper) {
        super(instance, looper);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        final ParkingDetector instance;
        // If getOuterInstance returns no detector, every message is ignored.
        if ((instance = getOuterInstance()) == null) {
            return;
        }
        switch (message.what) {
            // parking event
            case 1: {
                // Senders of what=1 must put a ParkingEventData in obj, or this cast throws
                // ClassCastException.
                ParkingEventData parkingEventData = (ParkingEventData) message.obj;
                instance.handleParkingEvent(parkingEventData);
                break;
            }
            // All other message codes are ignored.
            default: {

            }
        }
    }
}
