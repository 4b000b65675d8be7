/*
 * Keeps, for each place, a history of the Wi-Fi access points seen there, keyed by BSSID, and uses
 * it in two ways. Learning merges WifiManager scan results into the place's stored histories and
 * writes them back through the WifiScanProvider. Detection compares the current scan results with
 * those stored histories and sorts them into groups, from which a WifiDetectionResult gives the
 * verdict. Both kinds of work run on a WifiDetectorHandler with its own HandlerThread, which the
 * schedule methods create lazily. Learning requests re-post themselves every 20 seconds until new
 * scans are stored or the request is dropped, and got-home requests repeat until a match is found
 * or the home id leaves pendingGotHomeIds. The per-place timestamp maps and
 * lastDeviceScanTimestamp are shared by both paths, and only lastSeenTimestamps is persisted,
 * being saved after an in-range detection and reloaded by the constructor.
 */
package evlaria.location.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import evlaria.location.home.DetectHomeByWifiCallback;
import evlaria.location.wifi.db.WifiScanProvider;
import evlaria.logging.BringgLog;
import evlaria.models.Home;
import evlaria.models.WifiDetectionConfig;
import evlaria.models.WifiNetworkScanHistory;
import evlaria.storage.kvs.KeyValueStorage;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Learns the Wi-Fi networks seen at places and detects a place by matching the current Wi-Fi scans.
 */
public class WifiDetector {

    private static final String TAG = "WifiDetector";

    /**
     * Ids of homes whose got-home detection is active. A queued request whose id is not in this
     * set is discarded when it is delivered, so removing an id ends that home's detection loop.
     */
    public final Set<Long> pendingGotHomeIds = new HashSet<>();

    /**
     * Place id to the newest lastSeen among that place's known networks from the last learning or
     * detection pass. The keys are case-insensitive, so ids that differ only in case share one
     * entry.
     */
    public final Map<String, Long> mostRecentScanResultTimestamps = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Place id to the time learning was last scheduled. Having an entry also marks learning as
     * active for the place, because learnPlaceWifiNetworks drops requests whose place is missing.
     * This is a HashMap, so unlike the other maps its keys are case-sensitive.
     */
    public final Map<String, Long> placeLearningTimestamps = new HashMap<>();

    /**
     * Place id to the most recent scan time of the last detection that was within Wi-Fi range. It
     * is the only map persisted, stored as JSON under "_last_seen_ts_map".
     */
    public final Map<String, Long> lastSeenTimestamps = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Place id to the oldest lastSeen among that place's known networks from the last pass.
     * isLastResultExpired reads it.
     */
    public final Map<String, Long> oldestScanTimestamps = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    @NonNull
    public final WifiScanProvider wifiScanProvider;

    @NonNull
    public final Context context;

    @NonNull
    public final WifiScanHistorySerializer serializer;

    /**
     * Newest lastSeen of any network, for any place, seen by either path. It only ever moves
     * forward, and learning compares it before and after a pass to tell whether the device
     * produced new scans.
     */
    public Long lastDeviceScanTimestamp = null;

    /**
     * Created lazily by the schedule methods. learnPlaceWifiNetworks and detectGotHomeByWifi post
     * to it, so they need it to exist before they run.
     */
    public WifiDetectorHandler handler;

    @NonNull
    public KeyValueStorage keyValueStorage;

    /**
     * Folds one history's lastSeen into a running maximum. A null lastSeen leaves the running
     * value unchanged, and a null running value takes the first non-null. For example, (100, 150)
     * gives 150, (null, 150) gives 150 and (200, null) gives 200.
     */
    @Nullable
    public final Long maxLastSeen(@Nullable Long largestTimeSoFar, WifiNetworkScanHistory networkHistory) {
        Long lastSeen = networkHistory.getLastSeen();
        if (lastSeen != null) {
            // process only known networks
            if (largestTimeSoFar == null || (lastSeen > largestTimeSoFar)) {
                largestTimeSoFar = lastSeen;
            }
        }
        return largestTimeSoFar;
    }

    /**
     * Must run before the request is posted, because detectGotHomeByWifi discards any request
     * whose id is not in the set.
     */
    public void addPendingGotHomeRequest(long homeId) {
        BringgLog.info(TAG, "stop home detection by wifi for home_id=" + homeId);
        pendingGotHomeIds.add(homeId);
    }

    /**
     * Mirror of maxLastSeen that keeps the smallest lastSeen. For example, (100, 150) gives 100
     * and (null, 150) gives 150.
     */
    @Nullable
    public Long minLastSeen(@Nullable Long smallestTimeSoFar, WifiNetworkScanHistory networkHistory) {
        Long lastSeen = networkHistory.getLastSeen();
        if (lastSeen != null) {
            // process only known networks
            if (smallestTimeSoFar == null || (lastSeen < smallestTimeSoFar)) {
                smallestTimeSoFar = lastSeen;
            }
        }
        return smallestTimeSoFar;
    }

    /**
     * Merges the current scan into the place's stored histories in memory. It then sorts every
     * stored history by whether it is in the scan, how fresh it is, its signal level and how often
     * it was sampled, and passes the groups and counts to WifiDetectionResult. It also updates the
     * per-place oldest and newest maps and lastDeviceScanTimestamp, and after an in-range result
     * it updates the persisted lastSeenTimestamps.
     */
    public WifiDetectionResult createDetectionForPlaceId(@NonNull String placeId, @NonNull WifiDetectionConfig config) {
        BringgLog.debug("WIFI", "createDetectionForPlaceId: " + placeId);
        Map<String, WifiNetworkScanHistory> placeHistoryMap = getPlaceNetworkHistory(placeId);
        // A null from the provider is treated as a place with no known networks. The immutable
        // empty map is never written to, because put below only runs for keys that get already
        // found in it.
        if (placeHistoryMap == null) {
            placeHistoryMap = Collections.emptyMap();
        }
        BringgLog.debug("WIFI", "getPlaceNetworkHistory: " + placeHistoryMap.values().toString());

        Long placeOldestWifiScanTimeStamp = null;
        Long placeNewestWifiScanTimeStamp = null;

        String connectedBSSID = null;

        WifiManager wifiManager = getWifiManager();

        List<ScanResult> scanResults;

        if (wifiManager != null) {
            connectedBSSID = getConnectedNetworkBBSID(wifiManager);
        }

        // With no WifiManager there are no scan results and no current histories, so every stored
        // history ends up in the unseen group.
        if (wifiManager == null) {
            scanResults = Collections.emptyList();
        } else {
            scanResults = wifiManager.getScanResults();
        }

        BringgLog.debug("WIFI", "ScanResult: " + scanResults.toString());

        Map<String, WifiNetworkScanHistory> fakeHistories;

        if (wifiManager == null) {
            fakeHistories = Collections.emptyMap();
        } else {
            if (scanResults.isEmpty()) {
                fakeHistories = Collections.emptyMap();
            } else {
                // Maps each BSSID in the current scan to a history. For a known network this is
                // the stored history updated with this scan; for an unknown one it is a fresh
                // history, which is not added to the place map.
                fakeHistories = new HashMap<>();
                for (ScanResult scanResult : scanResults) {
                    // Null results and results with an empty BSSID are skipped.
                    if (scanResult != null && !TextUtils.isEmpty(scanResult.BSSID)) {
                        WifiNetworkScanHistory networkScanHistory = placeHistoryMap.get(scanResult.BSSID);
                        if (networkScanHistory != null) {
                            // network already known for this place
                            // update bssid with current time, current level and updated connection state
                            boolean isConnected = isConnected(connectedBSSID, scanResult.BSSID);

                            // Updates the stored history with this scan before its lastSeen feeds
                            // the place's oldest and newest times.
                            networkScanHistory.onNetworkSeen(scanResult);
                            networkScanHistory.setIsConnected(isConnected);

                            placeHistoryMap.put(scanResult.BSSID, networkScanHistory);

                            // update place oldest/ newest scan times
                            placeOldestWifiScanTimeStamp = minLastSeen(placeOldestWifiScanTimeStamp, networkScanHistory);
                            placeNewestWifiScanTimeStamp = maxLastSeen(placeNewestWifiScanTimeStamp, networkScanHistory);

                            // These maps are rewritten for each known network, so after the loop
                            // they hold the minimum and maximum over all known networks in the
                            // scan. A place with no known network in the scan keeps its earlier
                            // values.
                            if (placeOldestWifiScanTimeStamp != null) {
                                oldestScanTimestamps.put(placeId, placeOldestWifiScanTimeStamp);
                            }

                            if (placeNewestWifiScanTimeStamp != null) {
                                mostRecentScanResultTimestamps.put(placeId, placeNewestWifiScanTimeStamp);
                            }

                            if (placeNewestWifiScanTimeStamp != null) {
                                // update detector last overall device scan
                                if (lastDeviceScanTimestamp == null ||
                                        (lastDeviceScanTimestamp < placeNewestWifiScanTimeStamp)) {
                                    lastDeviceScanTimestamp = placeNewestWifiScanTimeStamp;
                                }
                            }

                        } else {
                            // network not known for this place
                            networkScanHistory = new WifiNetworkScanHistory(placeId, scanResult);


                            // An unknown network only advances the device-wide scan time; it never
                            // affects the place's oldest or newest times.
                            Long lastSeen = networkScanHistory.getLastSeen();
                            // update detector last overall device scan
                            if (lastSeen != null) {
                                if (lastDeviceScanTimestamp == null ||
                                        (lastDeviceScanTimestamp < lastSeen)) {
                                    lastDeviceScanTimestamp = lastSeen;
                                }
                            }
                        }

                        fakeHistories.put(scanResult.BSSID, networkScanHistory);
                    }
                }
            }
        }


        Collection<WifiNetworkScanHistory> knownHistory = placeHistoryMap.values();

        // These are read after the loop, so they reflect the values just written, or the earlier
        // ones if no known network was seen.
        Long storedOldestScanTimestamp = this.getOldestScanTimestamp(placeId);

        Long storedMostRecentScanTimestamp = getMostRecentScanResultTimestamp(placeId);

        Long newestOverallScan = lastDeviceScanTimestamp;

        // all available histories for specific place
        Collection<WifiNetworkScanHistory> rawScansResults = new TreeSet<>(knownHistory);
        // WiFi stations currently seen by the device
        Map<String, WifiNetworkScanHistory> allWifiStationsBBSIDsFromTheField = new HashMap<>(fakeHistories);

        // The elapsed time from this point is passed as the last argument of the result.
        long timeInit = System.currentTimeMillis();

        // The groups are LinkedHashSets, so each keeps the order in which the loop below adds
        // histories.
        Collection<WifiNetworkScanHistory> connectedStationsHistoriesWithinTimeRange = new LinkedHashSet<>();
        // wifi stations not seen for long time
        Collection<WifiNetworkScanHistory> outdatedStationsHistories = new LinkedHashSet<>();

        Collection<WifiNetworkScanHistory> seenStationsHistoriesWithinLevelRange = new LinkedHashSet<>();
        Collection<WifiNetworkScanHistory> seenStationsHistoriesOutsideLevelRange = new LinkedHashSet<>();
        Collection<WifiNetworkScanHistory> unseenByDeviceHistoriesInLevelRange = new LinkedHashSet<>();
        Collection<WifiNetworkScanHistory> seenByDeviceHistoriesOutsideTimesSeenRange = new LinkedHashSet<>();
        Collection<WifiNetworkScanHistory> allSeenStationsHistories;

        int placeExtraStations = 0;
        int actualKnownStationsCount = 0;

        long maxTimesSeenFromHistory = 0;
        int connectedStationsCount = 0;

        // Counts networks in the current scan, known or new, for which seenWithTimeRange with the
        // valid window is false.
        for (WifiNetworkScanHistory scanHistorInAppData : allWifiStationsBBSIDsFromTheField.values()) {
            if (!scanHistorInAppData.seenWithTimeRange(config.getMaxTimeMillisSinceLastSeenToConsiderValid())) {
                placeExtraStations++;
            }
        }

        // Adds the connected BSSID with a null value, so the containsKey check below treats a
        // connected network as seen now even if it is missing from the scan list. If that BSSID
        // was already a key, its history is replaced by null, and the null also appears in
        // allSeenStationsHistories.
        if (!TextUtils.isEmpty(connectedBSSID)) {
            allWifiStationsBBSIDsFromTheField.put(connectedBSSID, null);
        }

        // rawScansResults is a TreeSet, so stored histories are visited in their natural order,
        // and any two that compare equal are visited only once.
        for (WifiNetworkScanHistory scanHistoryFromStore : rawScansResults) {

            // Counts stored histories with any recorded connection, whether or not they are in the
            // current scan.
            if (scanHistoryFromStore.getLastConnected() > 0) {
                connectedStationsCount++;
            }

            // Largest sample count across all stored histories, used below to set the times-seen
            // threshold.
            maxTimesSeenFromHistory = Math.max(maxTimesSeenFromHistory, scanHistoryFromStore.getTimesSeen());
            scanHistoryFromStore.getTimesSeen();

            // Sets the connected flag on every stored history. equals with a null connectedBSSID
            // gives false, and the match is case-sensitive, unlike the timestamp maps.
            boolean connectedNow = scanHistoryFromStore.getBSSID().equals(connectedBSSID);
            scanHistoryFromStore.setIsConnected(connectedNow);

            // A history seen now is either outdated, or counted as known and then placed in
            // exactly one level group. A known history can also be in the connected group at the
            // same time.
            if (allWifiStationsBBSIDsFromTheField.containsKey(scanHistoryFromStore.getBSSID())) {
                // station seen now

                if (!scanHistoryFromStore.seenWithTimeRange(config.getMaxTimeMillisSinceLastSeenToConsiderValid())) {
                    outdatedStationsHistories.add(scanHistoryFromStore);
                    if (scanHistoryFromStore.getLastSeen() != null) {
                        System.currentTimeMillis();
                    }
                    scanHistoryFromStore.toString();
                } else {
                    actualKnownStationsCount++;

                    if (scanHistoryFromStore.hasConnectedWithinTimeRange(config.getMaxTimeFromLastWifiConnection())) {
                        scanHistoryFromStore.toString();
                        connectedStationsHistoriesWithinTimeRange.add(scanHistoryFromStore);
                    }

                    if (scanHistoryFromStore.hasSeenWithinLevelRange(config.getMaxWifiNetworkLevelDiffInPercent())) {
                        scanHistoryFromStore.toString();
                        seenStationsHistoriesWithinLevelRange.add(scanHistoryFromStore);
                    } else {
                        seenStationsHistoriesOutsideLevelRange.add(scanHistoryFromStore);
                        scanHistoryFromStore.toString();
                    }
                }

            } else { // unseen historyRecord from app memory
                // Every stored history missing from the current scan goes here, with no level
                // check.
                unseenByDeviceHistoriesInLevelRange.add(scanHistoryFromStore);
            }
        }

        // remove wifi stations with few times seen (samples) in all known stations
        long totalTimesSeenMin = Math.round(config.getTimesSeenMinValueRatioInPercent() * maxTimesSeenFromHistory);
        // Threshold is round(getTimesSeenMinValueRatioInPercent() × maxTimesSeenFromHistory); for
        // example, a ratio value of 0.2 with a maximum of 50 gives 10. Histories seen fewer than
        // 10 times move from the within-level group to the outside-times-seen group. The loop
        // walks a copy, so removing from the original does not throw
        // ConcurrentModificationException. With no stored histories the maximum is 0, the
        // threshold is 0 and nothing moves.
        Collection<WifiNetworkScanHistory> actualSeenStationsHistoriesWithinLevelRange = new HashSet<>(seenStationsHistoriesWithinLevelRange);
        for (WifiNetworkScanHistory history : actualSeenStationsHistoriesWithinLevelRange) {
            if (history.getTimesSeen() < totalTimesSeenMin) {
                seenStationsHistoriesWithinLevelRange.remove(history);
                seenByDeviceHistoriesOutsideTimesSeenRange.add(history);
            }
        }

        // This is the live values view of the field map, including the null entry for the
        // connected BSSID if one was added.
        allSeenStationsHistories = allWifiStationsBBSIDsFromTheField.values();

        WifiDetectionResult result =
                new WifiDetectionResult(placeId,
                        config,
                        rawScansResults,
                        connectedStationsHistoriesWithinTimeRange,
                        seenStationsHistoriesWithinLevelRange,
                        seenStationsHistoriesOutsideLevelRange,
                        unseenByDeviceHistoriesInLevelRange,
                        seenByDeviceHistoriesOutsideTimesSeenRange,
                        outdatedStationsHistories,
                        allSeenStationsHistories,
                        placeExtraStations,
                        actualKnownStationsCount,
                        connectedStationsCount,
                        storedOldestScanTimestamp,
                        storedMostRecentScanTimestamp,
                        newestOverallScan,
                        System.currentTimeMillis() - timeInit);

        // Only in-range results update the last-seen map, and the whole map is saved to storage
        // each time.
        if (result.getResult().isWithinWifiRange()) {
            Long resultLastSeen = result.getMostRecentScanResultTimestamp();
            if (resultLastSeen != null) {
                lastSeenTimestamps.put(placeId, resultLastSeen);
                keyValueStorage.save("_last_seen_ts_map",
                        serializer.timeMapToJsonString(lastSeenTimestamps));
            }
        }
        // Read from the map, so an out-of-range result carries the last in-range time, which may
        // have been loaded from storage, or null.
        result.setLastTimeSeen(lastSeenTimestamps.get(placeId));

        return result;
    }

    @VisibleForTesting
    public WifiDetectorHandler createHandler() {
        // Each call starts a new thread, and the schedule methods only call it while handler is
        // null.
        HandlerThread handlerThread = new HandlerThread("wifi_detector_handler");
        handlerThread.start();
        return new WifiDetectorHandler(this, handlerThread.getLooper());
    }

    /**
     * Runs on the handler thread. Only MATCHING_NETWORKS_FOUND_BY_REGEX counts as found; any other
     * result re-posts the same request after the config's interval. The loop ends on a match or
     * once the home id has been removed from pendingGotHomeIds.
     */
    public void detectGotHomeByWifi(@NonNull DetectHomeByWifiRequest gotHomePlaceRequest) {
        long homeId = gotHomePlaceRequest.getHomeId();
        if (pendingGotHomeIds.contains(homeId)) {
            WifiDetectionConfig config = gotHomePlaceRequest.getConfig();
            String googlePlacesId = gotHomePlaceRequest.getPlaceId();
            WifiDetectionResult wifiDetectionResult = createDetectionForPlaceId(googlePlacesId, config);

            if (wifiDetectionResult.getResult() == WifiDetection.MATCHING_NETWORKS_FOUND_BY_REGEX) {
                long gotHomeId = gotHomePlaceRequest.getHomeId();
                BringgLog.info(TAG, "home detected by wifi, home_id=" + gotHomeId);
                gotHomePlaceRequest.getCallback().homeNetworkFound();

                // Removed after the callback, so the request is not re-posted and any copy still
                // queued is discarded.
                removePendingGotHomeRequest(gotHomeId);
            } else {
                long timeBetweenDetections = gotHomePlaceRequest.getConfig().getTimeBetweenGotHomeDetectionInterval();
                // 2 = detect got home by wifi message
                handler.sendMessageDelayed(handler.obtainMessage(2, gotHomePlaceRequest),
                        timeBetweenDetections);

            }
        } else {
            BringgLog.info(TAG, "discarding detect got home by wifi " + gotHomePlaceRequest);
        }
    }

    /**
     * Returns null when the WifiManager has no connection info.
     */
    @Nullable
    public String getConnectedNetworkBBSID(@NonNull WifiManager wifiManager) {
        String connectedBSSID = null;
        WifiInfo connectedWifiInfo = wifiManager.getConnectionInfo();
        if (connectedWifiInfo != null) {
            connectedBSSID = connectedWifiInfo.getBSSID();
        }
        return connectedBSSID;
    }

    @Nullable
    public Long getLastDeviceScanTimestamp() {
        return lastDeviceScanTimestamp;
    }

    @Nullable
    public Long getMostRecentScanResultTimestamp(@NonNull String placeId) {
        return mostRecentScanResultTimestamps.get(placeId);
    }

    @Nullable
    public Long getOldestScanTimestamp(@NonNull String placeId) {
        return oldestScanTimestamps.get(placeId);
    }

    @Nullable
    public Map<String, WifiNetworkScanHistory> getPlaceNetworkHistory(@NonNull String googlePlacesId) {
        return wifiScanProvider.get(googlePlacesId);
    }

    @Nullable
    public WifiManager getWifiManager() {
        // getSystemService can return null; both callers check for it.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * False when nothing is connected; the match is case-sensitive.
     */
    public boolean isConnected(@Nullable String connectedBSSID, @NonNull String scanResultBSSID) {
        return connectedBSSID != null && connectedBSSID.equals(scanResultBSSID);
    }

    /**
     * Ages the result by the place's oldest scan time, not its newest, and a place with no entry
     * counts as expired. For example, oldest 1000, now 61000 and interval 50000 give 60000 >
     * 50000, so it is expired.
     */
    public boolean isLastResultExpired(@NonNull String placeId, long validIntervalMillis) {
        Long lastResultTimestamp = this.oldestScanTimestamps.get(placeId);
        return lastResultTimestamp == null || (System.currentTimeMillis() - lastResultTimestamp) > validIntervalMillis;
    }

    /**
     * loadData runs here to restore persisted last-seen times. The handler is not created until a
     * schedule method needs it.
     */
    public WifiDetector(@NonNull Context context,
                        @NonNull KeyValueStorage keyValueStorage,
                        @NonNull WifiScanProvider wifiScanProvider,
                        @NonNull WifiScanHistorySerializer serializer) {
        this.context = context;
        this.keyValueStorage = keyValueStorage;
        this.wifiScanProvider = wifiScanProvider;
        this.serializer = serializer;

        loadData();
    }

    /**
     * Drops the request if it has expired, if there is no WifiManager, or if learning for the
     * place has stopped. Otherwise it merges the scan into the place's histories. It stores them
     * once the pass adds fresh networks and advances lastDeviceScanTimestamp, and re-posts the
     * request after 20 seconds in every other case.
     */
    public void learnPlaceWifiNetworks(@NonNull LearnPlaceNetworksRequest learningRequest) {

        String googlePlacesId = learningRequest.getPlaceId();

        WifiDetectionConfig config = learningRequest.getConfig();
        long requestTimestamp = learningRequest.getTimestamp();
        // For example, a request created at 1000 and handled at 400000 with an expiration of
        // 300000 gives 399000 > 300000, so it is discarded.
        long timeSinceRequest = System.currentTimeMillis() - requestTimestamp; // time since request was created
        if (timeSinceRequest > config.getLearnPlaceExpirationTime()) {
            // Clearing the marker lets shouldLearnPlaceData accept a new learning request for this
            // place at once.
            placeLearningTimestamps.remove(googlePlacesId);
            BringgLog.warn(TAG, "discarding expired learn place wifi, " + learningRequest);
            return;
        }

        WifiManager wifiManager = getWifiManager();

        // Returns without re-posting, so learning for the place ends here.
        if (wifiManager == null) {
            "discarding learn place wifi request, no wifi manager available, ".concat(String.valueOf(learningRequest));
            return;
        }

        // stopPlaceDetection clears this map, so requests already queued or running stop at this
        // point.
        if (!placeLearningTimestamps.containsKey(googlePlacesId)) {
            "discarding learn place wifi, user already left the place ".concat(String.valueOf(learningRequest));
            return;
        }

        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null && !scanResults.isEmpty()) {

            String connectedBSSID = getConnectedNetworkBBSID(wifiManager);

            Long placeOldestWifiScanTimeStamp = null;
            Long placeNewestWifiScanTimeStamp = null;

            // A missing place starts with a mutable map, so new histories can be added to it.
            Map<String, WifiNetworkScanHistory> placeHistoryMap = getPlaceNetworkHistory(googlePlacesId);
            if (placeHistoryMap == null) {
                placeHistoryMap = new HashMap<>();
            }

            // Uses the request's creation time rather than the current time, so freshness is
            // measured from when learning was requested.
            long now = learningRequest.getTimestamp();
            WifiDetectionConfig learningConfig = learningRequest.getConfig();

            int addedScans = 0;

            // Snapshot used after the loop to tell whether this pass advanced the device-wide scan
            // time.
            Long oldLastDeviceScanTimestamp = lastDeviceScanTimestamp;

            for (ScanResult scanResult : scanResults) {
                if (scanResult != null && !TextUtils.isEmpty(scanResult.BSSID)) {
                    boolean isConnectedNetwork = isConnected(connectedBSSID, scanResult.BSSID);

                    WifiNetworkScanHistory history = placeHistoryMap.get(scanResult.BSSID);
                    if (history == null) {
                        history = new WifiNetworkScanHistory(googlePlacesId, scanResult);
                    } else {
                        history.learnScanResult(scanResult);
                    }

                    history.setIsConnected(isConnectedNetwork);

                    // Keeps a network only if its lastSeen is null or within the configured gap of
                    // the request time. For example, request 10000, lastSeen 4000 and max 5000
                    // give 6000 > 5000, so the network is not added to the map.
                    Long lastSeen = history.getLastSeen();
                    // do not include networks that were registered too early as part of the current wifi scan
                    if (lastSeen == null
                            || now - lastSeen <= learningConfig.getMaxTimeDiffToConsiderAsPlaceNetworkForLearning()) {
                        placeHistoryMap.put(scanResult.BSSID, history);
                        placeOldestWifiScanTimeStamp = minLastSeen(placeOldestWifiScanTimeStamp, history);
                        placeNewestWifiScanTimeStamp = maxLastSeen(placeNewestWifiScanTimeStamp, history);

                        if (placeNewestWifiScanTimeStamp != null) {
                            // update detector last overall device scan
                            if (lastDeviceScanTimestamp == null ||
                                    lastDeviceScanTimestamp < placeNewestWifiScanTimeStamp) {
                                lastDeviceScanTimestamp = placeNewestWifiScanTimeStamp;
                            }
                        }

                        addedScans++;
                    }
                }
            }

            // No network passed the filter, so the request is retried after 20 seconds.
            if (addedScans == 0) {
                handler.postLearnPlaceDelayed(learningRequest);
                BringgLog.info(TAG, "processed [" + scanResults.size() + "] scan results  - all are expired, re-scheduling request=" + learningRequest);
            } else {
                // no new scans since previous scan
                if (lastDeviceScanTimestamp != null && lastDeviceScanTimestamp.equals(oldLastDeviceScanTimestamp)) {
                    // An unchanged device-wide time means these are scans already processed, so
                    // the request is retried instead of stored.
                    BringgLog.info(TAG, "processed [" + scanResults.size() + "] scan results " +
                            " - no new scans found since last place scanning, re-scheduling request=" + learningRequest);
                    handler.postLearnPlaceDelayed(learningRequest);
                } else {
                    // The only path that persists learned histories. It writes the whole place map
                    // and then records the place's times, and it does not re-post, so one
                    // successful pass completes the request.
                    wifiScanProvider.put(placeHistoryMap.values());
                    onNetworkScanComplete(googlePlacesId, placeOldestWifiScanTimeStamp, placeNewestWifiScanTimeStamp);
                }

            }


        } else {
            // A null or empty scan list also retries.
            handler.postLearnPlaceDelayed(learningRequest);
            BringgLog.info(TAG, "got empty scans from device, re-scheduling request=" + learningRequest);
        }
    }

    /**
     * Merges the stored map into lastSeenTimestamps and skips this when the value is missing or
     * empty. The serializer turns unparseable JSON into an empty map.
     */
    public void loadData() {
        String placeIdToWifiMapJson = keyValueStorage.getString("_last_seen_ts_map");
        if (!TextUtils.isEmpty(placeIdToWifiMapJson)) {
            this.lastSeenTimestamps.putAll(serializer.timeMapFromJsonString(placeIdToWifiMapJson));
        }
    }

    /**
     * Overrides must call super so that the place's oldest and newest times are recorded. A null
     * argument leaves the earlier value in place.
     */
    @CallSuper
    public void onNetworkScanComplete(@NonNull String googlePlacesId, @Nullable Long placeOldestWifiScanTimeStamp, @Nullable Long placeNewestWifiScanTimeStamp) {
        if (placeOldestWifiScanTimeStamp != null) {
            oldestScanTimestamps.put(googlePlacesId, placeOldestWifiScanTimeStamp);
        }

        if (placeNewestWifiScanTimeStamp != null) {
            mostRecentScanResultTimestamps.put(googlePlacesId, placeNewestWifiScanTimeStamp);
        }
    }

    public void removePendingGotHomeRequest(long homeId) {
        BringgLog.info(TAG, "stop home detection by wifi for home_id=" + homeId);
        pendingGotHomeIds.remove(homeId);
    }

    /**
     * Does nothing when the home's config turns off Wi-Fi detection. The id is added before
     * posting so the first delivery is not discarded.
     */
    public void scheduleGotHomeDetection(@NonNull String googlePlacesId,
                                         @NonNull Home home,
                                         @NonNull DetectHomeByWifiCallback callback) {
        if (home.getHomeWifiDetectionConfig().useWifiToDetectGotHome()) {

            BringgLog.debug("WIFI", "scheduleWifiToDetectGotHome: " + home.getId());

            if (handler == null) {
                handler = createHandler();
            }

            BringgLog.info(TAG, "start home detection by wifi for home_id=" + home.getId());
            addPendingGotHomeRequest(home.getId());

            DetectHomeByWifiRequest request = new DetectHomeByWifiRequest(
                    googlePlacesId,
                    home.getHomeWifiDetectionConfig(),
                    home.getId(), callback);

            // Posted with no delay, so the first detection runs as soon as the handler thread
            // reaches it.
            handler.postDetectGotHomeByWifi(request);
        }
    }

    public void schedulePlaceWifiLearning(@NonNull WifiDetectionConfig wifiDetectionConfig,
                                          @NonNull String googlePlacesId) {
        BringgLog.debug("WIFI", "schedulePlaceWifiLearning: " + googlePlacesId);

        if (handler == null) {
            handler = createHandler();
        }

        long now = System.currentTimeMillis();

        // Throttles learning per place. For example, a last learning at 1000, now 50000 and
        // interval 60000 give 49000, which is not > 60000, so nothing is scheduled.
        if (shouldLearnPlaceData(wifiDetectionConfig, googlePlacesId, now)) {
            // Recording the time also marks learning as active, which learnPlaceWifiNetworks
            // checks on every delivery.
            placeLearningTimestamps.put(googlePlacesId, now);
            LearnPlaceNetworksRequest learningRequest = new LearnPlaceNetworksRequest(wifiDetectionConfig,
                    googlePlacesId,
                    now);

            // 1 = learn place networks message
            handler.sendMessage(handler.obtainMessage(1, learningRequest));
        }
    }

    @VisibleForTesting
    public boolean shouldLearnPlaceData(@NonNull WifiDetectionConfig wifiDetectionConfig,
                                        @NonNull String googlePlacesId,
                                        long now) {
        Long learnPlaceTime = placeLearningTimestamps.get(googlePlacesId);
        return learnPlaceTime == null || (now - learnPlaceTime) > wifiDetectionConfig.getTimeBetweenPlaceLearningInterval();
    }

    /**
     * Clearing the markers makes a learning request that is already running stop at its
     * containsKey check, and removeMessages drops queued learning messages. Got-home messages (2)
     * are left alone.
     */
    public void stopPlaceDetection() {
        placeLearningTimestamps.clear();
        if (handler != null) {
            // 1 = learn place networks message
            handler.removeMessages(1);
        }
    }
}
