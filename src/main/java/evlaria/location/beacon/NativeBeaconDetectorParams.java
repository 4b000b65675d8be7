/*
 * Detector parameters extended with integer match and scan modes.
 */
package evlaria.location.beacon;

public interface NativeBeaconDetectorParams extends BeaconDetectorParams {
    int getMatchMode();

    int getScanMode();
}
