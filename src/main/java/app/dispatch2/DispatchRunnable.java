/*
 * Packs one of fourteen deferred actions into a single Runnable. Each constructor stores a kind
 * code and three untyped objects, and run() switches on that code, casts the objects back and
 * carries out the action. The actions forward performance metrics or a config value, draw task
 * geofences on a map, upload a profile image, claim a task by scan, fetch or submit shifts, check
 * a checkout smart alert, or load a masked customer phone number. Some actions chain: kind 6
 * compresses a bitmap and queues kind 7 on the network executor, and kind 10 posts a shift request
 * and then queues kind 11 on the main thread. Results reach callers through LiveData postValue or
 * callbacks, not return values.
 */
package app.dispatch2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.perf.session.PerfSession;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.perf.transport.TransportManager;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.GaugeMetric;
import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.PerfMetric;
import com.google.firebase.perf.v1.TraceMetric;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.gson.JsonObject;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.ui.activities.debug.HomeMapActivity;

import evlaria.account.UserAccount;
import evlaria.actions.ImageUtil;
import evlaria.connection.TaskResponseParser;
import evlaria.connection.http.api.ScanApiManager;
import evlaria.connection.http.api.ShiftApiManager;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.ShiftRequest;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.content.ResultCallback;
import evlaria.driver.model.result.ImageUploadResult;
import evlaria.driver.model.result.TakeOwnershipResult;
import evlaria.location.geofence.BringgGeofence;
import evlaria.location.geofence.TaskGeofence;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.location.regiondetection.SmartAlertManager;
import evlaria.logging.BringgLog;
import evlaria.models.ResponseData;
import evlaria.models.User;
import evlaria.models.Waypoint;
import evlaria.models.tasks.Task;
import evlaria.providers.CustomerPhoneProvider;
import evlaria.util.ext.StringExtensions;

import phone.MaskedPhoneCallback;

import java.util.Collection;
import java.util.Objects;

import org.json.JSONObject;

/* Runs one of several deferred actions; the constructor used selects which one via kind. */
public final class DispatchRunnable implements Runnable {
    /**
     * Picks the branch of run(); each constructor sets it once to a value from 0 to 13. Kind 13
     * has no case label of its own and is handled by the default branch.
     */
    public final int kind;
    /**
     * The object that performs the action. Its real type depends on kind, and run() casts it back
     * without checking, so a mismatch would throw ClassCastException there.
     */
    public final Object target;
    /**
     * The input the action works on, such as a metric, geofences, image data, a request or a
     * waypoint; cast in run() by kind.
     */
    public final Object payload;
    /**
     * Usually where the result goes (LiveData or a callback), or extra context such as the process
     * state, app or alert data; cast in run() by kind.
     */
    public final Object extra;
    /**
     * Kinds 1 to 3 share a TransportManager target and differ only in which PerfMetric field the
     * payload fills.
     */
    public DispatchRunnable(TransportManager transportManager, NetworkRequestMetric networkRequestMetric, ApplicationProcessState applicationProcessState) {
        kind = 1;
        this.target = transportManager;
        this.payload = networkRequestMetric;
        this.extra = applicationProcessState;
    }

    public DispatchRunnable(TransportManager transportManager, TraceMetric traceMetric, ApplicationProcessState applicationProcessState) {
        kind = 2;
        this.target = transportManager;
        this.payload = traceMetric;
        this.extra = applicationProcessState;
    }

    public DispatchRunnable(TransportManager transportManager, GaugeMetric gaugeMetric, ApplicationProcessState applicationProcessState) {
        kind = 3;
        this.target = transportManager;
        this.payload = gaugeMetric;
        this.extra = applicationProcessState;
    }

    /**
     * Kind 0 passes all three objects unchanged to the static SessionManager.a.
     */
    public DispatchRunnable(SessionManager sessionManager, Context context, PerfSession perfSession) {
        kind = 0;
        this.target = sessionManager;
        this.payload = context;
        this.extra = perfSession;
    }

    /**
     * Kind 5 takes a raw Collection, and run() iterates it as BringgGeofence, so every element
     * must be that type.
     */
    public DispatchRunnable(HomeMapActivity activity, Collection geofences, BringgApp app) {
        kind = 5;
        this.target = activity;
        this.payload = geofences;
        this.extra = app;
    }

    /**
     * Kind 6 is the first step of a profile image upload; run() compresses the bitmap and queues a
     * kind 7 instance with the bytes.
     */
    public DispatchRunnable(UserAccount userAccount, Bitmap bitmap, MutableLiveData liveData) {
        kind = 6;
        this.target = userAccount;
        this.payload = bitmap;
        this.extra = liveData;
    }

    /**
     * Kind 7 performs the upload itself. Kind 6 builds it with the compressed bytes and the same
     * LiveData.
     */
    public DispatchRunnable(UserAccount userAccount, byte[] imageBytes, MutableLiveData liveData) {
        kind = 7;
        this.target = userAccount;
        this.payload = imageBytes;
        this.extra = liveData;
    }

    /**
     * Kind 8 claims a task from a scan and posts a TakeOwnershipResult to the LiveData.
     */
    public DispatchRunnable(ScanApiManager scanApiManager, JsonObject jsonObject, MutableLiveData liveData) {
        kind = 8;
        this.target = scanApiManager;
        this.payload = jsonObject;
        this.extra = liveData;
    }

    /**
     * Kind 9 fetches the shift for a device; the id is appended as it is to the query string.
     */
    public DispatchRunnable(ShiftApiManager shiftApiManager, String deviceId, ResponseCallback callback) {
        kind = 9;
        this.target = shiftApiManager;
        this.payload = deviceId;
        this.extra = callback;
    }
    /**
     * Kind 11 is the second step of kind 10 and carries the pending-shift response to
     * handleShiftResponse. It is declared before kind 10, so constructor order does not follow
     * kind order.
     */
    public DispatchRunnable(final ShiftApiManager shiftApiManager, final WrappedResponse wrappedResponse, final ResponseCallback callback) {
        this.kind = 11;
        this.target = shiftApiManager;
        this.payload = wrappedResponse;
        this.extra = callback;
    }

    /**
     * Kind 10 posts the request's params to the pending-shifts endpoint and then hands the
     * response to kind 11 on the main thread.
     */
    public DispatchRunnable(ShiftApiManager shiftApiManager, ShiftRequest shiftRequest, ResponseCallback callback) {
        kind = 10;
        this.target = shiftApiManager;
        this.payload = shiftRequest;
        this.extra = callback;
    }

    /**
     * Kind 12 checks whether a geofence's checked-in waypoint should get a smart alert.
     */
    public DispatchRunnable(SmartAlertManager smartAlertManager, BringgGeofence geofence, SmartAlertData smartAlertData) {
        kind = 12;
        this.target = smartAlertManager;
        this.payload = geofence;
        this.extra = smartAlertData;
    }

    /**
     * Kind 13, handled by the default branch of run(): fetch the masked phone number for a
     * waypoint and report it on the main thread.
     */
    public DispatchRunnable(CustomerPhoneProvider customerPhoneProvider, evlaria.models.tasks.Waypoint waypoint, ResultCallback callback) {
        kind = 13;
        this.target = customerPhoneProvider;
        this.payload = waypoint;
        this.extra = callback;
    }

    /**
     * Kind 4 defers a single accept call on the consumer with the key and config container.
     */
    public DispatchRunnable(final BiConsumer biConsumer, final String key, final ConfigContainer configContainer) {
        kind = 4;
        this.target = biConsumer;
        this.payload = key;
        this.extra = configContainer;
    }

    @Override
    public final void run() {
        // Holds the task id for kinds 5 and 12. It starts at 0, so a geofence without a task id
        // looks up task 0.
        long longExtra = 0;
        switch (kind) {
            case 0:
                SessionManager.a((SessionManager) this.target, (Context) this.payload, (PerfSession) this.extra);
                return;
            case 1: {
                final TransportManager transportManager = (TransportManager) this.target;
                final NetworkRequestMetric networkRequestMetric = (NetworkRequestMetric) this.payload;
                final ApplicationProcessState applicationProcessState = (ApplicationProcessState) this.extra;
                // Builds a PerfMetric around the network metric and passes the builder with the
                // process state to d; kinds 2 and 3 do the same with trace and gauge metrics.
                transportManager.d(PerfMetric.newBuilder().setNetworkRequestMetric(networkRequestMetric), applicationProcessState);
                return;
            }
            case 2: {
                final TransportManager transportManager = (TransportManager) this.target;
                final TraceMetric traceMetric = (TraceMetric)this.payload;
                final ApplicationProcessState applicationProcessState = (ApplicationProcessState)this.extra;
                transportManager.d(PerfMetric.newBuilder().setTraceMetric(traceMetric), applicationProcessState);
                return;
            }
            case 3: {
                final TransportManager transportManager = (TransportManager)this.target;
                final GaugeMetric gaugeMetric = (GaugeMetric)this.payload;
                final ApplicationProcessState applicationProcessState = (ApplicationProcessState)this.extra;
                transportManager.d(PerfMetric.newBuilder().setGaugeMetric(gaugeMetric), applicationProcessState);
                return;
            }
            case 4:
                final BiConsumer biConsumer = (BiConsumer)this.target;
                final String key = (String)this.payload;
                final ConfigContainer configContainer = (ConfigContainer)this.extra;
                // The consumer runs on whichever thread executes this Runnable.
                biConsumer.accept(key, configContainer);
                return;
            case 5:
                final HomeMapActivity activity = (HomeMapActivity) this.target;
                final Collection<BringgGeofence> geofences = (Collection<BringgGeofence>) this.payload;
                final BringgApp context = (BringgApp) this.extra;
                // Throws NullPointerException at once if the activity is null, before the loop
                // reaches activity.map.
                Objects.requireNonNull(activity);
                for (final BringgGeofence bringgGeofence : geofences) {
                    // Geofences that are not task geofences get no circle and are skipped.
                    if (bringgGeofence.isTaskGeofence()) {
                        // A task id of 0 leaves longExtra at 0, which gives the circle zIndex 0
                        // and makes the lookup below use id 0.
                        if (((TaskGeofence)bringgGeofence).getTaskId() != 0L) {
                            longExtra = ((TaskGeofence)bringgGeofence).getTaskId();
                        }
                        final LatLng latLng = new LatLng(bringgGeofence.getLatitude(), bringgGeofence.getLongitude());
                        // The task id doubles as the zIndex, so for ids 7 and 42 the circle of
                        // task 42 is drawn above the one of task 7. The fill uses the current
                        // theme color and the stroke is gray.
                        final Circle circle = activity.map.addCircle(new CircleOptions()
                                .center(latLng)
                                .clickable(true)
                                .radius(bringgGeofence.getRadius())
                                .fillColor(ColorManager.INSTANCE.getThemeColor())
                                .strokeColor(Color.GRAY)
                                .visible(true)
                                .zIndex(longExtra));
                        // The circle gets a tag naming the task only when the task is found;
                        // otherwise it stays untagged.
                        final Task task = context.getContentManager().getTaskById(longExtra);
                        if (task != null) {
                            circle.setTag("geofence range for task [" + task.getTitle() + "]");
                        }
                    }
                    // Reset after each geofence so that a later task geofence with id 0 does not
                    // reuse the id of the one before.
                    longExtra = 0L;
                }
                return;
            case 6:
                final UserAccount userAccount = (UserAccount)this.target;
                final Bitmap bitmap = (Bitmap)this.payload;
                final MutableLiveData mutableLiveData = (MutableLiveData)this.extra;
                Objects.requireNonNull(userAccount);
                // Compression runs on the thread that runs this kind 6 instance; only the upload
                // moves to the network executor.
                final byte[] bitmapCompressionBytes = ImageUtil.getBitmapCompressionBytes(bitmap);
                userAccount.executors.network().execute(new DispatchRunnable(userAccount, bitmapCompressionBytes, mutableLiveData));
                return;
            case 7:
                final UserAccount account = (UserAccount)this.target;
                final byte[] imageBytes = (byte[])this.payload;
                final MutableLiveData resultLiveData = (MutableLiveData)this.extra;
                // The upload returns its response directly, so this call runs on the network
                // executor when kind 6 queued it.
                final WrappedResponse uploadResponse = account.apiManager.addProfileImage(imageBytes);
                // A null or failed upload response is reported to observers of the LiveData as
                // UPLOAD_FAILED.
                if (uploadResponse != null && uploadResponse.success()) {
                    // After a successful upload the user is fetched again to learn the new image
                    // URL, and updateUser stores that user on the account.
                    final User user = account.apiManager.getUser();
                    if (user != null) {
                        account.updateUser(user);
                        final String imageUrl = user.getImageUrl();
                        // Success needs a non-null, non-empty URL. A successful upload whose
                        // refetched user is null or has no URL still posts UPLOAD_FAILED.
                        if (imageUrl != null && StringExtensions.nonEmpty(imageUrl)) {
                            resultLiveData.postValue(new ImageUploadResult.Success(imageUrl));
                            return;
                        }
                    }
                    resultLiveData.postValue(new ImageUploadResult.Error(ImageUploadResult.ErrorCode.UPLOAD_FAILED));
                    return;
                }
                resultLiveData.postValue(new ImageUploadResult.Error(ImageUploadResult.ErrorCode.UPLOAD_FAILED));
                return;
            case 8:
                final ScanApiManager scanApiManager = (ScanApiManager) this.target;
                final JsonObject jsonObject = (JsonObject) this.payload;
                final MutableLiveData ownershipLiveData = (MutableLiveData) this.extra;
                // Three outcomes follow: a parsed task, an error built from the body, or a network
                // error when there is no response or it did not succeed.
                final WrappedResponse ownershipResponse = scanApiManager.connection.sendAPIPostRequest("/scan/take_ownership", jsonObject, 1L);
                if (ownershipResponse != null && ownershipResponse.success()) {
                    final JSONObject jsonContent = ownershipResponse.getJsonContent();
                    // A transport success whose body is not a success gives an error code mapped
                    // from the response code, plus the message taken from the body.
                    if (scanApiManager.isSuccessResponse(jsonContent)) {
                        // optJSONObject returns null if the task key is missing; when parsing
                        // yields no task, INVALID_TASK is posted without a message.
                        final Task task = TaskResponseParser.getTask(jsonContent.optJSONObject("task"));
                        if (task != null) {
                            ownershipLiveData.postValue(new TakeOwnershipResult.Success(task));
                            return;
                        }
                        ownershipLiveData.postValue(new TakeOwnershipResult.Error(TakeOwnershipResult.ErrorCode.INVALID_TASK, null));
                        return;
                    } else {
                        ownershipLiveData.postValue(new TakeOwnershipResult.Error(TakeOwnershipResult.ErrorCode.fromCode(ownershipResponse.getResponseCode()), scanApiManager.extractMessage(jsonContent)));
                    }
                } else {
                    Log.e(scanApiManager.tag, "takeOwnershipOnScan: Network Error. Status code 200 or no response ");
                    // The error callback gets the response, possibly null, together with the
                    // endpoint, before NETWORK is posted to observers.
                    scanApiManager.errorCallback.onApiError(new ResponseData(ownershipResponse, "/scan/take_ownership", null));
                    ownershipLiveData.postValue(new TakeOwnershipResult.Error(TakeOwnershipResult.ErrorCode.NETWORK, null));
                }
                return;
            case 9:
                final ShiftApiManager shiftApiManager = (ShiftApiManager) this.target;
                final String deviceId = (String) this.payload;
                final ResponseCallback responseCallback = (ResponseCallback) this.extra;
                // The request and handleShiftResponse both run on this thread; unlike kind 10,
                // there is no hop to the main thread.
                shiftApiManager.handleShiftResponse(shiftApiManager.connection.sendAPIGetRequest("/shift/?device_id=" + deviceId, 0L), responseCallback);
                return;
            case 11:
                final WrappedResponse wrappedResponse = (WrappedResponse) this.payload;
                final ResponseCallback shiftCallback = (ResponseCallback) this.extra;
                ((ShiftApiManager) this.target).handleShiftResponse(wrappedResponse, shiftCallback);
                return;
            case 10:
                final ShiftApiManager apiManager = (ShiftApiManager) this.target;
                final ShiftRequest shiftRequest = (ShiftRequest) this.payload;
                final ResponseCallback callback = (ResponseCallback) this.extra;
                // The response may be null and is passed to kind 11 as it is, which leaves the
                // null handling to handleShiftResponse.
                final WrappedResponse pendingResponse = apiManager.connection.sendAPIPostRequest("/shifts/pending", shiftRequest.getParams(), 0L);
                apiManager.executors.mainThread().execute(new DispatchRunnable(apiManager, pendingResponse, callback));
                return;
            case 12:
                final SmartAlertManager smartAlertManager = (SmartAlertManager)this.target;
                final BringgGeofence bringgGeofence = (BringgGeofence)this.payload;
                final SmartAlertData smartAlertData = (SmartAlertData)this.extra;
                Objects.requireNonNull(smartAlertManager);
                long waypointId;
                // Only task geofences supply task and waypoint ids; for any other geofence both
                // stay 0.
                if (bringgGeofence.isTaskGeofence()) {
                    if (((TaskGeofence)bringgGeofence).getTaskId() != 0L) {
                        longExtra = ((TaskGeofence) bringgGeofence).getTaskId();
                    }
                    waypointId = ((TaskGeofence)bringgGeofence).getWayPointId();
                } else {
                    waypointId = 0L;
                }
                // This lookup returns evlaria.models.Task, not the tasks.Task used in case 5, and
                // searches the waypoint by id in that model.
                final evlaria.models.Task taskById = smartAlertManager.taskProvider.getTaskById(longExtra);
                if (taskById != null) {
                    final Waypoint waypoint = taskById.getWayPointById(waypointId);
                    // Only a waypoint that is already checked in can trigger the alert; any
                    // missing piece ends the branch with no effect.
                    if (waypoint != null && waypoint.isCheckedIn()) {
                        final Location lastLocation = smartAlertManager.lastLocationProvider.getLastLocation();
                        if (lastLocation != null) {
                            // The last location is copied so the provider's object is left
                            // unchanged; only latitude and longitude are moved to the geofence
                            // center.
                            final Location location = new Location(lastLocation);
                            location.setLatitude(bringgGeofence.getLatitude());
                            location.setLongitude(bringgGeofence.getLongitude());
                            final int checkoutGeofenceRadius = smartAlertManager.configProvider.getConfiguration().getCheckoutGeofenceRadius();
                            final float accuracy = lastLocation.getAccuracy();
                            final float radius = checkoutGeofenceRadius;
                            // The fix must be at least as accurate as both the checkout radius and
                            // the bad-accuracy limit, and at least a radius away from the center.
                            // With radius 100 and limit 50, accuracy 30 at distance 120 passes,
                            // but accuracy 60 fails because 60 > 50.
                            if (accuracy <= Math.min(radius, smartAlertManager.configProvider.getConfiguration().getSmartAlertConfig().getBadAccuracy())
                                    && lastLocation.distanceTo(location) >= radius) {
                                // Records a run length of 180000 and backdates the handled time by
                                // the same 180000 from the current time in milliseconds.
                                smartAlertData.setTotalAlgorithmRun(180000L);
                                smartAlertManager.onSmartAlertHandled(bringgGeofence, System.currentTimeMillis() - 180000L, smartAlertData);
                            }
                        }
                    }
                }
                return;
            default:
                // Handles kind 13 and any other kind value not matched above.
                final CustomerPhoneProvider customerPhoneProvider = (CustomerPhoneProvider)this.target;
                final evlaria.models.tasks.Waypoint waypoint = (evlaria.models.tasks.Waypoint)this.payload;
                final ResultCallback resultCallback = (ResultCallback)this.extra;
                Objects.requireNonNull(customerPhoneProvider);
                final long taskId = waypoint.getTaskId();
                final long id = waypoint.getId();
                final String maskedPhoneNumber = customerPhoneProvider.maskedPhoneProvider.getMaskedPhoneNumber(taskId, id);
                // Whether the number is valid is only logged; the phone is set on the waypoint
                // whatever the result.
                BringgLog.info("CustomerPhoneProvider", "maskedPhoneNumber=" + maskedPhoneNumber + ", validPhoneNumber=" + customerPhoneProvider.phoneNumberValidator.isValidPhoneNumber(maskedPhoneNumber) + ", taskId=" + taskId + ", waypointId=" + id);
                // The waypoint stores the number after replacePunctuations, while the callback
                // below gets the masked number as it was returned.
                waypoint.setPhone(customerPhoneProvider.replacePunctuations(maskedPhoneNumber));
                // The result is delivered through the main-thread executor, so resultCallback is
                // reached from there, not from this thread.
                customerPhoneProvider.sdkExecutors.mainThread().execute(new MaskedPhoneCallback(customerPhoneProvider, resultCallback, maskedPhoneNumber, 0));
                return;
        }
    }
}
