/*
 * Detects registered beacons through the AltBeacon library's BeaconManager. Construction turns the
 * id strings into one monitoring region and one ranging region and adds a parser layout. connect
 * only binds the manager; the library's onBeaconServiceConnect callback then starts monitoring and
 * ranging and asks for the current region state. RangeListener fills the shared distances map and,
 * together with the monitor notifier, flips inRange, so an enter is reported once per transition
 * rather than on every ranging pass. disconnect stops both regions, removes every notifier and
 * unbinds.
 */
package app.beacon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.location.beacon.BeaconDetectionApi;
import evlaria.location.beacon.BeaconDetector;
import evlaria.location.beacon.BeaconDetectorParams;
import evlaria.logging.BringgLog;
import evlaria.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

public class AltBeaconDetector extends BeaconDetector implements BeaconConsumer {

    @NonNull
    public final BeaconManager beaconManager;

    /**
     * True only after monitoring or ranging has actually started on a non-null region, so if no id
     * parsed, connecting leaves it false.
     */
    public boolean connected;

    @NonNull
    public final Map<String, Double> distances = new HashMap<>();

    @Nullable
    public Region rangingRegion;

    /**
     * Shared by the monitor notifier and RangeListener. RangeListener reports an enter only while
     * this is false and then sets it, so repeated sightings don't repeat the enter.
     */
    public boolean inRange;
    /**
     * monitoringRegion and rangingRegion stay null when no id parsed, and every start, stop and
     * state request checks for that.
     */
    @Nullable
    public Region monitoringRegion;

    public AltBeaconDetector(@NonNull Context context,
                             @NonNull Collection<String> registeredBeaconIds,
                             @NonNull DetectorListener listener,
                             @NonNull BeaconDetectorParams params) {
        // Regions are set up before the parser is added. The manager is obtained per application,
        // so its parser list is shared with any other user of that manager.
        super(context, registeredBeaconIds, listener, params.getDisplayName(), params.getRegionExitPeriodSeconds());
        BeaconManager.setManifestCheckingDisabled(true);
        beaconManager = BeaconManager.getInstanceForApplication(context);
        setupRegions(registeredBeaconIds);
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
    }

    public AltBeaconDetector(@NonNull Context context,
                             @NonNull Collection<String> registeredBeaconIds,
                             @NonNull DetectorListener listener,
                             int regionExitPeriodSeconds) {
        // Takes the same steps as the params constructor, but uses a fixed display name and takes
        // the exit period directly.
        super(context, registeredBeaconIds, listener, "AltBeacon", regionExitPeriodSeconds);
        BeaconManager.setManifestCheckingDisabled(true);
        beaconManager = BeaconManager.getInstanceForApplication(context);
        setupRegions(registeredBeaconIds);
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
    }

    /**
     * bindService and unbindService satisfy BeaconConsumer by delegating to the stored context, so
     * the library's service is bound through it.
     */
    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        return applicationContext.bindService(intent, serviceConnection, flags);
    }

    @Override
    public void connect() {
        // Binding completes later, and connected stays false until onBeaconServiceConnect has
        // started monitoring or ranging.
        beaconManager.bind(this);
    }

    @Override
    public void disconnect() {
        // Cleared first, so isConnected already reads false in the notifyConnectionState call at
        // the end.
        connected = false;
        // Each stop has its own try, so a RemoteException while stopping monitoring still lets
        // ranging be stopped.
        try {
            if (monitoringRegion != null) {
                beaconManager.stopMonitoringBeaconsInRegion(monitoringRegion);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            if (rangingRegion != null) {
                beaconManager.stopRangingBeaconsInRegion(rangingRegion);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Removes every notifier, including the RangeListener that startRanging adds on each
        // connect, so a reconnect doesn't leave two listeners reporting.
        beaconManager.removeAllMonitorNotifiers();
        beaconManager.removeAllRangeNotifiers();
        // This case is only logged; unbind is still called.
        if (!beaconManager.isBound(this)) {
            BringgLog.error("AltBeacon", "disconnect called before service is bound");
        }
        beaconManager.unbind(this);
        notifyConnectionState();
    }

    /**
     * Ids that Identifier.parse rejects are logged and skipped; one good and one malformed string
     * give regions holding one identifier. The surviving identifiers, in iteration order, become
     * the identifier list of both regions. If none survive, the regions keep their previous value,
     * which is null after construction.
     */
    public final void setupRegions(@NonNull Collection<String> registeredBeaconIds) {
        List<Identifier> beaconIdList = new ArrayList<>(registeredBeaconIds.size());
        for (String beaconIdString : registeredBeaconIds) {
            try {
                beaconIdList.add(Identifier.parse(beaconIdString));
            } catch (IllegalArgumentException e) {
                BringgLog.error("Parse beacon ids", beaconIdString);
            }
        }
        if (!beaconIdList.isEmpty()) {
            monitoringRegion = new Region("monitoring_region_id", beaconIdList);
            rangingRegion = new Region("range_region_id", beaconIdList);
        }
    }

    /**
     * Returns null when no ranging result has recorded this id yet, and that null is what the
     * monitor path passes with an enter before the first ranging pass.
     */
    public Double getDistance(String beaconId) {
        return distances.get(beaconId);
    }

    public void startRanging() {
        // The listener is added before ranging starts so that it receives the first results.
        beaconManager.addRangeNotifier(new RangeListener(this));
        try {
            if (rangingRegion != null) {
                beaconManager.startRangingBeaconsInRegion(rangingRegion);
                connected = true;
            }
        } catch (RemoteException e) {
            BringgLog.error("AltBeacon", "monitorBeaconRange error, " + Utils.stackTraceToString(e));
        }
    }

    @Override
    public Context getApplicationContext() {
        return applicationContext.getApplicationContext();
    }

    @Override
    public long getExitPeriodMillis() {
        return 0;
    }

    @NonNull
    @Override
    public BeaconDetectionApi getDetectionApi() {
        return BeaconDetectionApi.ALT_BEACON;
    }

    public void startMonitoring() {
        MonitorNotifier monitorNotifier = new MonitorNotifier() {
            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                BringgLog.debug("AltBeacon", "I have just switched from seeing/not seeing beacons: " + state);
                // A state above zero is the library's inside state. An enter is reported here only
                // while inRange is false, and inRange isn't set here, so a later didEnterRegion
                // reports again.
                if (!inRange && state > 0) {
                    if (region != null && region.getId1() != null) {
                        String id = region.getId1().toString();
                        notifyRegionEnter(id, getDistance(id));
                    }
                }
            }

            @Override
            public void didEnterRegion(@NonNull Region region) {
                String id = region.getId1().toString();
                notifyRegionEnter(id, getDistance(id));
                // Set after notifying, so RangeListener won't report another enter until an exit
                // or an empty ranging pass clears it.
                inRange = true;
            }

            @Override
            public void didExitRegion(@NonNull Region region) {
                @NonNull String id = region.getId1().toString();
                // Asks for a fresh state before reporting the leave. The answer comes back through
                // didDetermineStateForRegion, which can report an enter again now that inRange is
                // false.
                beaconManager.requestStateForRegion(region);
                notifyRegionLeave(id);
                inRange = false;
            }
        };

        beaconManager.addMonitorNotifier(monitorNotifier);
        try {
            if (monitoringRegion != null) {
                beaconManager.startMonitoringBeaconsInRegion(monitoringRegion);
                connected = true;
            }
        } catch (RemoteException e) {
            BringgLog.error("AltBeacon", "startMonitoringBeaconsInRegion error, " + Utils.stackTraceToString(e));
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onBeaconServiceConnect() {
        try {
            // Monitoring starts before ranging. An IllegalArgumentException from either is logged,
            // and the connection state is still published below.
            startMonitoring();
            startRanging();
            // Requesting state for both regions makes the library report the current inside or
            // outside state now instead of waiting for the next transition.
            if (rangingRegion != null) {
                beaconManager.requestStateForRegion(rangingRegion);
            }
            if (monitoringRegion != null) {
                beaconManager.requestStateForRegion(monitoringRegion);
            }
        } catch (IllegalArgumentException e) {
            BringgLog.error("AltBeacon", "onBeaconServiceConnect error, " + Utils.stackTraceToString(e));
        }
        // Listeners read the outcome through isConnected, which is true only if a region actually
        // started.
        notifyConnectionState();
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        applicationContext.unbindService(serviceConnection);
    }
}
