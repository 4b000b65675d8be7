package evlaria.location.wifi;

/**
 * Outcome of a wifi presence check. The first three mean inside the place's wifi region; ids group
 * the outcomes as 1 to 3 in range, 10s partially matched, 20s not in range or no data.
 */
public enum WifiDetection {
    /**
     * If the device is connected to a wifi available in range
     */
    MATCHING_CONNECTED_NETWORK_FOUND(true, 1),
    /**
     * If the networks found in range in the last scan
     */
    MATCHING_NETWORKS_FOUND_IN_RANGE(true, 2),
    /**
     * If a regex searching the network names in range returned a match
     */
    MATCHING_NETWORKS_FOUND_BY_REGEX(true, 3),
    /**
     * some matching networks in range, but fewer than required
     */
    NOT_ENOUGH_MATCHING_NETWORK_FOUND_IN_RANGE(false, 10),
    /**
     * Networks are in range, but not in allowed signal level
     */
    MATCHING_NETWORKS_FOUND_IN_RANGE_BUT_NOT_IN_LEVEL(false, 11),
    /**
     * device only scanned networks that were not added in the task
     */
    NOT_IN_RANGE_ALL_SCANNED_NETWORKS_ARE_DIFFERENT(false, 20),
    /**
     * Scanned some networks, but not any of the ones added to task
     */
    NOT_IN_RANGE(false, 21),
    /**
     * Place doesn't have networks to match to
     */
    PLACE_HAS_NO_MATCHING_NETWORKS(false, 22),
    /**
     * Networks added to the task found, but they have expired (results discarded)
     */
    ALL_SCAN_RESULTS_OUTDATED(false, 23),
    /**
     * We don't have any scan results
     */
    SCANNING_UNAVAILABLE(false, 24),
    /**
     * Scans returned no results
     */
    DEVICE_SCAN_RESULTS_UNAVAILABLE(false, 25);

    private final boolean isWithinWifiRange;
    private final int id;

    WifiDetection(boolean isWithinWifiRange, int id) {
        this.isWithinWifiRange = isWithinWifiRange;
        this.id = id;
    }

    /**
     * Returns a numeric id of the detection result.
     *
     * @return the detection id
     */
    public int getId() {
        return id;
    }

    /**
     * Returns true if the result indicates the device is within Wifi range
     *
     * @return true if we are within wifi range.
     */
    public boolean isWithinWifiRange() {
        return isWithinWifiRange;
    }
}
