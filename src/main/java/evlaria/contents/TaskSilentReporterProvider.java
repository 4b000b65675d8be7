/*
 * Sends silent task reports (check-in, check-out and start) through SilentReportTaskApi, then
 * updates local geofence state. Each report goes to the API first, whatever the shift state; only
 * the geofence step after it depends on being on shift. A check-in notifies the geofence
 * generator, a check-out removes that waypoint's silent geofence, and a start has no geofence
 * step.
 */
package evlaria.contents;

import androidx.annotation.NonNull;

import evlaria.connection.http.api.SilentReportTaskApi;
import evlaria.location.geofence.BringgGeofenceProvider;
import evlaria.location.geofence.TaskGeofenceGenerator;
import evlaria.logging.BringgLog;
import evlaria.providers.ShiftStateProvider;
import evlaria.util.Utils;

public class TaskSilentReporterProvider extends ApiConnectionProvider {
	public final SilentReportTaskApi reportApi;
	public final ShiftStateProvider shiftStateProvider;
	public final TaskGeofenceGenerator geofenceGenerator;
	public final BringgGeofenceProvider geofenceProvider;

	public TaskSilentReporterProvider(@NonNull SilentReportTaskApi reportApi,
									  @NonNull ShiftStateProvider shiftStateProvider,
									  @NonNull TaskGeofenceGenerator geofenceGenerator,
									  @NonNull BringgGeofenceProvider geofenceProvider) {
		this.reportApi = reportApi;
		this.shiftStateProvider = shiftStateProvider;
		this.geofenceGenerator = geofenceGenerator;
		this.geofenceProvider = geofenceProvider;
	}

	public void reportSilentCheckIn(final long taskId, final long waypointId) {
		reportApi.reportSilentCheckIn(taskId, waypointId);

		// Off shift, the report has already been sent by this point; only the geofence update is
		// skipped, and the log carries a stack trace of the caller.
		if (!shiftStateProvider.isOnShift()) {
			BringgLog.error("TaskSilentReporterProvider", "ignoring onSilentCheckInReported while off shift, waypointId=" + waypointId + ", stack=" + Utils.stackTraceToString(new Throwable()));
			return;
		}
		geofenceGenerator.onSilentCheckInReported(taskId, waypointId);
	}

	public void reportSilentCheckOut(final long taskId, final long waypointId) {
		reportApi.reportSilentCheckOut(taskId, waypointId);

		if (!shiftStateProvider.isOnShift()) {
			BringgLog.error("TaskSilentReporterProvider", "ignoring onSilentCheckOutReported while off shift, waypointId=" + waypointId + ", stack=" + Utils.stackTraceToString(new Throwable()));
			return;
		}
		// Keyed by waypointId alone; taskId is used only for the API report.
		geofenceProvider.removeSilentGeofence(waypointId);
	}

	public void reportSilentStart(final long taskId) {
		reportApi.reportSilentStart(taskId);
	}
}
