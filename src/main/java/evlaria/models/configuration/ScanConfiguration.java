/*
 * Read-only contract for scan code settings: case-insensitive and partial matching, minimum code
 * length, delay between scans, and a fast mode.
 */
package evlaria.models.configuration;

public interface ScanConfiguration {

    boolean isAllowCaseInsensitiveScan();

    int getMinRequiredScanCodeLength();

    boolean isAllowPartialScanCode();

    long getScanDelayIntervalMillis();

    boolean isFastScanModeEnabled();

}
