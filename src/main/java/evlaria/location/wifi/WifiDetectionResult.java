/*
 * Holds one Wi-Fi detection outcome for a place, built from network collections and counts that
 * the caller has already classified. The constructor derives counts and flags from those
 * collections and compiles the config's network-name regex; getResult then maps the stored data
 * onto a WifiDetection value in a fixed priority order. Location, home distance and last-seen time
 * are mutable and set after construction; they feed toJson, and lastTimeSeen also drives
 * compareTo, which orders results newest first. empty() produces a placeholder whose getResult
 * always returns SCANNING_UNAVAILABLE.
 */
package evlaria.location.wifi;

import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import evlaria.models.WifiDetectionConfig;
import evlaria.models.WifiNetworkScanHistory;
import evlaria.util.ext.DateExtensions;

import wifiserialization.WifiDetectionSerializer;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Pattern;

@SuppressWarnings("WeakerAccess")
public class WifiDetectionResult implements Comparable<WifiDetectionResult> {

    /**
     * Wall-clock millis when this object was built, not when any scan happened.
     */
    public final long createdAt;

    @NonNull
    public final String placeId;

    @Nullable
    public final WifiDetectionConfig config;

    /**
     * True only for results from the no-argument constructor; getResult returns immediately when
     * it is set.
     */
    public final boolean isEmpty;

    @NonNull
    public final Collection<WifiNetworkScanHistory> placeMatchingNetworks;

    @NonNull
    public final Collection<WifiNetworkScanHistory> connectedScans;

    @NonNull
    public final Collection<WifiNetworkScanHistory> inRangeNetworks;

    @NonNull
    public final Collection<WifiNetworkScanHistory> networksOutOfLevel;

    @NonNull
    public final Collection<WifiNetworkScanHistory> knownUnseenNetworks;

    @NonNull
    public final Collection<WifiNetworkScanHistory> expiredMatchingNetworks;

    public final int filteredOutScansCount;

    public final int everConnectedNetworksCount;

    // count of valid recent scanned networks
    public final int lastScanKnownNetworksCount;

    // count of networks found in the most recent scan
    public final int lastScanNetworksCount;

    public final int inRangeNetworksCount;

    public final int connectedNetworksCount;

    /**
     * Created for each result and used only by toJson to render connected and in-range scans.
     */
    @NonNull
    public final WifiDetectionSerializer wifiDetectionSerializer = new WifiDetectionSerializer();

    @Nullable
    public final Long oldestScanTs;

    @Nullable
    public final Long mostRecentScanTimestamp;

    @Nullable
    public final Long lastDeviceScanTs;

    public final long decisionProcessDurationMillis;

    @NonNull
    public final Collection<WifiNetworkScanHistory> knownNetworks;

    /**
     * True when placeMatchingNetworks was non-empty at construction; later changes to that
     * collection do not update it.
     */
    public final boolean hasPlaceMatchingNetworks;

    public final boolean allResultsExpired;

    /**
     * Set through setCurrentLocation; toJson prints it and getResult ignores it.
     */
    @Nullable
    public Location currentLocation;

    /**
     * Null when the config has no regex and for an empty result; a null pattern turns off the
     * regex step of getResult.
     */
    @Nullable
    public Pattern networkNamePattern;

    /**
     * Epoch millis of the last sighting, set by setLastTimeSeen; it is the first key in compareTo.
     */
    @Nullable
    public Long lastTimeSeen;

    /**
     * Stays -1 until setHomeDistance is called; toJson prints it only inside the location entry.
     */
    public float homeDistance = -1f;

    /**
     * Keeps the collections by reference without copying them, while the count fields hold their
     * sizes at this moment. pastDaySavedNetworksCount becomes everConnectedNetworksCount, and
     * lastScanTime becomes lastDeviceScanTs.
     */
    public WifiDetectionResult(@NonNull String placeId,
            @NonNull WifiDetectionConfig config,
            @NonNull Collection<WifiNetworkScanHistory> placeMatchingNetworks,
            @NonNull Collection<WifiNetworkScanHistory> connectedScans,
            @NonNull Collection<WifiNetworkScanHistory> inRangeNetworks,
            @NonNull Collection<WifiNetworkScanHistory> networksOutOfLevel,
            @NonNull Collection<WifiNetworkScanHistory> knownUnseenNetworks,
            @NonNull Collection<WifiNetworkScanHistory> ignoredScans,
            @NonNull Collection<WifiNetworkScanHistory> expiredMatchingNetworks,
            @NonNull Collection<WifiNetworkScanHistory> knownNetworks,
            int lastScanNetworksCount,
            int lastScanKnownNetworksCount,
            int pastDaySavedNetworksCount,
            @Nullable Long oldestScanTs,
            @Nullable Long mostRecentScanTs,
            @Nullable Long lastScanTime,
            long decisionProcessDurationMillis) {
        this.placeId = placeId;
        this.lastScanNetworksCount = knownNetworks.size();
        this.knownNetworks = knownNetworks;
        this.createdAt = System.currentTimeMillis();
        this.isEmpty = false;
        this.config = config;
        this.placeMatchingNetworks = placeMatchingNetworks;
        this.connectedScans = connectedScans;
        this.inRangeNetworks = inRangeNetworks;
        this.networksOutOfLevel = networksOutOfLevel;
        this.knownUnseenNetworks = knownUnseenNetworks;
        this.expiredMatchingNetworks = expiredMatchingNetworks;
        this.oldestScanTs = oldestScanTs;
        this.mostRecentScanTimestamp = mostRecentScanTs;
        this.lastDeviceScanTs = lastScanTime;
        this.everConnectedNetworksCount = pastDaySavedNetworksCount;
        this.lastScanKnownNetworksCount = lastScanKnownNetworksCount;
        // ignoredScans is only counted, not kept.
        this.filteredOutScansCount = ignoredScans.size();
        this.hasPlaceMatchingNetworks = placeMatchingNetworks.size() > 0;
        this.allResultsExpired = lastScanNetworksCount == this.lastScanNetworksCount;
        this.inRangeNetworksCount = inRangeNetworks.size();
        this.connectedNetworksCount = connectedScans.size();
        this.decisionProcessDurationMillis = decisionProcessDurationMillis;

        // setup the network name regex pattern
        String regex = config.getNetworkNameRegex();
        // An empty or null regex leaves networkNamePattern null; an invalid regex makes
        // Pattern.compile throw PatternSyntaxException out of the constructor.
        if (!TextUtils.isEmpty(regex)) {
            networkNamePattern = Pattern.compile(regex);
        }
    }

    /**
     * Placeholder for when there is no detection data: every collection is the same immutable
     * empty set, config is null and all counts are zero.
     */
    public WifiDetectionResult() {
        this.createdAt = System.currentTimeMillis();
        this.placeId = "empty";
        this.isEmpty = true;
        this.config = null;
        this.knownUnseenNetworks = Collections.emptySet();
        this.networksOutOfLevel = this.knownUnseenNetworks;
        this.expiredMatchingNetworks = this.networksOutOfLevel;
        this.inRangeNetworks = this.expiredMatchingNetworks;
        this.knownNetworks = this.inRangeNetworks;
        this.connectedScans = this.knownNetworks;
        this.placeMatchingNetworks = this.connectedScans;
        this.oldestScanTs = null;
        this.mostRecentScanTimestamp = null;
        this.lastDeviceScanTs = null;
        this.lastScanNetworksCount = 0;
        this.everConnectedNetworksCount = 0;
        this.lastScanKnownNetworksCount = 0;
        this.filteredOutScansCount = 0;
        this.hasPlaceMatchingNetworks = false;
        this.allResultsExpired = false;
        this.inRangeNetworksCount = 0;
        this.connectedNetworksCount = 0;
        this.decisionProcessDurationMillis = 0;
    }

    @NonNull
    public static WifiDetectionResult empty() {
        return new WifiDetectionResult();
    }

    public int getConnectedNetworksCount() {
        return connectedNetworksCount;
    }

    @NonNull
    public Collection<WifiNetworkScanHistory> getConnectedScans() {
        return connectedScans;
    }

    /**
     * Returns the number of milliseconds used to calculate the result
     *
     * @return duration in milliseconds
     */
    public long getDecisionProcessDurationMillis() {
        return decisionProcessDurationMillis;
    }

    public float getHomeDistance() {
        return homeDistance;
    }

    @NonNull
    public Collection<WifiNetworkScanHistory> getInRangeNetworks() {
        return inRangeNetworks;
    }

    public int getInRangeNetworksCount() {
        return inRangeNetworksCount;
    }

    @Nullable
    public Long getLastDeviceScanTs() {
        return lastDeviceScanTs;
    }

    public int getLastScanKnownNetworksCount() {
        return lastScanKnownNetworksCount;
    }

    public int getLastScanNetworksCount() {
        return lastScanNetworksCount;
    }

    @Nullable
    public Long getLastTimeSeen() {
        return lastTimeSeen;
    }

    @Nullable
    public Location getLocation() {
        return currentLocation;
    }

    @Nullable
    public Long getMostRecentScanResultTimestamp() {
        return mostRecentScanTimestamp;
    }

    @NonNull
    public Collection<WifiNetworkScanHistory> getPlaceMatchingNetworks() {
        return placeMatchingNetworks;
    }

    /**
     * Returns the wifi detection result
     *
     * @return the wifi detection result
     */
    @NonNull
    public WifiDetection getResult() {
        if (isEmpty || config == null) {
            return WifiDetection.SCANNING_UNAVAILABLE;
        }

        // The regex check runs first and overrides every count-based outcome; a single network
        // from knownNetworks or connectedScans is enough if it was seen within the config's
        // validity window and its SSID contains a match.
        boolean matchingRegexFound = false;
        // check network name regex
        if (config != null && networkNamePattern != null) {

            // track all networks, we want duplicates to be removed
            HashSet<WifiNetworkScanHistory> networks = new HashSet<>(knownNetworks);
            // Duplicates are judged by WifiNetworkScanHistory's equals and hashCode; iteration
            // order is unspecified, and the first match found ends the loop.
            networks.addAll(connectedScans);

            // iterate over all networks
            for (WifiNetworkScanHistory network : networks) {

                if (network == null) {
                    continue;
                }

                // network is valid in our criteria and matches our regex
                if (network.seenWithTimeRange(config.getMaxTimeMillisSinceLastSeenToConsiderValid()) &&
                        networkNamePattern.matcher(network.getSSID()).find()) {
                    // find() matches anywhere in the SSID, so the pattern office matches
                    // main-office-5G; a whole-name match needs anchors in the regex itself.
                    matchingRegexFound = true;
                    break;
                }
            }

        }

        if (matchingRegexFound) {
            return WifiDetection.MATCHING_NETWORKS_FOUND_BY_REGEX;
        }

        // the place has no matching networks
        if (!hasPlaceMatchingNetworks) {
            // Checked after the regex, so a place with no matching networks can still be detected
            // by network name.
            return WifiDetection.PLACE_HAS_NO_MATCHING_NETWORKS;
        }

        // The remaining branches are tried in order and the first true one wins;
        // lastScanNetworksCount here holds the size of knownNetworks given to the constructor.
        // Example: no connection, 5 known networks, results not expired, 2 last-scan known
        // networks, and 1 in range against a minimum of 2 gives
        // NOT_ENOUGH_MATCHING_NETWORK_FOUND_IN_RANGE.
        if (connectedNetworksCount > 0) {
            // If the device is connected to a wifi available in range
            return WifiDetection.MATCHING_CONNECTED_NETWORK_FOUND;
        } else if (lastScanNetworksCount == 0) {
            // no networks found in the last scan
            return WifiDetection.DEVICE_SCAN_RESULTS_UNAVAILABLE;
        } else if (connectedNetworksCount == 0 && allResultsExpired) {
            // connectedNetworksCount is always 0 here, because any positive count was taken by the
            // first branch.
            return WifiDetection.ALL_SCAN_RESULTS_OUTDATED;
        } else if (lastScanKnownNetworksCount == 0) {
            return WifiDetection.NOT_IN_RANGE_ALL_SCANNED_NETWORKS_ARE_DIFFERENT;
        } else if (inRangeNetworksCount >= config.getMinInRangeNetworksForInRangeDetection()) {
            // The minimum comes from the config; with a minimum of 0 this branch is taken even
            // when no networks are in range, and the later branches are never reached.
            return WifiDetection.MATCHING_NETWORKS_FOUND_IN_RANGE;
        } else if (inRangeNetworksCount > 0) {
            // some matching networks found in range but not enough
            return WifiDetection.NOT_ENOUGH_MATCHING_NETWORK_FOUND_IN_RANGE;
        } else if (networksOutOfLevel.size() > 0) {
            // found matching networks in range but not within accepted signal level
            return WifiDetection.MATCHING_NETWORKS_FOUND_IN_RANGE_BUT_NOT_IN_LEVEL;
        } else {
            // Reached when the place has matching networks but none were in range or outside the
            // signal level.
            return WifiDetection.NOT_IN_RANGE;
        }

    }

    /**
     * Returns the number of networks seen in the last scan but filtered due to out of threshold
     *
     * @return count of filtered out scans
     */
    public int getWeakTimesSeenFilteredOutScans() {
        // The count is the size of the ignoredScans collection passed to the constructor.
        return filteredOutScansCount;
    }

    public void setCurrentLocation(@Nullable Location location) {
        this.currentLocation = location;
    }

    public void setHomeDistance(float homeDistance) {
        this.homeDistance = homeDistance;
    }

    /**
     * Sets the time which the device was seen the last time
     *
     * @param seenTime Epoch millis representing the time with the device was seen the last time in the system
     */
    public void setLastTimeSeen(@Nullable Long seenTime) {
        this.lastTimeSeen = seenTime;
    }

    /**
     * Returns a json object from this result.
     *
     * @return json object
     */
    @NonNull
    public JsonObject toJson() {
        // Calls getResult on every invocation, so the regex scan is repeated; in_region is
        // isWithinWifiRange of that outcome.
        JsonObject jsonObject = new JsonObject();

        WifiDetection detection = getResult();
        jsonObject.addProperty("in_region", detection.isWithinWifiRange());
        jsonObject.addProperty("detection", detection.name());

        if (lastTimeSeen != null) {
            // Dates use Date.toString and so the device's default time zone, unlike toString,
            // which uses DateExtensions.toLogDate.
            jsonObject.addProperty("last_time_seen", new Date(lastTimeSeen).toString());
        }

        jsonObject.addProperty("matching_networks_count", placeMatchingNetworks.size());
        jsonObject.addProperty("last_scan_place_networks_count", lastScanKnownNetworksCount);
        jsonObject.addProperty("all_results_expired", allResultsExpired);
        jsonObject.addProperty("scan_duration_millis", decisionProcessDurationMillis);
        jsonObject.addProperty("place_connected_network_count", everConnectedNetworksCount);
        jsonObject.addProperty("connected_networks_count", connectedNetworksCount);
        jsonObject.addProperty("in_range_network_counts", inRangeNetworksCount);
        jsonObject.addProperty("expired_matching_results_count", expiredMatchingNetworks.size());
        jsonObject.addProperty("known_unseen_on_last_scan_count", knownUnseenNetworks.size());
        jsonObject.addProperty("created_at", new Date(createdAt).toString());

        if (oldestScanTs != null) {
            jsonObject.addProperty("oldest_scan", new Date(oldestScanTs).toString());
        }

        if (mostRecentScanTimestamp != null) {
            jsonObject.addProperty("recent_scan", new Date(mostRecentScanTimestamp).toString());
        }

        if (lastDeviceScanTs != null) {
            jsonObject.addProperty("last_device_scan", new Date(lastDeviceScanTs).toString());
        }

        if (currentLocation != null) {
            // Written only when a location is set, as latitude,longitude followed by homeDistance,
            // accuracy and speed; for example 32.1,34.8 ,homeDistance=-1.0, accuracy=5.0,
            // speed=0.0 when no distance was set.
            jsonObject.addProperty("location", currentLocation.getLatitude() + "," + currentLocation.getLongitude() +
                    " ,homeDistance=" + homeDistance +
                    ", accuracy=" + currentLocation.getAccuracy() +
                    ", speed=" + currentLocation.getSpeed());
        }

        jsonObject.addProperty("connected_scans", wifiDetectionSerializer.serializeValidNetworks(connectedScans));
        jsonObject.addProperty("in_region_scans", wifiDetectionSerializer.serializeValidNetworks(inRangeNetworks));

        return jsonObject;
    }

    @Override
    @NonNull
    public String toString() {
        // Also calls getResult, so logging a result runs the classification again; null timestamps
        // print as null.
        return "WifiDetectionResult{" +
                "placeId=" + placeId +
                ", result=" + getResult().name() +
                ", lastScan=" + (lastDeviceScanTs == null ? "null" : new Date(lastDeviceScanTs)) +
                ", isEmpty=" + isEmpty +
                ", expired=" + allResultsExpired +
                ", placeNetworks=" + placeMatchingNetworks.size() +
                ", lastScanKnownNetworks=" + lastScanKnownNetworksCount +
                ", took=" + decisionProcessDurationMillis +
                ", inRange=" + inRangeNetworksCount +
                ", connected=" + connectedNetworksCount +
                ", everConnected=" + everConnectedNetworksCount +
                ", ignoredMatching=" + filteredOutScansCount +
                ", created=" + DateExtensions.toLogDate(createdAt) +
                ", lastTimeSeen=" + (lastTimeSeen == null ? "null" : DateExtensions.toLogDate(lastTimeSeen)) +
                ", oldestScan=" + (oldestScanTs == null ? "null" : DateExtensions.toLogDate(oldestScanTs)) +
                ", recentResult=" + (mostRecentScanTimestamp == null ? "null" : DateExtensions.toLogDate(mostRecentScanTimestamp)) +
                '}';
    }

    /**
     * Places results that have lastTimeSeen before those without it, newest first. Only when
     * neither has it does mostRecentScanTimestamp decide, in the same way, and two results with
     * neither value compare equal. Example: lastTimeSeen 200 against 100 gives -Long.compare(200,
     * 100) = -1, so the result with 200 sorts first.
     */
    @Override
    public int compareTo(@NonNull WifiDetectionResult o) {
        // handle nulls first, object with timestamp takes precedence
        if (lastTimeSeen == null && o.lastTimeSeen != null) {
            return 1;
        }

        //noinspection AutoBoxing
        if (o.lastTimeSeen == null && lastTimeSeen != null) {
            return -1;
        }

        // both have last seen, compare based on them
        if (lastTimeSeen != null) {
            // NOTICE: return higher result first
            return -Long.compare(lastTimeSeen, o.lastTimeSeen);
        }

        // do the same thing with most recent result
        if (mostRecentScanTimestamp == null && o.mostRecentScanTimestamp != null) {
            return 1;
        }

        //noinspection AutoBoxing
        if (o.mostRecentScanTimestamp == null && mostRecentScanTimestamp != null) {
            return -1;
        }

        // both are null, considered equal
        if (mostRecentScanTimestamp == null) {
            // Neither result has either timestamp, so they tie regardless of placeId or detection
            // outcome.
            return 0;
        }

        // NOTICE: return the most recent one first
        return -Long.compare(mostRecentScanTimestamp, o.mostRecentScanTimestamp);
    }
}
