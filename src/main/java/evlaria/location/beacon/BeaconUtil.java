/*
 * Static helpers that estimate beacon distance from signal strength, bucket that distance, and
 * format detector names as a bracketed list.
 */
package evlaria.location.beacon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

public class BeaconUtil {

    public static BeaconDistance getDistance(@Nullable final Double distance) {
        // Ranges: null or negative gives UNKNOWN, [0,1) gives IMMEDIATE, [1,3) gives NEAR and 3 or
        // more gives FAR; for example 2.5 is NEAR and the -1 from calculateDistance is UNKNOWN.
        if (distance == null || distance < 0) {
            return BeaconDistance.UNKNOWN;
        } else if (distance < 1) {
            return BeaconDistance.IMMEDIATE;
        } else if (distance < 3) {
            return BeaconDistance.NEAR;
        } else {
            return BeaconDistance.FAR;
        }
    }

    // Estimated distance from the signal ratio; -1 when it cannot be computed
    public static double calculateDistance(int rssi, double refPower) {
        if (rssi == 0) {
            return -1d;
        }

        // Example: refPower -59 and rssi -60 give a ratio of about 0.983, so the result is
        // 0.983^10, about 0.85.
        final double ratio = refPower * 1.0 / rssi;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10.0);
        } else {
            double accuracy = (0.89976) * Math.pow(ratio, 7.7095) + (0.111);
            return accuracy;
        }
    }

    /**
     * Every name is followed by a comma, so two detectors give "[a,b,]" and an empty collection
     * gives "[]".
     */
    public String getDetectorNamesArrayString(@NonNull final Collection<BeaconDetector> detectors) {
        StringBuilder detectorNames = new StringBuilder();
        detectorNames.append("[");
        for (BeaconDetector detector : detectors) {
            detectorNames.append(detector.getDisplayName()).append(",");
        }
        detectorNames.append("]");
        return detectorNames.toString();
    }

}
