/*
 * Receives AltBeacon ranging results for an AltBeaconDetector and updates its shared fields. A
 * non-empty pass records each beacon's distance under its id1 string. If the detector wasn't in
 * range, it then sets inRange and reports an enter for every ranged beacon, using the distance
 * just stored. An empty pass clears inRange, asks for the region's state and reports a leave for
 * the region's id1.
 */
package app.beacon;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * Listen to beacon range changes.
 */
public final class RangeListener implements RangeNotifier {

    public RangeListener(AltBeaconDetector detector) {
        this.detector = detector;
    }

    public final AltBeaconDetector detector;

    @Override
    public final void didRangeBeaconsInRegion(Collection beacons, Region region) {

        if (!beacons.isEmpty()) {
            Iterable<Beacon> iterable = beacons;

            for (Beacon beacon : iterable) {
                detector.distances.put(beacon.getId1().toString(), beacon.getDistance());
            }

            if (!detector.inRange) {
                detector.inRange = true;
                Iterable<Beacon> beaconsInRange = beacons;

                for (Beacon beacon : beaconsInRange) {
                    String id1 = beacon.getId1().toString();
                    detector.notifyRegionEnter(id1, detector.getDistance(id1));
                }
            }
        } else {
            detector.inRange = false;
            if (region != null && region.getId1() != null) {
                detector.beaconManager.requestStateForRegion(region);
                detector.notifyRegionLeave(region.getId1().toString());
            }
        }

    }

}
