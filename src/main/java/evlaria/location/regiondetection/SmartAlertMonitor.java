/*
 * Declares the callbacks for following a task geofence's smart alert: when it triggers, when a
 * rule fires, when it is handled with its data and reporter, and when it is canceled.
 */
package evlaria.location.regiondetection;

import evlaria.location.geofence.TaskGeofence;
import evlaria.location.regiondetection.rules.GeofenceRule;

public interface SmartAlertMonitor {
	void onAlertTriggered(TaskGeofence geofence, short triggeredBy);

	void onRuleTriggered(TaskGeofence geofence, GeofenceRule rule);

	void onAlertHandled(TaskGeofence geofence, short triggeredBy, SmartAlertData data, SmartAlert.Reporter reporter);

	void onAlertCanceled(TaskGeofence geofence, short triggeredBy);
}
