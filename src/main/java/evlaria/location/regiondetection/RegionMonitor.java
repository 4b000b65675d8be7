/*
 * Interface that takes regions to watch and receives geofence removal by id, triggered geofences,
 * and exit or enter triggers tagged with a short trigger type.
 */
package evlaria.location.regiondetection;

import evlaria.location.geofence.BringgGeofence;

public interface RegionMonitor {
	void addMonitoredRegion(MonitoredRegion monitoredRegion);

	void onGeofenceRemoved(String id);

	void onGeofenceTriggered(BringgGeofence geofence);

	void onTriggerForExitRegion(short triggerType);

	void onTriggerForEnterRegion(short triggerType);
}
