/*
 * Tracks the device location through the fused location provider and shares it with the rest of
 * the app. updateAndStartLocationWithPermissionCheck builds a request from frequencyCallback's
 * parameters and registers this object as the callback on a dedicated looper thread.
 * onLocationResult and onLocationAvailability then feed handleLocation and the availability
 * LiveData. handleLocation drops stale fixes and ignores fixes while off shift; otherwise it
 * updates lastLocation, the LiveData, the stored timestamp and every registered listener.
 * getLastLocation serves the cached fix when it is recent, otherwise falls back to the platform's
 * last known GPS or passive fix, and disconnect clears the cached state and removes the updates.
 */
package evlaria.location.updates;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.callbacks.CallbackAdapter;

import com.bringg.evlaria.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.Task;

import evlaria.PermissionVerifier;
import evlaria.controllers.UserStatusUpdater;
import evlaria.controllers.monitored_objects.SpeedMonitor;
import evlaria.location.GoogleApiTaskErrorListener;
import evlaria.logging.BringgLog;
import evlaria.providers.LocationProvider;
import evlaria.providers.LocationUpdateProvider;
import evlaria.providers.ShiftStateProvider;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.util.Utils;

import locationcallbacks.LastLocationSuccessListener;
import locationcallbacks.LocationUpdatesFailureListener;
import locationcallbacks.RemoveUpdatesFailureHandler;
import locationcallbacks.RemoveUpdatesSuccessListener;

import requestcallbacks.LocationUpdatesSuccessListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Extends LocationCallback so the same object is passed to requestLocationUpdates and to
 * removeLocationUpdates; stopping updates needs this same instance.
 */
public class LocationManager extends LocationCallback implements LocationUpdateProvider, LocationProvider {

    /**
     * Storage key holding the wall-clock millis of the last location accepted by handleLocation;
     * getLastLocationUpdateReceivedAt reads it back.
     */
    public static final String PREF_KEY_LAST_LOCATION_UPDATE_AT = "pref_last_location_update_at";

    @NonNull
    public final Context context;

    @NonNull
    public final KeyValueStorage storage;

    @NonNull
    public final FusedLocationProviderClient fusedLocationClient;

    /**
     * Supplies the interval and priority for every request built here; it is asked afresh on each
     * call.
     */
    @NonNull
    public final LocationFrequencyCallback frequencyCallback;

    /**
     * Looper of the LocationManagerThread started in the constructor; location callbacks
     * registered with it run on that thread, not the main thread.
     */
    @NonNull
    public final Looper looper;

    @NonNull
    public final PermissionVerifier permissionVerifier;

    @NonNull
    public final ShiftStateProvider shiftStateProvider;

    @NonNull
    public final UserStatusUpdater userStatusUpdater;

    /**
     * Posted from handleLocation and cleared to null by disconnect; exposed to observers through
     * getLastKnownLocation.
     */
    @NonNull
    public final MutableLiveData<Location> lastLocationData = new MutableLiveData<>();

    /**
     * Backed by ConcurrentHashMap, so listeners can be added or removed while handleLocation
     * iterates without a ConcurrentModificationException; adding the same listener twice has no
     * effect.
     */
    @NonNull
    public final Set<LocationListener> locationListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Starts as false and is written with postValue, so observers get changes asynchronously and
     * getValue can briefly lag a value that was just posted.
     */
    @NonNull
    public final MutableLiveData<Boolean> locationAvailableData = new MutableLiveData<>(false);

    /**
     * Request active with the fused client; compared with each newly built request to skip
     * re-registering, and checked by disconnect and onLocationAvailability.
     */
    @Nullable
    public LocationRequest registeredRequest;

    /**
     * Request handed to requestLocationUpdates whose outcome is not yet known; set just before
     * that call and reset to null if building or sending it throws.
     */
    @Nullable
    public LocationRequest pendingRequest;

    /**
     * Passed to the settings-check callback when location permission is missing; may be null.
     */
    @Nullable
    public GoogleApiTaskErrorListener googleApiTaskErrorListener;

    /**
     * Latest settings check; a new one starts only when this is null or complete, so repeated
     * calls without permission do not stack checks.
     */
    @Nullable
    public Task<LocationSettingsResponse> settingsTask;

    // keep reference for comparison, so we can ignore stale location updates
    @Nullable
    public Location lastLocation;

    public LocationManager(
            @NonNull Context context,
            @NonNull KeyValueStorage storage,
            @NonNull LocationFrequencyCallback frequencyCallback,
            @NonNull PermissionVerifier permissionVerifier,
            @NonNull ShiftStateProvider shiftStateProvider,
            @NonNull UserStatusUpdater userStatusUpdater) {

        this.context = context;
        this.storage = storage;
        this.frequencyCallback = frequencyCallback;
        this.permissionVerifier = permissionVerifier;
        this.shiftStateProvider = shiftStateProvider;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        this.userStatusUpdater = userStatusUpdater;

        // Each instance starts its own thread; getLooper waits until the thread's looper exists,
        // so the field is ready when the constructor returns.
        final HandlerThread thread = new HandlerThread("LocationManagerThread");
        thread.start();

        looper = thread.getLooper();
    }

    /**
     * True only for a non-null fix less than two minutes (120000 ms) old by the system clock. For
     * example, a fix 90 s old is recent and one 3 min old is not; a fix stamped in the future has
     * a negative age and counts as recent.
     */
    public final boolean isLocationRecent(@Nullable Location location) {
        return location != null && System.currentTimeMillis() - location.getTime() < TimeUnit.MINUTES.toMillis(2);
    }

    public final void handleLocation(@NonNull Location location) {
        // this is a stale location, no point in handling it any further
        if (isLocationRecent(lastLocation) && !isLocationRecent(location)) {
            // Drops a stale fix only when it would replace a recent one; if the cached fix is also
            // stale or null, even an old fix is accepted.
            return;
        }

        location.getLatitude();
        location.getLongitude();

        // update location availability if needed
        final Boolean isAvailable = locationAvailableData.getValue();
        // Any fix that gets past the staleness check marks location as available, including fixes
        // that are then ignored off shift.
        if (isAvailable == null || !isAvailable) {
            locationAvailableData.postValue(true);
        }

        // ignore location updates while not on shift
        if (!shiftStateProvider.isOnShift()) {
            return;
        }

        // Runs before lastLocation is replaced, so the speed monitor receives the previous fix
        // together with the new one.
        SpeedMonitor.getInstance().onNewLocation(location, lastLocation);

        lastLocation = location;
        lastLocationData.postValue(location);
        // Stores the time of receipt from the system clock, not the fix's own timestamp.
        storage.save(PREF_KEY_LAST_LOCATION_UPDATE_AT, System.currentTimeMillis());

        // Listeners run synchronously on the caller's thread: the location looper for fused
        // updates, or whichever thread called getLastLocation for the fallback path.
        for (LocationListener listener : locationListeners) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * Posts the value and forwards it to userStatusUpdater only when it differs from the current
     * LiveData value or there is none. For example, with false stored, updateGpsState(false) does
     * nothing, while updateGpsState(true) posts true and reports it.
     */
    public final void updateGpsState(boolean newValue) {
        final Boolean isAvailable = locationAvailableData.getValue();
        if (null == isAvailable || newValue != isAvailable) {
            locationAvailableData.postValue(newValue);
            userStatusUpdater.updateGPSConfiguration(newValue);
        }
    }

    /**
     * Always clears the cached fix, but clears listeners and removes updates only when a request
     * is registered; pendingRequest is not touched here.
     */
    public void disconnect() {
        // clear last location value
        lastLocation = null;
        lastLocationData.postValue(null);

        BringgLog.info("LocationManager", "disconnecting location updates, registeredRequest=" + registeredRequest);

        // already disconnected, can't remove request
        if (registeredRequest == null) {
            BringgLog.warn("remove location request", "no requests were made");
            return;
        }

        locationListeners.clear();

        // Removal is asynchronous; the outcome goes to the success listener, which receives this
        // manager, or to the shared failure handler, and registeredRequest is not changed on this
        // line.
        fusedLocationClient.removeLocationUpdates(this)
                .addOnSuccessListener(new RemoveUpdatesSuccessListener(this))
                .addOnFailureListener(RemoveUpdatesFailureHandler.INSTANCE);
    }

    @NonNull
    public LiveData<Location> getLastKnownLocation() {
        return lastLocationData;
    }

    @Nullable
    @Override
    public Location getLastLocation() {
        // A recent cached fix is returned without checking the permission or asking any provider.
        if (isLocationRecent(lastLocation)) {
            return lastLocation;
        }

        // app has no permission to access location on users device, return null
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            BringgLog.error("LocationManager", "can't get last location, ACCESS_FINE_LOCATION permission not granted, returning null location");
            return null;
        }

        // Asks in the background for a fresh high-accuracy fix; its result arrives later through
        // LastLocationSuccessListener and cannot change what this call returns.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener(new LastLocationSuccessListener(this));

        // fall back to the last known location of the android LocationManager
        Location resultLocation = lastLocation;
        // If the system service is unavailable, resultLocation stays the cached fix, which at this
        // point is stale or null.
        android.location.LocationManager locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // The GPS provider's fix is preferred; the passive provider is asked only when that
            // fix is null or older than two minutes, and its answer is returned even if it too is
            // stale or null.
            resultLocation = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (!isLocationRecent(resultLocation)) {
                resultLocation = locationManager.getLastKnownLocation(android.location.LocationManager.PASSIVE_PROVIDER);
            }
        }

        // The fallback fix goes through handleLocation only when it is recent and the cache is
        // not, so listeners see it; the shift check there still applies.
        if (isLocationRecent(resultLocation) && !isLocationRecent(lastLocation)) {
            handleLocation(resultLocation);
        }

        return resultLocation;
    }

    public long getLastLocationUpdateReceivedAt() {
        return storage.getLong(PREF_KEY_LAST_LOCATION_UPDATE_AT);
    }

    /**
     * Reads a key that this class never writes and returns whatever the storage holds for it.
     */
    public long getTimeLocationClientConnectedAt() {
        return storage.getLong("pref_location_client_connected_at");
    }

    @NonNull
    @Override
    public LiveData<Boolean> isLocationAvailable() {
        return locationAvailableData;
    }

    @Override
    public void onLocationAvailability(LocationAvailability availability) {
        super.onLocationAvailability(availability);

        final boolean isAvailable = availability.isLocationAvailable();
        BringgLog.info("LocationManager", "got locationAvailability update, available=" + isAvailable);
        // Posts the reported availability directly; unlike updateGpsState, it does not notify
        // userStatusUpdater.
        locationAvailableData.postValue(isAvailable);

        // Starts updates once location is reported available and no request is either registered
        // or in flight.
        if (isAvailable && registeredRequest == null && pendingRequest == null) {
            updateAndStartLocationWithPermissionCheck();
        }
    }

    @Override
    public void onLocationResult(LocationResult result) {
        super.onLocationResult(result);

        // got a location update while not on shift, disconnect and ignore it
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("LocationManager", "got location update while not on shift, disconnecting location updates");
            // disconnect also clears the cached fix, so a later getLastLocation will not return a
            // fix from the previous shift state.
            disconnect();
            return;
        }

        Location location = result.getLastLocation();
        // A result can carry no fix; nothing changes in that case.
        if (location == null) {
            return;
        }

        handleLocation(location);
    }

    @Override
    public void registerLocationListener(@NonNull LocationListener listener) {
        locationListeners.add(listener);
    }

    /**
     * Read once when a settings check starts, so replacing it later does not affect a check that
     * is already running.
     */
    public void setGoogleApiTaskErrorListener(@Nullable GoogleApiTaskErrorListener googleApiTaskErrorListener) {
        this.googleApiTaskErrorListener = googleApiTaskErrorListener;
    }

    @Override
    public void unRegisterLocationListener(@NonNull LocationListener listener) {
        locationListeners.remove(listener);
    }

    /**
     * Has two paths. Without fine location permission it only starts a settings check and asks for
     * the missing permissions, then returns without requesting updates. With permission it builds
     * a request and registers it, unless an equal request is already registered or pending.
     */
    @SuppressLint("MissingPermission")
    public void updateAndStartLocationWithPermissionCheck() {
        // app has no permission to access location on users device, check if can request
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            BringgLog.error("LocationManager", "can't start location updates, ACCESS_FINE_LOCATION permission not granted");
            GoogleApiTaskErrorListener errorListener = googleApiTaskErrorListener;

            if( settingsTask == null || settingsTask.isComplete()) {
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

                // The settings check uses the registered request if there is one, otherwise a
                // request built from the current frequency parameters, so it checks the settings
                // that would actually be requested.
                LocationRequest request = registeredRequest;
                if( request == null )
                {
                    LocationUpdateParams locationUpdateParams = frequencyCallback.createLocationUpdateParams();
                    request = registeredRequest;
                    if (request == null) {
                        final long timeIntervalInMilliseconds = locationUpdateParams.getLocationUpdateInterval();
                        final int priority = locationUpdateParams.getPriority();

                        // Create the location request to start receiving updates
                        request = LocationRequest.create();
                        request.setFastestInterval(timeIntervalInMilliseconds);
                        request.setInterval(timeIntervalInMilliseconds);
                        request.setPriority(priority);

                    }
                }
                builder.addLocationRequest(request);
                settingsTask = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());
                // errorListener is the listener captured when this method was entered.
                settingsTask.addOnCompleteListener(new CallbackAdapter(this, errorListener));
            }

            // request the missing location permissions
            String[] missingPermissions = permissionVerifier.getPendingLocationPermissions(context);
            if (missingPermissions.length != 0) {
                BringgLog.info("LocationManager", "missing permissions");
                permissionVerifier.requestPermission(context, R.string.permission_location, missingPermissions);
            }

            return;
        }

        try {
            LocationUpdateParams locationUpdateParams = frequencyCallback.createLocationUpdateParams();

            final long timeIntervalInMilliseconds = locationUpdateParams.getLocationUpdateInterval();
            final int priority = locationUpdateParams.getPriority();

            LocationRequest request = LocationRequest.create();
            // The fastest interval equals the normal interval; for example, an interval of 10000
            // ms asks for a fix every 10 s and at most one per 10 s.
            request.setFastestInterval(timeIntervalInMilliseconds);
            request.setInterval(timeIntervalInMilliseconds);
            request.setPriority(priority);

            // request is the same as registered or pending request, can be ignored
            if (request.equals(registeredRequest) || (request.equals(pendingRequest))) {
                // Relies on LocationRequest.equals comparing the request settings, so a request
                // rebuilt from unchanged parameters is not registered again.
                return;
            }

            // Set before the call, so a second invocation while this one is in flight finds the
            // request pending and returns early.
            pendingRequest = request;
            BringgLog.info("LocationManager", "updating location request, updateParams=" + locationUpdateParams +
                    ", request=" + request + ", registeredRequest=" + registeredRequest);
            // Fixes and availability changes arrive on the looper thread; the success listener
            // receives the request itself, and the failure listener only this manager.
            fusedLocationClient.requestLocationUpdates(request, this, looper)
                    .addOnSuccessListener(new LocationUpdatesSuccessListener(this, request))
                    .addOnFailureListener(new LocationUpdatesFailureListener(this));
        } catch (Throwable error) {
            // Clears pendingRequest so that the next call is not skipped as a duplicate; the error
            // is only logged.
            pendingRequest = null;
            BringgLog.error("LocationManager","error requesting location updates, error=\n" + Utils.stackTraceToString(error));
        }
    }
}
