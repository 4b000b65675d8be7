/*
 * CallbackAdapter packs eleven callback shapes into one class. Each constructor stores a target,
 * an argument and a kind number from 4 to 14. Only onClick branches on kind. Every other method
 * casts target and argument to the one pair of types its constructor takes. The callbacks cover
 * phone login, dialog clicks, location-settings results, endpoint changes, home geofence
 * transitions, reloading stored requests into the request queue, ending a shift, and recording
 * remote-config fetch status.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvoria.client.content.Consts;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.util.NavigationUtil;
import com.galvoria.client.util.ui.ForegroundAwareContext;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

import evlaria.OnShiftEndedEventListener;
import evlaria.account.EndPointChangeListener;
import evlaria.account.LoginResponse;
import evlaria.account.LoginResponseFetcher;
import evlaria.account.UserAccount;
import evlaria.connection.http.base.RequestQueue;
import evlaria.connection.http.models.WrappedRequest;
import evlaria.location.GoogleApiTaskErrorListener;
import evlaria.location.geofence.BringgGeofence;
import evlaria.location.geofence.HomeGeofence;
import evlaria.location.home.HomeStateHelper;
import evlaria.location.regiondetection.MonitoredRegion;
import evlaria.location.updates.LocationManager;
import evlaria.logging.BringgLog;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.storage.cachestorage.RequestCacheDB;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;


/**
 * One adapter stands in for many single-method callbacks; kind, fixed by the constructor, says
 * which pair of objects target and argument hold, and each callback method casts them back on the
 * assumption that it is only called on an instance built for it. Kinds 0 to 3 were transport-runtime's
 * Uploader, Firebase components' OptionalProvider and Crashlytics' report-sender lambdas (R8
 * Uploader.c/i, DataTransportCrashlyticsReportSender.c, in no served jar); the libraries run their own.
 */
public final class CallbackAdapter implements Continuation, OnShiftEndedEventListener, IDialogAction, LoginResponseFetcher, EndPointChangeListener,
		RequestCacheDB.DataBaseCallBack, MonitoredRegion.OnRegionChangedCallback, OnCompleteListener {

	public final Object target;
	public final Object argument;
	/**
	 * Read only by onClick, which splits kinds 6, 7 and 8 and sends every other kind to its
	 * default branch.
	 */
	public final int kind;

	/**
	 * Kind 11 serves onEndpointSaved.
	 */
	public CallbackAdapter(UserAccount target, EndPointChangeListener argument) {
		kind = 11;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Kind 12 serves onRequestsLoadedFromDB.
	 */
	public CallbackAdapter(RequestQueue target, RequestQueue.RequestsLoadedCallback argument) {
		kind = 12;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Kind 13 serves onRegionChanged.
	 */
	public CallbackAdapter(HomeStateHelper target, HomeGeofence argument) {
		kind = 13;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Kind 14 serves onComplete for a location-settings check.
	 */
	public CallbackAdapter(LocationManager target, GoogleApiTaskErrorListener argument) {
		kind = 14;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Kind 5 serves onShiftEnded.
	 */
	public CallbackAdapter(BringgApp target, StateManager argument) {
		kind = 5;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Kind 6 makes onClick open the overlay-permission settings.
	 */
	public CallbackAdapter(PermissionsManager target, Activity argument) {
		kind = 6;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Kind 7 makes onClick pause the task and go back.
	 */
	public CallbackAdapter(TaskActivity target, Task argument) {
		kind = 7;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Kind 8 makes onClick start navigation to the waypoint.
	 */
	public CallbackAdapter(ForegroundAwareContext target, Waypoint argument) {
		kind = 8;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Kind 9 reaches onClick's default branch, which messages the waypoint's customer.
	 */
	public CallbackAdapter(WayPointFragment target, Waypoint argument) {
		kind = 9;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Kind 10 serves login, with the string passed as the last loginWithPhone argument.
	 */
	public CallbackAdapter(UserAccount target, String argument) {
		kind = 10;
		this.target = target;
		this.argument = argument;
	}

	/**
	 * Kind 4 serves then. The date becomes the recorded fetch time when a fetch succeeds.
	 */
	public CallbackAdapter(ConfigFetchHandler target, Date date) {
		kind = 4;
		this.target = target;
		argument = date;
	}

	@Override
	public LoginResponse login(String credentials, String validation, String merchantUuid) {
		return ((UserAccount) target).apiManager.loginWithPhone(credentials, validation, merchantUuid, (String) argument);
	}

	@Override
	public void onClick() {
		// The default branch casts target to WayPointFragment, so a non-null target of any other
		// unlisted kind throws ClassCastException here.
		switch (kind) {
			case 6:
				PermissionsManager permissionsManager = (PermissionsManager) target;
				Activity activity = (Activity) argument;
				// When the overlay settings cannot be resolved for this activity, the click does
				// nothing. Otherwise the system settings screen for the fixed package URI opens,
				// and its result comes back under REQUEST_CODE_SYSTEM_ALERT_WINDOW.
				if (permissionsManager.canResolveOverlaySettings(activity)) {
					Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
					intent.setData(Uri.parse("package:com.bringg.deliverymuch"));
					activity.startActivityForResult(intent, Consts.RequestCodes.REQUEST_CODE_SYSTEM_ALERT_WINDOW);
					return;
				}
				return;
			case 7:
				TaskActivity.pauseAndGoBack((TaskActivity) target, (Task) argument);
				return;
			case 8: {
				ForegroundAwareContext foregroundContext = (ForegroundAwareContext) target;
				Waypoint waypoint = (Waypoint) argument;
				NavigationUtil.navigateAction((Context) foregroundContext, waypoint);
				return;
			}
			default: {
				WayPointFragment fragment = (WayPointFragment) target;
				Waypoint waypoint = (Waypoint) argument;
				WayPointFragment.WayPointFragmentInteractionListener mListener = fragment.mListener;
				// A null listener means no one receives the click, so it is dropped.
				if (mListener != null) {
					mListener.onMessageCustomer(waypoint);
				}
				return;
			}
		}
	}

	@Override
	public void onComplete(com.google.android.gms.tasks.Task task) {
		LocationManager locationManager = (LocationManager) target;
		GoogleApiTaskErrorListener listener = (GoogleApiTaskErrorListener) argument;

		Objects.requireNonNull(locationManager);
		Exception result = task.getException();
		// Any ApiException marks GPS as unusable, as long as a listener is present. Only the
		// RESOLUTION_REQUIRED status is passed on to the listener, and a ClassCastException it
		// throws is swallowed.
		if (result instanceof ApiException && listener != null) {
			ApiException apiException = (ApiException) result;

			locationManager.updateGpsState(false);

			switch (apiException.getStatusCode()) {
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					try {
						listener.onGoogleApiTaskError(apiException);
					} catch (ClassCastException e) {
						// Ignore
					}
					break;
			}
		}
		// On success, GPS counts as usable only if it is both present and usable. For example,
		// present true and usable false gives false.
		if (task.isSuccessful()) {
			LocationSettingsResponse locationSettingsResponse = (LocationSettingsResponse) task.getResult();
			LocationSettingsStates locationSettingsStates = locationSettingsResponse.getLocationSettingsStates();
			locationManager.updateGpsState(locationSettingsStates.isGpsPresent() && locationSettingsStates.isGpsUsable());
		}
		// Cleared after every completion, whether the task succeeded or failed.
		locationManager.settingsTask = null;
	}

	@Override
	public void onEndpointSaved() {
		UserAccount userAccount = (UserAccount) target;
		EndPointChangeListener endPointChangeListener = (EndPointChangeListener) argument;

		// The region is reloaded from the environment store before the wrapped listener is told,
		// so the listener sees the new region.
		userAccount.setRegion(userAccount.environmentStore.getRegion());
		endPointChangeListener.onEndpointSaved();
	}

	@Override
	public void onRegionChanged() {
		HomeStateHelper homeStateHelper = (HomeStateHelper) target;
		HomeGeofence homeGeofence = (HomeGeofence) argument;

		Objects.requireNonNull(homeStateHelper);
		boolean exitTransition = homeGeofence.isExitTransition();
		boolean shouldTriggerEnter = false;
		boolean shouldTriggerExit;
		// An exit fires for the plain exit geofence when a fallback item from that home is pending
		// or the device is in the home. It fires for the beacon-service exit geofence when the
		// device is in the home area. For example, a plain exit geofence with no pending item and
		// isInHome false does not fire.
		if (exitTransition) {
			String requestId = homeGeofence.getRequestId();
			long homeId = homeGeofence.getHomeId();
			if (homeStateHelper.homeGeofenceManager.isExitHomeGeofence(requestId)) {
				shouldTriggerExit = homeStateHelper.homeGeofenceManager.hasPendingFallbackItemFromHome(homeId)
						? true : homeStateHelper.homeGeofenceManager.isInHome(homeId);
			} else if (homeStateHelper.homeGeofenceManager.isExitHomeGeofenceForBeaconService(requestId)) {
				shouldTriggerExit = homeStateHelper.homeGeofenceManager.isAtHomeArea(homeId);
			} else {
				shouldTriggerExit = false;
			}
		} else {
			shouldTriggerExit = false;
		}
		// Enter is checked only when no exit fired. It fires when the device is not yet in the
		// home, and for the plain geofence also only when no fallback item from that home is
		// pending.
		if (!shouldTriggerExit) {
			if (homeGeofence.isEnterTransition()) {
				String requestId = homeGeofence.getRequestId();
				long homeId = homeGeofence.getHomeId();
				boolean inHome;
				if (homeStateHelper.homeGeofenceManager.isEnteredHomeGeofence(requestId)) {
					if (!homeStateHelper.homeGeofenceManager.hasPendingFallbackItemFromHome(homeId)) {
						inHome = homeStateHelper.homeGeofenceManager.isInHome(homeId);
						shouldTriggerEnter = !inHome;
					}
				} else if (homeStateHelper.homeGeofenceManager.isEnteredHomeGeofenceForBeaconService(requestId)) {
					inHome = homeStateHelper.homeGeofenceManager.isAtHomeArea(homeId);
					shouldTriggerEnter = !inHome;
				}
			}
			// Neither transition qualified, so nothing is logged or triggered.
			if (!shouldTriggerEnter) {
				return;
			}
		}
		// A label for the log line only. Exit-only triggers show "exit", and a geofence reporting
		// both transitions shows "enter".
		String transition = homeGeofence.isEnterTransition() ? "enter" : homeGeofence.isExitTransition() ? "exit" : "unknown";
		homeGeofence.getRequestId();
		BringgLog.info("HomeStateHelper", "home " + transition + " monitored region trigger geofence for " + homeGeofence);
		// The home geofence is converted to a GPS geofence before it reaches the smart alert
		// manager.
		BringgGeofence gpsGeofence = BringgGeofence.Companion.gpsGeofence(homeGeofence);
		homeStateHelper.smartAlertManager.onGeofenceTriggered(gpsGeofence);
	}

	@Override
	public void onRequestsLoadedFromDB(List list) {
		RequestQueue requestQueue = (RequestQueue) target;
        RequestQueue.RequestsLoadedCallback requestsLoadedCallback = (RequestQueue.RequestsLoadedCallback) argument;

        // Emptied first so that the stored requests replace whatever was queued, rather than
        // adding to it.
        requestQueue.queue.clear();

        if (list.isEmpty()) {
            BringgLog.info("RequestQueue", "request queue loaded, no stored requests");
        } else {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                WrappedRequest wrappedRequest = (WrappedRequest) it.next();
                // A request that must be unique is queued only when the unique set accepts it. A
                // later stored request that the set already holds is skipped without logging.
                if (!requestQueue.shouldBeUniqueInQueue(wrappedRequest.getMethod(), wrappedRequest.getUrl())
                        || requestQueue.uniqueRequests.add(wrappedRequest)) {
                    // A failed offer is only logged. The request is still checked for pending
                    // status and logged as loaded.
                    if (!requestQueue.queue.offer(wrappedRequest)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("queue can't insert stored request=");
                        sb.append(wrappedRequest);
                        sb.append(", queue size=");
                        sb.append(requestQueue.queue.size());
                        BringgLog.error("RequestQueue", sb.toString());
                    }
                    if (RequestQueue.shouldBePendingRequest(wrappedRequest)) {
                        requestQueue.addPendingRequest(wrappedRequest);
                    }
                    BringgLog.info("RequestQueue", "request queue loaded stored request " + wrappedRequest);
                }
            }
        }
        // Runs for every load, including an empty list, so the caller always learns that loading
        // finished.
        requestsLoadedCallback.onLoadingDone();
    }

	@Override
	public void onShiftEnded() {
		BringgApp bringgApp = (BringgApp) target;
		StateManager stateManager = (StateManager) argument;

		Objects.requireNonNull(bringgApp);
		// The shift is ended in local state before the app's own shift-end handling runs.
		stateManager.endShiftLocally();
		bringgApp.onShiftEnd();
	}

	@Override
	public Object then(com.google.android.gms.tasks.Task task) {
		ConfigFetchHandler configFetchHandler = (ConfigFetchHandler) target;
		Date date = (Date) argument;

		Objects.requireNonNull(configFetchHandler);
		// The metadata records status -1 plus the fetch time on success, 2 for a throttled fetch,
		// and 1 for any other exception. A failed task with no exception writes nothing. Each
		// write holds the metadata lock object and is applied asynchronously.
		if (task.isSuccessful()) {
			ConfigMetadataClient metadataClient = configFetchHandler.h;
			synchronized (metadataClient.b) {
				metadataClient.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
			}
		} else {
			Exception exception = task.getException();
			if (exception != null) {
				if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
					ConfigMetadataClient metadataClient = configFetchHandler.h;
					synchronized (metadataClient.b) {
						metadataClient.a.edit().putInt("last_fetch_status", 2).apply();
					}
				} else {
					ConfigMetadataClient metadataClient = configFetchHandler.h;
					synchronized (metadataClient.b) {
						metadataClient.a.edit().putInt("last_fetch_status", 1).apply();
					}
				}
			}
		}
		// Returns the same task, so a chained continuation sees the original outcome.
		return task;
	}
}
