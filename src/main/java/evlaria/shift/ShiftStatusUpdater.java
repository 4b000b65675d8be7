/*
 * Tracks the driver's current shift on the device and sends start, end and status requests to the
 * server through ShiftsApi. The in-memory currentShift is loaded lazily from KeyValueStorage and
 * ShiftStorage, and each change is written back on the disk executor without waiting. Start and
 * end requests set waiting flags that are mirrored into KeyValueStorage, so a pending request is
 * still seen after a restart. Status fetches go through ShiftsFetcher, which calls back into this
 * class as its ShiftStateListener to read local state and to parse responses. A shift that turns
 * on starts the shift service through ServiceController.
 */
package evlaria.shift;

import android.location.Location;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.actions.UserStateActionsProvider;
import evlaria.connection.http.api.ShiftsApi;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.ShiftRequest;
import evlaria.content.teams.TeamRepository;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.enums.DriverActionRule;
import evlaria.providers.BatteryStateProvider;
import evlaria.providers.ConfigProvider;
import evlaria.services.controllers.ServiceController;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.util.Executors;

import app.shift.status.EndShiftResponseCallback;
import app.shift.status.GetShiftStatusResponseCallback;
import app.shift.status.StartShiftResponseCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiftStatusUpdater implements ShiftsFetcher.ShiftStateListener, ShiftStatusProvider {

	private static final String TAG = "ShiftStatusProvider";

	/**
	 * Milliseconds after which a start-shift request no longer counts as pending; see
	 * isStartShiftRequestRecent.
	 */
	private static final int SHIFT_RESPONSE_TIMEOUT = 10 * 1000;

	@NonNull
	public final ShiftsApi shiftsApi;

	@NonNull
	public final BatteryStateProvider batteryStateProvider;

	@NonNull
	public final ShiftStorage shiftStorage;

	@NonNull
	public final KeyValueStorage keyValueStorage;

	@NonNull
	public final ServiceController serviceController;

	@NonNull
	public final ConfigProvider configProvider;

	@NonNull
	public final TeamRepository teamRepository;

	public final String deviceId;

	@Nullable
	public Shift currentShift;
	
	/**
	 * Shift created by requestCreatePendingShift and not yet started. Its id goes out with the
	 * next start request. It is cleared when a shift with a non-zero id is stored, when a shift
	 * starts from remote, or when creation fails.
	 */
	@Nullable
	public Shift pendingShift;

	@NonNull
	public final Executors executors;

	public ShiftsFetcher shiftsFetcher;

	/**
	 * Achievements from the last parsed status response; null until a response has been parsed.
	 */
	public List<Achievement> achievements;

	public boolean waitingForStartShiftResponse;
	public boolean waitingForEndShiftResponse;

	public ShiftStatusUpdater(@NonNull ShiftsApi shiftsApi,
	                          @NonNull ShiftStorage shiftStorage,
	                          @NonNull KeyValueStorage keyValueStorage,
	                          @NonNull BatteryStateProvider batteryStateProvider,
	                          @NonNull String deviceId,
	                          @NonNull ServiceController shiftServiceController,
	                          @NonNull ConfigProvider configProvider,
	                          @NonNull TeamRepository teamRepository,
	                          @NonNull Executors executors) {
		this.shiftsApi = shiftsApi;
		this.batteryStateProvider = batteryStateProvider;
		this.shiftStorage = shiftStorage;
		this.keyValueStorage = keyValueStorage;
		this.deviceId = deviceId;
		
		// A persisted start flag counts only if the last start request went out within
		// SHIFT_RESPONSE_TIMEOUT, so a stale flag from an earlier run does not block new starts.
		// The persisted end flag has no such time limit.
		this.waitingForStartShiftResponse = keyValueStorage.getBoolean("start_shift_mode", false) && isStartShiftRequestRecent();
		this.waitingForEndShiftResponse = keyValueStorage.getBoolean("end shift mode", false);

		this.serviceController = shiftServiceController;
		this.executors = executors;
		this.shiftsFetcher = new ShiftsFetcher(shiftsApi, this, serviceController);

		this.configProvider = configProvider;
		this.teamRepository = teamRepository;
	}

	//region ShiftsFetcher.ShiftStateListener methods

	@NonNull
	@Override
	public Shift parseAndSetShiftResult(@Nullable JSONObject responseJSONObject) {
		ShiftResult shiftResult = new ShiftResult(responseJSONObject);
		Shift shift = shiftResult.shift;
		achievements =shiftResult.achievements;
		// A status that belongs to another device is replaced by a new empty Shift, unless the
		// current shift was started from remote. Either way the result is stored through
		// updateLocalShift.
		if(shift.differentDeviceId && !shiftStartedFromRemote()) {
			BringgLog.info(LogTag.GET_SHIFT, "different device");
			shift = new Shift();

		}
		updateLocalShift(shift);
		return shift;
	}

	@Override
	public boolean isOnShift() {
		return getShift().isOn();
	}

	@Override
	public boolean hasPendingShiftStateRequests() {
		return waitingForStartShiftResponse || waitingForEndShiftResponse;
	}

	@Override
	@NonNull
	public Shift getShift() {
		// A stored id of 0 means no shift. An id with no record in ShiftStorage also falls back to
		// a new Shift, so callers always get a non-null shift.
		if(currentShift == null) {
			final long shiftId = keyValueStorage.getLong("current_shift_id");
			currentShift = shiftId == 0L ? new Shift() : shiftStorage.getShiftById(shiftId);
			if (currentShift == null) {
				currentShift = new Shift();
			}
		}

		return currentShift;
	}

	@Override
	public boolean hasPendingRequestsStartEndShift() {
		// Unlike hasPendingShiftStateRequests, this counts the start flag only while the request
		// is recent. A start that has timed out therefore stops holding back the first status
		// fetch in ShiftsFetcher.
		return isStartShiftPending() || isWaitingForEndShiftResponse();
	}

	//endregion

	public final void updateLocalShift(@NonNull Shift updatedShift) {
		BringgLog.info(TAG, "updating shift\n  local=" + currentShift + "\nupdated=" + updatedShift);
		currentShift = updatedShift;

		final long currentShiftId = currentShift.getId();
		saveShiftAsync(currentShift);

		// A shift with a real id replaces any pending shift.
		if (currentShiftId != 0L) {
			pendingShift = null;
		}

		// Id 0 and an off shift both mean there is no active shift, so the end-shift wait ends and
		// the persisted id and remote flag are dropped. An on shift is persisted and marked as
		// from remote, which keeps later different-device responses from discarding it, and the
		// shift service is started. A shift that is neither on nor off changes no stored keys.
		if (currentShiftId == 0L || updatedShift.isOff()) {
			BringgLog.info(LogTag.END_SHIFT, "got shift ended response from remote");
			stopWaitingForEndShiftResponse();

			keyValueStorage.remove("pref_shift_from_remote");
			keyValueStorage.remove("current_shift_id");
		} else if (updatedShift.isOn()) {
			BringgLog.info(LogTag.START_SHIFT, "got started shift response from remote");
			keyValueStorage.save("current_shift_id", currentShiftId);
			keyValueStorage.save("pref_shift_from_remote", true);
			startShiftStateLogic();
		}
	}

	/**
	 * Get shift status request is ignored if there is a pending start shift or a pending end shift request and waiting is done
	 */
	public void getShiftStatusFromRemote(@NonNull GetShiftResultCallback resultCallback) {
		// ShiftsFetcher decides whether to send this now, go through the server queue, or defer
		// the callback until the first status response arrives.
		shiftsFetcher.getShiftStatusFromRemote(deviceId, new GetShiftStatusResponseCallback(this, resultCallback));
	}

	public boolean isStartShiftPending() {
		return waitingForStartShiftResponse && isStartShiftRequestRecent();
	}

	public void requestCreatePendingShift(boolean approvePreview, @NonNull CreatePendingShiftCallback callback) {
		final ShiftRequest request = new ShiftRequest(deviceId, approvePreview, teamRepository.getSelectedTeamId());
		shiftsApi.createPendingShift(request, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				final ShiftResult shiftResult = new ShiftResult(response);
				// Kept as pendingShift so that startShiftAndMonitor sends its id with the start
				// request.
				final Shift shift = pendingShift = shiftResult.shift;
				callback.onPendingShiftCreated(shift);
			}

			@Override
			public void onError(int responseCode, int errorCode, String errorData) {
				BringgLog.error("Start pending shift", "onErrorStartPendingShift, responseCode=" + errorCode);
				pendingShift = null;
				callback.onPendingShiftCreationFailed(errorCode);
			}
		});

	}

	public void startShiftAndWaitForApproval(boolean approvePreview, @NonNull StartShiftCallback callback) {

		final UserStateActionsProvider actionsProvider = getActionsProvider();

		// Both checks on the BEFORE_START_SHIFT actions fail fast through the callback with a
		// RESULT_CODE value and send no request. approvePreview is passed back as the force flag.
		if(!actionsProvider.areActionsDisplayed(DriverActionRule.BEFORE_START_SHIFT)){
			BringgLog.error("startShiftAndWaitForApproval", "failed - actions not displayed");
			callback.onShiftStartFailedWithOptionToForceNewShift(approvePreview, StartShiftCallback.RESULT_CODE_ACTIONS_NOT_DISPLAYED);
			return;
		}

		if(getActionsProvider().areMandatoryActionsNotFulfilled(DriverActionRule.BEFORE_START_SHIFT)) {
			BringgLog.error("startShiftAndWaitForApproval", "failed - actions not fulfilled");
			callback.onShiftStartFailedWithOptionToForceNewShift(approvePreview, StartShiftCallback.RESULT_CODE_MANDATORY_ACTIONS_NOT_FULFILLED);
			return;
		}



		startShiftAndMonitor(approvePreview, false, callback);
	}

	public final UserStateActionsProvider getActionsProvider() {
		return configProvider.getConfiguration().getUserStateActionsProvider();
	}

	/**
	 * Starts without a callback and asks the server to be told if the start fails.
	 */
	public void startShiftAndNotifyServer(boolean approvePreview) {
		startShiftAndMonitor(approvePreview, true, null);
	}

	public void startShiftAndMonitor(boolean approvePreview, boolean shouldNotifyServerOnFailure, @Nullable StartShiftCallback callback) {
		// A start is refused while a recent start is still awaited or a shift is already on. In
		// the second case the callback still hears onShiftStarted, so a repeated start succeeds
		// without a second request.
		final boolean canStartShift = !isStartShiftPending() && !isOnShift();
		if (canStartShift) {
			// The end wait is cancelled, and the start time and start flag are persisted before
			// sending. This lets isStartShiftPending and the constructor see the wait even after a
			// restart.
			stopWaitingForEndShiftResponse();
			BringgLog.debug(TAG, "start waiting for start shift response");
			waitingForStartShiftResponse = true;
			keyValueStorage.save("key_last_start_shift_ms", System.currentTimeMillis());
			keyValueStorage.save("start_shift_mode", true);

			// Carries the pending shift's id if one was created, otherwise 0.
			ShiftRequest request = new ShiftRequest(
					deviceId,
					approvePreview,
					teamRepository.getSelectedTeamId(),
					pendingShift != null ? pendingShift.getId() : 0L,
					shouldNotifyServerOnFailure
			);
            shiftsApi.startShift(request, new StartShiftResponseCallback(this, callback));
		} else {
			BringgLog.warn(TAG, "startShiftAndMonitorResponseStatus - cannot request start shift: isWaitingForStartShiftResponse = "
					+ isStartShiftPending() + ", isOnShift = " + isOnShift());
			if (callback != null && isOnShift()) {
				callback.onShiftStarted();
			}
		}
	}
	
	/**
	 * Adopts a shift started elsewhere without a server round trip. The shift is marked on locally
	 * and persisted with the remote flag, so different-device status responses keep it, and the
	 * shift service is started.
	 */
	public void startShiftFromRemote(long shiftId) {
		stopWaitingForEndShiftResponse();
		currentShift = new Shift(shiftId);
		currentShift.start();
		keyValueStorage.save("pref_shift_from_remote", true);
		keyValueStorage.save("current_shift_id", shiftId);
		saveShiftAsync(currentShift);
		pendingShift = null;
		startShiftStateLogic();
	}
	
	public void startShiftStateLogic() {
		BringgLog.info(LogTag.START_SHIFT, "startShiftStateLogic" + ", starting foreground service now" +
				", currentForegroundServiceState=" + (serviceController.isShiftServiceActive() ? "RUNNING" : "DOWN"));
		serviceController.startShiftService();
	}

	public boolean isStartShiftRequestRecent() {
		// Example: a start sent at 1,000 ms is recent until 10,999 ms. At 11,000 the difference
		// equals the timeout and the result is false.
		return System.currentTimeMillis() - keyValueStorage.getLong("key_last_start_shift_ms") < SHIFT_RESPONSE_TIMEOUT;
	}

	public void endShift(@NonNull final EndShiftCallback callback, @Nullable Location endShiftLocation) {

		final UserStateActionsProvider actionsProvider = getActionsProvider();

		if(!actionsProvider.areActionsDisplayed(DriverActionRule.BEFORE_END_SHIFT)){
			BringgLog.error(LogTag.END_SHIFT, "failed - actions not displayed");
			callback.onEndShiftFailure(StartShiftCallback.RESULT_CODE_ACTIONS_NOT_DISPLAYED);
			return;
		}

		if(getActionsProvider().areMandatoryActionsNotFulfilled(DriverActionRule.BEFORE_END_SHIFT)) {
			BringgLog.error(LogTag.END_SHIFT, "failed - actions not fulfilled");
			callback.onEndShiftFailure(StartShiftCallback.RESULT_CODE_MANDATORY_ACTIONS_NOT_FULFILLED);
			return;
		}
		BringgLog.info(LogTag.END_SHIFT, "endShift called, starting end shift request logic");

		// The shift is ended locally before the request goes out, so getShift reports it off
		// whatever the server answers. The wait flag is set and persisted only once, but every
		// call still sends a request.
		endShiftLocally();

		if (!isWaitingForEndShiftResponse()) {
			BringgLog.debug(TAG, "waiting for end shift response");
			waitingForEndShiftResponse = true;
			keyValueStorage.save("end shift mode", true);
		}

		// Sends the battery level and the optional end location along with the request.
		shiftsApi.endShift(batteryStateProvider.getBatteryState().getLevel(), endShiftLocation,
				new EndShiftResponseCallback(this, callback));
	}

	public void stopShiftService() {
		stopWaitingForEndShiftResponse();
		serviceController.stopShiftService();
	}

	/**
	 * @throws JSONException if could not parse result
	 */
	public List<Shift> fetchShiftsHistory() throws JSONException {
		return shiftsFetcher.fetchShiftsHistory();
	}

	public List<Achievement> getAchievements() {
		return achievements;
	}

	public void shiftAck(int ackType, long shiftId, String message, @Nullable HttpResponseCallback httpResponseCallback) {
		shiftsApi.shiftAck(ackType, shiftId, deviceId, message, httpResponseCallback);
	}

	public void stopWaitingForEndShiftResponse() {
		BringgLog.debug(TAG, "stopped waiting for end shift response");

		waitingForEndShiftResponse = false;
		keyValueStorage.save("end shift mode", false);
	}

	@Override
	public boolean isWaitingForEndShiftResponse() {
		return waitingForEndShiftResponse;
	}

	public void endShiftLocally() {
		final Shift shift = getShift();
		// Only a shift that is on is ended and saved. Removing the persisted id and remote flag
		// means the next lazy load in getShift yields an empty Shift.
		if(shift != null && shift.isOn()) {
			shift.end();
			saveShiftAsync(shift);

			keyValueStorage.remove("pref_shift_from_remote");
			keyValueStorage.remove("current_shift_id");

			BringgLog.info(LogTag.END_SHIFT, "shift ended locally, shift=" + shift + ", time on shift=" + DateUtils.formatElapsedTime(shift.getTimeFromStart()));
		}
	}

	/**
	 * Writes run on the disk executor and are not awaited; a null shift is skipped.
	 */
	public final void saveShiftAsync(Shift shift) {
		if (shift != null) {
			executors.disk().execute(new Runnable() {
				@Override
				public void run() {
					shiftStorage.updateShift(shift);
				}
			});
		}
	}


	public void syncShiftStateWithServerForceBypassQueue(@NonNull GetShiftResultCallback callback) {
		// A request that is sent never goes through the queue. Before the first successful status,
		// ShiftsFetcher may still defer it behind pending requests.
		shiftsFetcher.syncShiftStateWithServerForceBypassQueue(deviceId, new GetShiftStatusResponseCallback(this, callback));
	}

	public boolean shiftStartedFromRemote() {
		return keyValueStorage.getBoolean("pref_shift_from_remote", false);
	}

	@Override
	public long getShiftIdByRule(@NonNull DriverActionRule rule) {
		// BEFORE_END_SHIFT uses the in-memory shift's id if one is loaded, otherwise the persisted
		// id. BEFORE_START_SHIFT uses the pending shift's id or 0. Every other rule gives 0.
		switch (rule) {
			default:
				return 0;
			case BEFORE_END_SHIFT:
				final Shift shift =  currentShift;
				return (shift != null) ? shift.getId() : keyValueStorage.getLong("current_shift_id");
			case BEFORE_START_SHIFT:
				return (pendingShift != null) ? pendingShift.getId() : 0;
		}
	}
}
