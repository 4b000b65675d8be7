/*
 * Puts the driver app's server calls behind one object that implements every API interface listed
 * on the class, so a caller can hold it as whichever interface it needs. The constructor builds
 * one manager per area and hands each the same HttpConnectionManager. Every manager except the
 * breaks manager also gets the same LastLocationProvider and ErrorCallback, so all areas send
 * through one connection and report errors the same way. Most methods are one-line delegations
 * that keep the target manager's threading and return contract; two reports are instead wrapped in
 * task objects and passed to the network executor. Static helpers at the end sort WrappedRequest
 * objects by method and path, and pull task ids out of batch-get URLs, without touching instance
 * state.
 */
package evlaria.connection.http.api;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import evlaria.ApiConfigProvider;
import evlaria.ErrorCallback;
import evlaria.SDKExecutors;
import evlaria.account.LoginResponse;
import evlaria.account.LoginResponseMapper;
import evlaria.actions.ActionData;
import evlaria.analytics.TaskEvent;
import evlaria.analytics.events.LocationEvent;
import evlaria.analytics.task_broadcast.TaskBroadcastEvent;
import evlaria.configuration.resources.TranslateResponse;
import evlaria.connection.NetworkBackgroundExecutor;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ProgressListener;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.DistanceMatrix;
import evlaria.connection.http.models.RapidSOSParams;
import evlaria.connection.http.models.ShiftRequest;
import evlaria.connection.http.models.WrappedRequest;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.connection.long_process_request.LongProcessApi;
import evlaria.connection.long_process_request.LongProcessApiManager;
import evlaria.content.ResultCallback;
import evlaria.content.customer.CreateCustomerRequest;
import evlaria.content.floating_inventory.ScanRequestData;
import evlaria.controllers.LastLocationProvider;
import evlaria.controllers.network_events_counter.EventsCounterApi;
import evlaria.device.DeviceConfiguration;
import evlaria.device.DeviceConfigurationReporterApi;
import evlaria.driver.model.result.AcceptRunResult;
import evlaria.driver.model.result.FloatingInventoryScanResult;
import evlaria.driver.model.result.FloatingItemsResponse;
import evlaria.driver.model.result.TakeOwnershipResult;
import evlaria.history.TasksHistoryApi;
import evlaria.history.payments.PaymentsHistoryApi;
import evlaria.history.payments.PaymentsHistoryApiManager;
import evlaria.history.payments.models.PaymentsHistoryResponse;
import evlaria.location.beacon.BeaconEvent;
import evlaria.location.locationreport.LocationReportInfo;
import evlaria.location.parking_detection.ParkingDetectorData;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.location.regiondetection.StepItem;
import evlaria.logging.report.LastLogRequestedAtResponse;
import evlaria.models.BluetoothTrigger;
import evlaria.models.Break;
import evlaria.models.Home;
import evlaria.models.Inventory;
import evlaria.models.InventoryBuilder;
import evlaria.models.InventoryItem;
import evlaria.models.LocationReportData;
import evlaria.models.QuestionResult;
import evlaria.models.Scan;
import evlaria.models.TaskPriorityData;
import evlaria.models.User;
import evlaria.models.Vehicle;
import evlaria.models.WayPointUpdatedDataFromApp;
import evlaria.models.enums.DriverActionRule;
import evlaria.models.enums.ImageType;
import evlaria.models.runs.Run;
import evlaria.models.tasks.Task;
import evlaria.providers.MaskedPhoneProvider;
import evlaria.routeoptimization.RouteOptimizationResult;
import evlaria.runs.AvailableRunsCallback;
import evlaria.shift.EndShiftResultCallback;
import evlaria.shift.Shift;
import evlaria.tasks.CreateGroupTaskRequest;
import evlaria.tasks.CreateTaskRequest;
import evlaria.util.DeviceIdGenerator;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.driver.requests.BeaconAlertTask;
import app.driver.requests.EventsCountTask;
import app.driver.requests.DriverActionsApiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseApiManager gets the same connection, location provider and error callback as the managers,
 * and the task objects built in reportEventsCount and reportBeaconAlertToBeaconsApi receive this
 * instance itself.
 */
public class ApiManager extends BaseApiManager implements ConfigurationApi, ShiftsApi, HomeApi, AnalyticsApi,
        DeliveryBlocksApi, UpdateLocationApi, ActivityApi, TasksApi, TrafficApi, BreaksApi, CustomerApi,
        TasksHistoryApi, PushRegistrationApi, FeedbackApi, LocalizationApi, SilentReportTaskApi,
        WaypointApi, DeviceConfigurationReporterApi, PaymentsHistoryApi, AddressCommentApi, ScanApi,
        ParkingDrivingStateApi, LongProcessApi, UserActionsApi, VehiclesApi, RunsApi,
        MaskedPhoneProvider, DepositsApi, ETAApi, EventsCounterApi, EmergencyApi, GeocodeApi,
        NoteApi, LogsReportApi, AuthenticationApi, TaskInventoryApi, FloatingInventoryApi, PaymentApi,
        TeamsApi {

    public static final String TAG = "ApiManager";


    /**
     * Paths are relative and start with a slash. TASKS_API_PATH and WAY_POINTS_API_PATH also end
     * with one, so a segment appended to them follows the separator directly.
     */
    public static final String PATH_UPDATE_PRIORITY = "/tasks/update_priorities";

    public static final String WAY_POINTS_API_PATH = "/way_points/";
    public static final String PATH_UPDATE_USER_CONFIGURATION = "/user/update_mobile_configuration";
    public static final String PATH_TRAFFIC_DETECTED = "/user/traffic_detected";
    public static final String PATH_OUT_OF_TRAFFIC = "/user/out_of_traffic";
    public static final String PATH_MASKED_NUMBER = "/masked_phone_number";
    public static final String TOKENS_API_PATH = "/tokens";
    public static final String PHOTOS_API_PATH = "/photos";
    public static final String USER_API_PATH = "/user";
    public static final String SIGNATURES_API_PATH = "/signatures";
    public static final String TASK_INVENTORY_PATH = "/inventories";
    public static final String SHIFT_API_PATH = "/shift";
    public static final String PUSH_API_PATH = "/push_registrations";
    public static final String LOCATION_HISTORY_API_PATH = "/user/update_location_history";
    public static final String OPEN_TASKS_PATH = "/tasks/open";
    public static final String GOT_HOME_API_PATH = "/user/got_home";
    public static final String LEFT_HOME_API_PATH = "/user/left_home";
    public static final String TASKS_API_PATH = "/tasks/";
    /**
     * Lives under TOKENS_API_PATH, like LOGIN_WITH_QR_CODE_TOKEN further down.
     */
    public static final String VALIDATION_API_PATH = "/tokens/remind";
    public static final String PATH_REPORT_ERROR_SINGLE = "/driver_alerts";
    public static final String PATH_SCAN = "/scan";
    public static final String PATH_PAYMENT = "/driver_payments";

    /**
     * Tip path used by driver to add tip only.
     */
    public static final String PATH_TIP_ONLY = "/driver_payments/tip_only";

    /**
     * Both the cash-confirmation and tip-only paths extend PATH_PAYMENT by one segment.
     */
    public static final String PATH_CONFIRM_CASH = "/driver_payments/cash";

    public static final String LOGIN_WITH_QR_CODE_TOKEN = "/tokens/login_with_qr_code_token";

    public static final String USER_LOGS_API_PATH = "/user/client_logs";

    public static final String FEEDBACK_PATH = "/driver_feedback";

    /**
     * Built from PATH_SCAN, so it resolves to "/scan/take_ownership", and changing PATH_SCAN moves
     * this path too.
     */
    public static final String PATH_TAKE_OWNERSHIP = PATH_SCAN + "/take_ownership";

    /**
     * These single-task action suffixes begin with a slash, unlike most of the mass and missed
     * action names below.
     */
    public static final String ACTION_ACCEPT = "/accept";
    public static final String ACTION_REJECT = "/reject";
    public static final String ACTION_FINISH = "/finish";
    public static final String ACTION_CANCEL = "/cancel";
    public static final String ACTION_PAUSE = "/pause";
    public static final String ACTION_NOTES = "/notes";
    public static final String ACTION_LEAVE = "/checkout";
    public static final String ACTION_ARRIVE = "/checkin";
    public static final String ACTION_START = "/start";

    /**
     * BASE_API_URL_PRODUCTION is derived from this host by appending "/api", so changing the host
     * changes both constants.
     */
    public final static String BASE_API_HOST_PRODUCTION = "https://driver-api.example";

    public final static String BASE_API_URL_PRODUCTION = BASE_API_HOST_PRODUCTION + "/api";

    /**
     * ACTION_ACCEPT_ALL, ACTION_REJECT_ALL, ACTION_MISSED and ACTION_MASS_CHECKOUT have no leading
     * slash, while ACTION_NOTNOW between them does. Code that builds URLs from them has to treat
     * the two groups differently.
     */
    public static final String ACTION_ACCEPT_ALL = "mass_accept";
    public static final String ACTION_REJECT_ALL = "mass_reject";
    public static final String ACTION_MISSED = "missed";
    public static final String ACTION_NOTNOW = "/notnow";
    public static final String ACTION_MASS_CHECKOUT = "mass_checkout";

    /**
     * Holds the SDKExecutors passed to the constructor; the assignment compiles only because
     * SDKExecutors is also a NetworkBackgroundExecutor. reportEventsCount and
     * reportBeaconAlertToBeaconsApi submit their tasks here.
     */
    @NonNull
    public final NetworkBackgroundExecutor networkExecutor;
    @NonNull
    public final Context context;
    /**
     * The constructor hands this same instance to both ShiftApiManager and UserApiManager.
     */
    @NonNull
    public final LocationReportInfo locationReportInfo;
    /**
     * Receives the driver-action-flow image, signature, form and question uploads; it is final,
     * unlike most of the manager fields that follow.
     */
    @NonNull
    public final DriverActionsApiManager driverActionFlowApi;
    @NonNull
    public PushRegistrationApiManager pushRegistrationApi;
    @NonNull
    public FeedbackApiManager feedbackApi;
    /**
     * Typed as the AuthenticationApi interface although it holds a LoginApiManager, so only
     * interface methods are reachable through this field.
     */
    @NonNull
    public AuthenticationApi loginApi;
    @NonNull
    public ShiftApiManager shiftApi;
    @NonNull
    public ConfigurationApiManager configurationApi;
    @NonNull
    public CustomerApiManager customerApi;
    @NonNull
    public UserApiManager userApi;
    /**
     * Serves most task calls and also exposes wayPointApiManager, which missedWayPoints reaches
     * through it.
     */
    @NonNull
    public TaskApiManager taskApi;
    @NonNull
    public PaymentApiManager paymentApi;
    @NonNull
    public ScanApiManager scanApi;
    @NonNull
    public DepositsApiManager depositsApi;
    /**
     * Typed as the BreaksApi interface and built with the connection alone, so break calls get no
     * location provider or error callback from this class.
     */
    @NonNull
    public BreaksApi breaksApi;
    /**
     * Typed as the AnalyticsApi interface while holding an AnalyticsApiManager.
     */
    @NonNull
    public AnalyticsApi analyticsApi;
    @NonNull
    public RunApiManager runApi;
    @NonNull
    public DeliveryBlocksApiManager deliveryBlocksApi;
    @NonNull
    public ActivityApiManager activityApi;
    /**
     * Final, and typed as the FloatingInventoryApi interface; the item assignment, scan
     * assignment, missing report and inventory fetch all go through it.
     */
    @NonNull
    public final FloatingInventoryApi floatingInventoryApi;
    @NonNull
    public LocalizationApiManager localizationApi;
    @NonNull
    public PaymentsHistoryApiManager paymentsHistoryApi;
    @NonNull
    public AddressCommentApiManager addressCommentApi;
    @NonNull
    public LongProcessApiManager longProcessApi;
    @NonNull
    public ParkingApiManager parkingApi;
    @NonNull
    public VehiclesApiManager vehiclesApi;
    @NonNull
    public ETAApiManager etaApi;
    @NonNull
    public GeocodeApiManager geocodeApi;

    /**
     * Stored here and also passed to the task and ETA managers.
     */
    @NonNull
    public final ApiConfigProvider apiConfigProvider;

    /**
     * Builds every manager eagerly, so each field is set once construction returns. No manager is
     * passed another manager, so the order of the assignments below does not change what each one
     * receives.
     */
    public ApiManager(@NonNull final Context context,
                      @NonNull final Gson gson,
                      @NonNull final SDKExecutors executors,
                      @NonNull HttpConnectionManager connection,
                      @NonNull LastLocationProvider lastLocationProvider,
                      @NonNull LocationReportInfo locationReportInfo,
                      @NonNull final ApiConfigProvider apiConfigProvider,
                      @NonNull ErrorCallback errorCallback,
                      @NonNull final DeviceIdGenerator deviceIdGenerator) {
        // The base class gets the same connection, location provider and error callback that the
        // managers below receive.
        super(connection, lastLocationProvider, errorCallback);
        this.context = context;
        this.locationReportInfo = locationReportInfo;
        this.networkExecutor = executors;
        this.apiConfigProvider = apiConfigProvider;

        // The only manager given a mapper; a new LoginResponseMapper is created for it here.
        loginApi = new LoginApiManager(connection, lastLocationProvider, errorCallback, new LoginResponseMapper());

        // Shift and user managers also get locationReportInfo. The shift, scan, run, geocode and
        // floating-inventory managers also get the executors.
        shiftApi = new ShiftApiManager(connection, lastLocationProvider, locationReportInfo, errorCallback, executors);

        configurationApi = new ConfigurationApiManager(connection, lastLocationProvider, errorCallback);

        // Gson goes only to the customer, task, analytics and payments-history managers.
        customerApi = new CustomerApiManager(connection, lastLocationProvider, gson, errorCallback);

        // The task manager and the ETA manager are the two that receive apiConfigProvider.
        taskApi = new TaskApiManager(connection, lastLocationProvider, apiConfigProvider, gson, errorCallback);

        userApi = new UserApiManager(connection, lastLocationProvider, locationReportInfo, errorCallback);

        paymentApi = new PaymentApiManager(connection, lastLocationProvider, errorCallback);

        scanApi = new ScanApiManager(connection, lastLocationProvider, errorCallback, executors);

        depositsApi = new DepositsApiManager(connection, lastLocationProvider, errorCallback);

        // Built with the connection alone, unlike every other manager here.
        breaksApi = new BreaksApiManager(connection);

        analyticsApi = new AnalyticsApiManager(connection, lastLocationProvider, gson, errorCallback);

        runApi = new RunApiManager(connection, lastLocationProvider, errorCallback, executors);

        deliveryBlocksApi = new DeliveryBlocksApiManager(connection, lastLocationProvider, errorCallback);

        activityApi = new ActivityApiManager(connection, lastLocationProvider, errorCallback);

        // The only manager given the DeviceIdGenerator.
        pushRegistrationApi = new PushRegistrationApiManager(connection,
                lastLocationProvider, errorCallback, deviceIdGenerator);

        feedbackApi = new FeedbackApiManager(connection, lastLocationProvider, errorCallback);

        localizationApi = new LocalizationApiManager(connection, lastLocationProvider, errorCallback);

        paymentsHistoryApi = new PaymentsHistoryApiManager(connection, lastLocationProvider, errorCallback, gson);

        addressCommentApi = new AddressCommentApiManager(connection, lastLocationProvider, errorCallback);

        longProcessApi = new LongProcessApiManager(connection, lastLocationProvider, errorCallback);

        parkingApi = new ParkingApiManager(connection, lastLocationProvider, errorCallback);

        // Assigned to the final field that backs the driver-action-flow methods.
        driverActionFlowApi = new DriverActionsApiManager(connection, lastLocationProvider, errorCallback);

        vehiclesApi = new VehiclesApiManager(connection, lastLocationProvider, errorCallback);

        etaApi = new ETAApiManager(connection, lastLocationProvider, errorCallback, apiConfigProvider);

        geocodeApi = new GeocodeApiManager(connection, lastLocationProvider, errorCallback, executors);

        floatingInventoryApi = new FloatingInventoryApiManager(connection, lastLocationProvider, errorCallback, executors);
    }

    /**
     * logout also calls this, ahead of loginApi.logout.
     */
    @Override
    public void unregisterFromPushService() {
        pushRegistrationApi.unregisterFromPushService();
    }

    /**
     * The nullable callback is forwarded as is; this class adds nothing around registration.
     */
    @Override
    public void registerToPushService(@NonNull String token, @NonNull String language,
                                      long phoneNumber, @Nullable ResponseCallback callback) {
        pushRegistrationApi.registerToPushService(token, language, phoneNumber, callback);
    }

    /**
     * Returns the feedback manager's boolean unchanged. A null attachment is allowed by the
     * signature and passed through.
     */
    @Override
    public boolean sendFeedback(@NonNull String email, @Nullable byte[] attachment) {
        return feedbackApi.sendFeedback(email, attachment);
    }

    @NonNull
    @Override
    public LoginResponse loginWithPhone(@NonNull String phone, @NonNull String countryCode,
                                        @Nullable String code, @NonNull String password) {
        return loginApi.loginWithPhone(phone, countryCode, code, password);
    }

    @NonNull
    @Override
    public LoginResponse loginWithEmail(@NonNull String email, @NonNull String password,
                                        @Nullable String verificationCode) {
        return loginApi.loginWithEmail(email, password, verificationCode);
    }

    @NonNull
    @Override
    public LoginResponse loginWithQRCode(@NonNull String token, @NonNull String phone) {
        return loginApi.loginWithQRCode(token, phone);
    }

    @NonNull
    @Override
    public LoginResponse loginWithOIDCToken(@NonNull String token) {
        return loginApi.loginWithOIDCToken(token);
    }


    /**
     * Push unregistration is issued first. The callback goes only to loginApi.logout, so it does
     * not report on the push step.
     */
    @Override
    public void logout(@Nullable ResponseCallback callback) {
        unregisterFromPushService();
        loginApi.logout(callback);
    }

    /**
     * Returns a fresh LoginResponse from loginApi for the given refresh token; like the login
     * calls, it is never null by contract.
     */
    @NonNull
    @Override
    public LoginResponse refreshTokens(@NonNull String refreshToken) {
        return loginApi.refreshTokens(refreshToken);
    }

    /**
     * Verification-code and password-reminder requests report only success or failure as a
     * boolean.
     */
    @Override
    public boolean requestPhoneVerificationCode(@NonNull String phone) {
        return loginApi.requestPhoneVerificationCode(phone);
    }

    @Override
    public boolean requestResendPassword(@NonNull String email) {
        return loginApi.requestResendPassword(email);
    }

    public User getUser() {
        return userApi.getUser();
    }

    @Nullable
    @Override
    public List<Home> getTeams() {
        return userApi.getTeams();
    }

    /**
     * A null scheduledLocation is passed through. The result is marked non-null, so the user
     * manager must supply one even when optimization fails.
     */
    @NonNull
    public RouteOptimizationResult optimizeRoute(@Nullable Location scheduledLocation) {
        return userApi.optimizeRoute(scheduledLocation);
    }

    /**
     * Both traffic calls return the user manager's JSONObject unchanged, with no null marker.
     */
    @Override
    public JSONObject trafficDetected(int expectedTaskTime) {
        return userApi.trafficDetected(expectedTaskTime);
    }

    @Override
    public JSONObject outOfTraffic() {
        return userApi.outOfTraffic();
    }

    /**
     * taskId is a String here while the way-point and group ids are longs; all four values go to
     * the user manager unchanged.
     */
    @Override
    public void gotHome(@NonNull GotHomeReportModel reportModel, String taskId,
                        long wayPointId, long groupId) {
        userApi.gotHome(reportModel, taskId, wayPointId, groupId);
    }

    @Override
    public void leftHome(String homeId, long wayPointId, long queueId,
                         @Nullable String screenName) {
        userApi.leftHome(homeId, wayPointId, queueId, screenName);
    }

    public void needToLeaveView(long wayPointId, int minutesToLeave, long queueId, long homeId) {
        userApi.needToLeaveView(wayPointId, minutesToLeave, queueId, homeId);
    }

    /**
     * Returns the user manager's WrappedResponse for the uploaded profile image.
     */
    public WrappedResponse addProfileImage(@NonNull byte[] imageByteArray) {
        return userApi.addProfileImage(imageByteArray);
    }

    @Override
    public @Nullable
    LastLogRequestedAtResponse getLastLogsRequestedAt() {
        return userApi.getLastLogsRequestedAt();
    }

    @NonNull
    @WorkerThread
    @Override
    public WrappedResponse getFutureTasks() {
        return taskApi.getFutureTasks();
    }

    @NonNull
    @WorkerThread
    @Override
    public WrappedResponse fetchTask(long taskId) {
        return taskApi.fetchTask(taskId);
    }

    @WorkerThread
    @Override
    public void batchGetTasks(@NonNull Collection<Long> taskIds,
                              @NonNull HttpResponseCallback callback) {
        taskApi.batchGetTasks(taskIds, callback);
    }

    /**
     * collectCash returns nothing. pay, below, returns the payment manager's success flag.
     */
    public void collectCash(long taskId, long wayPointId, float amount) {
        paymentApi.collectCash(taskId, wayPointId, amount);
    }

    public boolean pay(long taskId, long wayPointId, float amount, float tip,
                       String description, byte[] imageByteArray) {
        return paymentApi.pay(taskId, wayPointId, amount, tip, description, imageByteArray);
    }

    /**
     * The byte array is forwarded to the user manager as the log payload, whatever its parameter
     * name suggests.
     */
    @Override
    public boolean sendLogs(@NonNull byte[] imageByteArray) {
        return userApi.sendLogs(imageByteArray);
    }

    /**
     * Returns the user manager's result; the trigger is passed through with no null check.
     */
    @Override
    public boolean updateBluetoothState(boolean connected, BluetoothTrigger trigger) {
        return userApi.updateBluetoothState(connected, trigger);
    }

    /**
     * May return null, which callers must handle.
     */
    @Nullable
    @WorkerThread
    @Override
    public JSONObject getConfiguration() {
        return configurationApi.getConfiguration();
    }

    /**
     * Builds the URL through loginApi from the organization name and email.
     */
    @NonNull
    @Override
    public String createLoginUrl(@NonNull final String orgName, @NonNull final String email) {
        return loginApi.createLoginUrl(orgName, email);
    }

    /**
     * The callback carries no null marker here, unlike createPendingShift, which requires one.
     */
    @Override
    public void startShift(@NonNull ShiftRequest request,
                           ResponseCallback callback) {
        shiftApi.startShift(request, callback);
    }

    @Override
    public void createPendingShift(@NonNull ShiftRequest request,
                                   @NonNull ResponseCallback callback) {
        shiftApi.createPendingShift(request, callback);
    }

    /**
     * A JSONException from the shift manager is not caught here; it reaches the caller.
     */
    @Nullable
    @Override
    public List<Shift> fetchShiftsHistory() throws JSONException {
        return shiftApi.fetchShiftsHistory();
    }

    /**
     * The location carries no null marker and goes to the shift manager as given; the result
     * arrives through EndShiftResultCallback.
     */
    @Override
    public void endShift(int presentedEndReason,
                         Location location,
                         @NonNull EndShiftResultCallback callback) {
        shiftApi.endShift(presentedEndReason, location, callback);
    }

    /**
     * The callback is nullable and forwarded unchanged, along with the message type, id,
     * organization and queue names.
     */
    @Override
    public void shiftAck(int messageType, long messageId, String orgName, String queueName,
                         @Nullable HttpResponseCallback callback) {
        shiftApi.shiftAck(messageType, messageId, orgName, queueName, callback);
    }

    /**
     * The two status calls differ only in which shift-manager method they use; both require a
     * callback.
     */
    @Override
    public void getShiftStatusByQueue(@NonNull String orgName, @NonNull ResponseCallback callback) {
        shiftApi.getShiftStatusByQueue(orgName, callback);
    }

    @Override
    public void getShiftStatusWithoutQueue(@NonNull String orgName,
                                           @NonNull ResponseCallback callback) {
        shiftApi.getShiftStatusWithoutQueue(orgName, callback);
    }

    /**
     * getStrings returns the strings as a JSONObject, while getStringsUrl returns a
     * TranslateResponse; both may be null.
     */
    @Nullable
    @Override
    public JSONObject getStrings(@NonNull String language) {
        return localizationApi.getStrings(language);
    }

    @Nullable
    @Override
    public TranslateResponse getStringsUrl(@NonNull String language) {
        return localizationApi.getStringsUrl(language);
    }

    @AnyThread
    @Override
    public void finishPickup(@NonNull Collection<Long> taskIds,
                             @Nullable Collection<InventoryItem> inventoryItems) {
        taskApi.finishPickup(taskIds, inventoryItems);
    }

    @AnyThread
    @Override
    public void massCheckIn(@NonNull final long[] wayPointIds) {
        taskApi.massCheckIn(wayPointIds);
    }

    /**
     * scanFields and callback may both be null.
     */
    @Override
    public void scan(@NonNull final Scan scan, @Nullable final String scanFields, @Nullable ResponseCallback callback) {
        scanApi.scan(scan, scanFields, callback);
    }

    /**
     * The image bytes and scan id go to the scan manager together with the task and way-point ids.
     */
    @Override
    public void ocr(final long taskId, final long wayPointId, @NonNull String scanId, @NonNull byte[] image) {
        scanApi.ocr(taskId, wayPointId, scanId, image);
    }

    @Nullable
    @WorkerThread
    @Override
    public JSONObject searchCustomerByPhone(@NonNull final String phone) {
        return customerApi.searchCustomerByPhone(phone);
    }

    /**
     * Both task reports go to the analytics manager without any change here.
     */
    @Override
    public void reportTaskEvent(@NonNull final TaskEvent taskEvent) {
        analyticsApi.reportTaskEvent(taskEvent);
    }

    @Override
    public void reportTaskBroadcast(@NonNull final TaskBroadcastEvent taskBroadcastEvent) {
        analyticsApi.reportTaskBroadcast(taskBroadcastEvent);
    }

    /**
     * The silent check-in, check-out and start reports all go to the task manager.
     */
    @Override
    public void reportSilentCheckIn(long taskId, long wayPointId) {
        taskApi.reportSilentCheckIn(taskId, wayPointId);
    }

    @Override
    public void reportSilentCheckOut(long taskId, long wayPointId) {
        taskApi.reportSilentCheckOut(taskId, wayPointId);
    }

    @Override
    public void reportSilentStart(long taskId) {
        taskApi.reportSilentStart(taskId);
    }

    /**
     * massStart takes a long array, while massReject and massAccept take List<Long>.
     */
    @Override
    public void massStart(final long[] taskIds) {
        taskApi.massStart(taskIds);
    }

    @Override
    public void massReject(@NonNull final List<Long> taskIds) {
        taskApi.massReject(taskIds);
    }

    @Override
    public void massAccept(@NonNull final List<Long> taskIds) {
        taskApi.massAccept(taskIds);
    }

    /**
     * The run manager delivers an AcceptRunResult through the callback.
     */
    @Override
    public void chooseRun(long queueId, @NonNull ResultCallback<AcceptRunResult> callback) {
        runApi.chooseRun(queueId, callback);
    }

    /**
     * The reason and item collection are required, and both go to the task manager with the task
     * id.
     */
    @Override
    public void updateRejectedInventories(final long taskId, @NonNull final String reason,
                                          @NonNull final Collection<? extends Inventory> items) {
        taskApi.updateRejectedInventories(taskId, reason, items);
    }

    /**
     * Priorities go to the task manager as a list of TaskPriorityData.
     */
    @Override
    public void updateTasksPriority(@NonNull List<TaskPriorityData> prioritiesList) {
        taskApi.updateTasksPriority(prioritiesList);
    }

    /**
     * taskId is an int here while the other task actions take long ids, so the id must fit in int
     * range before it reaches this call.
     */
    @Override
    public void start(final long queueId, final int taskId) {
        taskApi.start(queueId, taskId);
    }

    public void pause(final long taskId) {
        taskApi.pause(taskId);
    }

    @Override
    public void notNow(final long taskId) {
        taskApi.notNow(taskId);
    }

    /**
     * accept requires a callback, while reject and notNow take none.
     */
    @Override
    public void accept(final long taskId,
                       @NonNull final ResponseCallback callback) {
        taskApi.accept(taskId, callback);
    }

    @Override
    public void reject(final long taskId) {
        taskApi.reject(taskId);
    }

    @Override
    public void finish(final long taskId, @NonNull final ResponseCallback callback) {
        taskApi.finish(taskId, callback);
    }

    /**
     * The cancel reason may be null.
     */
    @Override
    public void cancel(final long taskId, final long wayPointId, @Nullable final String reason) {
        taskApi.cancel(taskId, wayPointId, reason);
    }

    /**
     * The callback carries no null marker here.
     */
    @Override
    public void cancelGroup(final long groupId, final ResponseCallback callback) {
        taskApi.cancelGroup(groupId, callback);
    }

    @AnyThread
    @Override
    public void checkIn(final long groupId, final long taskId,
                        final int status, final @Nullable JsonObject location) {
        taskApi.checkIn(groupId, taskId, status, location);
    }

    @Override
    public void checkout(final long groupId, final long taskId, final int checkoutType) {
        taskApi.checkout(groupId, taskId, checkoutType);
    }

    /**
     * Varargs, so it accepts any number of ids, including none. It goes to taskApi's
     * wayPointApiManager field rather than to a taskApi method.
     */
    @Override
    public void missedWayPoints(@NonNull long... taskIds) {
        taskApi.wayPointApiManager.missedWayPoints(taskIds);
    }

    /**
     * Get tasks history.
     *
     * @param lastTaskId The task id, from which we will get the next most recent 'limit' tasks
     * @param limit      The number of previous tasks we want to get
     * @return If success, returns a list of tasks, if failed, returns null
     */
    @Nullable
    @Override
    public List<Task> getTasksHistory(@Nullable final Long lastTaskId, int limit) {
        return taskApi.getTasksHistory(lastTaskId, limit);
    }

    @Nullable
    public JSONObject getCustomer(long customerId) {
        return customerApi.getCustomer(customerId);
    }

    @WorkerThread
    @Nullable
    @Override
    public JSONObject searchCustomerById(@NonNull String customerId) {
        return customerApi.searchCustomerById(customerId);
    }

    @WorkerThread
    @Nullable
    @Override
    public JSONObject searchCustomerByEmail(@NonNull String email) {
        return customerApi.searchCustomerByEmail(email);
    }

    @Nullable
    @WorkerThread
    @Override
    public JSONObject createCustomer(@NonNull final CreateCustomerRequest request) {
        return customerApi.createCustomer(request);
    }

    /**
     * @param locationData the location report data
     * @return true if location update was successful, false if fail
     */
    @Override
    public boolean updateLocation(@NonNull final LocationReportData locationData,
                                  @NonNull final LongSparseArray<Long> startedTasks,
                                  @NonNull final String identifier) {
        return userApi.updateLocation(locationData, startedTasks, identifier);
    }

    /**
     * The callback may be null; the whole location collection is handed to the user manager in one
     * call.
     */
    @Override
    public void updateLocationHistory(@NonNull Collection<LocationReportData> locations,
                                      @Nullable HttpResponseCallback callback) {
        userApi.updateLocationHistory(locations, callback);
    }

    public boolean updateGPSConfiguration(boolean isGPSEnabled) {
        return userApi.updateGpsConfiguration(isGPSEnabled);
    }

    /**
     * The configuration carries no null marker and is passed through as given.
     */
    @Override
    public boolean reportDeviceConfiguration(DeviceConfiguration configuration) {
        return userApi.reportDeviceConfiguration(configuration);
    }

    /**
     * Both arguments go to the analytics manager unchanged.
     */
    @Override
    public void reportRegionDetection(List<StepItem> steps, SmartAlertData smartAlertData) {
        analyticsApi.reportRegionDetection(steps, smartAlertData);
    }

    /**
     * Unlike the delegations around it, this wraps this instance and the four values in an
     * EventsCountTask and hands it to networkExecutor, so the report runs as that task.
     */
    @Override
    public void reportEventsCount(long counted, long failed, long from, long to) {
        EventsCountTask task = new EventsCountTask(this, counted, failed, from, to);
        networkExecutor.executeNetworkRequest(task);
    }

    @Override
    public void reportLocationEvent(@NonNull LocationEvent locationEvent) {
        analyticsApi.reportLocationEvent(locationEvent);
    }

    /**
     * The beacon events array goes to the analytics manager unchanged.
     */
    @Override
    public void reportBeaconEventsToAnalyticsApi(BeaconEvent[] beaconEvents) {
        analyticsApi.reportBeaconEventsToAnalyticsApi(beaconEvents);
    }

    /**
     * Like reportEventsCount, this builds a task holding this instance and every argument,
     * including the nullable radius, location and accuracy, and submits it to networkExecutor.
     */
    @Override
    public void reportBeaconAlertToBeaconsApi(int alertType, @NonNull String alertBody,
                                              boolean showToUser,
                                              boolean reportToDispatcher,
                                              @Nullable Double regionRadius,
                                              @Nullable Location myLocation,
                                              @Nullable Float regionAccuracy) {
        BeaconAlertTask task = new BeaconAlertTask(this, alertType, alertBody, showToUser,
                reportToDispatcher, regionRadius, myLocation, regionAccuracy);
        networkExecutor.executeNetworkRequest(task);
    }

    /**
     * The updated way-point data is forwarded to the task manager.
     */
    @Override
    public void updateWayPoint(@NonNull WayPointUpdatedDataFromApp updatedData) {
        taskApi.updateWayPoint(updatedData);
    }

    /**
     * Inventory detail and quantity updates both go to the task manager.
     */
    @Override
    public void updateInventoryDetails(@NonNull final InventoryBuilder builder) {
        taskApi.updateInventoryDetails(builder);
    }

    @Override
    public void updateInventoryQuantities(@NonNull final Inventory inventory) {
        taskApi.updateInventoryQuantities(inventory);
    }

    /**
     * The created item comes back through the ResultCallback.
     */
    @Override
    public void createInventory(@NonNull InventoryItem item, @NonNull ResultCallback<InventoryItem> callback) {
        taskApi.createInventory(item, callback);
    }

    /**
     * This overload goes to the scan manager with explicit ids and a lifo flag. The
     * ScanRequestData overload further down goes to the floating-inventory manager instead.
     */
    @Override
    public void assignScan(final long taskId, final long inventoryId,
                           final long floatingInventoryId,
                           @NonNull final String scanId,
                           final boolean lifo) {
        scanApi.assignScan(taskId, inventoryId, floatingInventoryId, scanId, lifo);
    }

    // <editor-fold defaultstate="collapsed" desc="Deposits API">

    @Override
    public void submitDeposit(long paymentId, float amount, @NonNull List<Long> taskIds,
                              @Nullable byte[] signature,
                              @NonNull ResponseCallback callback) {
        depositsApi.submitDeposit(paymentId, amount, taskIds, signature, callback);
    }

    /**
     * Both deposit fetches return JSON arrays that may be null, while this one returns a nullable
     * object.
     */
    @Nullable
    @Override
    public JSONObject fetchNextDepositAmounts() {
        return depositsApi.fetchNextDepositAmounts();
    }

    @Nullable
    @Override
    public JSONArray fetchOpenDeposits() {
        return depositsApi.fetchOpenDeposits();
    }

    @Nullable
    @Override
    public JSONArray fetchDoneDeposits() {
        return depositsApi.fetchDoneDeposits();
    }

// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Breaks API">

    @Nullable
    @Override
    public List<Break> getBreaks() {
        return breaksApi.getBreaks();
    }

    @Override
    public void startBreak(long breakId, double latitude, double longitude, long time,
                           int type) {
        breaksApi.startBreak(breakId, latitude, longitude, time, type);
    }

    /**
     * Takes breakTypeId where startBreak takes breakId; both go to the breaks manager with the
     * same position, time and type arguments.
     */
    @Override
    public void endBreak(long breakTypeId, double latitude, double longitude, long time,
                         int type) {
        breaksApi.endBreak(breakTypeId, latitude, longitude, time, type);
    }

// </editor-fold>

    @Override
    public void tip(long taskId, long wayPointId, float amount, byte[] inputImage) {
        paymentApi.tip(taskId, wayPointId, amount, inputImage);
    }

    /**
     * The item id is a String and the inventory id a long; both go to the scan manager with the
     * task and way-point ids.
     */
    @Override
    public void unload(final long taskId, final long wayPointId, @NonNull String itemId, long inventoryId) {
        scanApi.unload(taskId, wayPointId, itemId, inventoryId);
    }

    /**
     * Always uploads to PHOTOS_API_PATH with the file name "image.jpeg"; pathName is not
     * forwarded.
     */
    @AnyThread
    @Override
    public void uploadImageOnDriverActionFlow(long groupId, @NonNull byte[] imageData,
                                              @Nullable String pathName,
                                              long taskId,
                                              @NonNull DriverActionRule rule) {
        driverActionFlowApi.uploadMultipartImage(groupId, imageData, taskId, PHOTOS_API_PATH, "image.jpeg", rule);
    }

    /**
     * The same upload as above, but sent to SIGNATURES_API_PATH as "signature.jpeg".
     */
    @AnyThread
    @Override
    public void uploadSignatureOnDriverActionFlow(long groupId, @NonNull byte[] imageData,
                                                  @Nullable String pathName,
                                                  long taskId,
                                                  @NonNull DriverActionRule rule) {
        driverActionFlowApi.uploadMultipartImage(groupId, imageData, taskId, SIGNATURES_API_PATH, "signature.jpeg", rule);
    }

    /**
     * Unlike the two uploads above, the name argument is forwarded here, together with the
     * nullable callback.
     */
    @AnyThread
    @Override
    public void submitFormOnDriverActionFlow(long groupId, @NonNull Map<String, Object> formData,
                                             @Nullable String formName,
                                             long taskId,
                                             @NonNull DriverActionRule rule,
                                             @Nullable ResponseCallback callback) {
        driverActionFlowApi.submitFormOnDriverActionFlow(groupId, formData, formName, taskId, rule, callback);
    }

    /**
     * Takes no group id, unlike the other driver-action-flow methods.
     */
    @AnyThread
    @Override
    public void submitQuestionResultsOnDriverActionFlow(long taskId, @NonNull List<QuestionResult> questionResults,
                                                        @NonNull DriverActionRule rule) {
        driverActionFlowApi.submitQuestionResultsOnDriverActionFlow(taskId, questionResults, rule);
    }

    /**
     * The progress listener and callback carry no null markers and go to the task manager
     * unchanged.
     */
    @Override
    public void addImage(@NonNull final ActionData actionData,
                         @Nullable final String extras,
                         @NonNull final byte[] image,
                         @NonNull final ImageType imageType,
                         final ProgressListener progressListener, final ResponseCallback callback) {
        taskApi.addImage(actionData, extras, image, imageType, progressListener, callback);
    }

    /**
     * Forwards the action data so the task manager can update the answers flow.
     */
    @Override
    public void updateAnswersFlow(@NonNull ActionData actionData) {
        taskApi.updateAnswersFlow(actionData);
    }

    /**
     * Title and message may be null; the answers object is required.
     */
    @Override
    public void submitForm(long taskId, long wayPointId, long actionId, long formId, long groupId,
                           @Nullable String title, @Nullable String message,
                           @NonNull JSONObject answers, ResponseCallback callback) {
        taskApi.submitForm(taskId, wayPointId, actionId, formId, groupId, title, message, answers, callback);
    }

    @Nullable
    @WorkerThread
    @Override
    public JSONObject submitTask(@NonNull CreateTaskRequest request) {
        return taskApi.submitTask(request);
    }

    /**
     * Group creation reports back only through the required callback.
     */
    @Override
    public void createGroup(@NonNull CreateGroupTaskRequest request,
                            @NonNull ResponseCallback callback) {
        taskApi.createGroup(request, callback);
    }

    /**
     * Both the note text and the action data are required.
     */
    @Override
    public void addNote(@NonNull ActionData actionData, @NonNull final String text) {
        taskApi.addNote(actionData, text);
    }

    /**
     * Goes to the address-comment manager, not the task manager.
     */
    @Override
    public void commentAddress(final long taskId, final long wayPointId, final String userMessage) {
        addressCommentApi.commentAddress(taskId, wayPointId, userMessage);
    }

    @Nullable
    @Override
    @WorkerThread
    public JSONObject submitTaskFromScanString(@NonNull String qrCode) {
        return taskApi.submitTaskFromScanString(qrCode);
    }

    /**
     * Returns the scan manager's LiveData, so the result arrives through observation rather than
     * as a return value.
     */
    @NonNull
    @Override
    public LiveData<TakeOwnershipResult> takeOwnershipOnScan(@NonNull String scanCode) {
        return scanApi.takeOwnershipOnScan(scanCode);
    }

    /**
     * The item code and task id go to the floating-inventory manager, and the result comes back
     * through the callback.
     */
    @Override
    public void assignItem(final long taskId, @NonNull String itemCode,
                           @NonNull ResultCallback<FloatingInventoryScanResult> callback) {
        floatingInventoryApi.assignItem(taskId, itemCode, callback);
    }

    /**
     * Returns an empty array for anything that is not a batch-get request. Otherwise it returns
     * the comma-separated ids found in the query string.
     */
    @NonNull
    public static String[] getTaskIds(@NonNull WrappedRequest request) {
        if (isTaskBatchGetRequest(request)) {
            // getEncodedQuery keeps percent-encoding, so the replacements below match only when
            // the URL holds the literal text task_ids[]=.
            final String query = Uri.parse(request.getUrl()).getEncodedQuery();
            // For the query "task_ids[]=5&task_ids[]=7", the first replace gives "task_ids[]=5,7",
            // the second gives "5,7", and split returns ["5", "7"].
            return query.replace("&task_ids[]=", ",").replace("task_ids[]=", "").split(",");
        }

        return new String[0];
    }

    /**
     * Any GET whose path contains "/tasks/" matches, so open-tasks and batch-get paths pass too.
     * Telling them apart rests on getTaskId being non-null.
     */
    public static boolean isGetTaskByIdRequest(@NonNull WrappedRequest request) {
        return request.getMethod().equalsIgnoreCase("GET") &&
                request.getUrlPath().contains("/tasks/") &&
                request.getTaskId() != null;
    }

    /**
     * A substring test, so any longer GET path containing "/tasks/open" also counts.
     */
    public static boolean isOpenTasksRequest(@NonNull WrappedRequest request) {
        return request.getMethod().equalsIgnoreCase("GET") &&
                request.getUrlPath().contains("/tasks/open");
    }

    /**
     * The method test ignores case, so "get" passes; the path must contain "/tasks/batch_get/"
     * including the trailing slash.
     */
    public static boolean isTaskBatchGetRequest(@NonNull WrappedRequest request) {
        return request.getMethod().equalsIgnoreCase("GET") &&
                request.getUrlPath().contains("/tasks/batch_get/");
    }

    /**
     * The overload taking a task id and a rejected collection also goes to the task manager; the
     * explanation may be null.
     */
    @Override
    public void updateInventoryQuantities(long taskId, @NonNull Collection<? extends Inventory> rejectedInventories,
                                          @Nullable String userExplanation) {
        taskApi.updateInventoryQuantities(taskId, rejectedInventories, userExplanation);
    }

    /**
     * Address lookup and place details both go to the geocode manager and answer through the
     * required callback.
     */
    @Override
    public void getAddresses(@NonNull String input, @NonNull ResponseCallback callback) {
        geocodeApi.getAddresses(input, callback);
    }

    @Override
    public void getPlaceDetails(@NonNull String placeId, @NonNull ResponseCallback callback) {
        geocodeApi.getPlaceDetails(placeId, callback);
    }

    /**
     * Marked non-null, so the run manager returns a collection even when nothing is found.
     */
    @NonNull
    @Override
    public Collection<Run> getRunsById(@NonNull Collection<Long> runIds) {
        return runApi.getRunsById(runIds);
    }

    /**
     * Available runs arrive through AvailableRunsCallback.
     */
    @Override
    public void getAvailableRuns(@NonNull AvailableRunsCallback callback) {
        runApi.getAvailableRuns(callback);
    }

    /**
     * Returns the task manager's JSONObject with no null marker.
     */
    @Override
    public JSONObject getNote(final long taskId, final long wayPointId) {
        return taskApi.getNote(taskId, wayPointId);
    }

    /**
     * May return null; updateVehicle reports success as a boolean.
     */
    @Nullable
    @Override
    public List<Vehicle> getVehicles() {
        return vehiclesApi.getVehicles();
    }

    @Override
    public boolean updateVehicle(final long vehicleId) {
        return vehiclesApi.updateVehicle(vehicleId);
    }

    /**
     * Queue task fetches answer through the HttpResponseCallback.
     */
    @Override
    public void getTasksByQueue(@NonNull HttpResponseCallback callback) {
        taskApi.getTasksByQueue(callback);
    }

    @Override
    public void getTaskByQueue(final long queueId, @NonNull HttpResponseCallback callback) {
        taskApi.getTaskByQueue(queueId, callback);
    }

    @Nullable
    @WorkerThread
    @Override
    public String getMaskedPhoneNumber(final long groupTaskId, final long taskId) {
        return taskApi.getMaskedPhoneNumber(groupTaskId, taskId);
    }

    public JSONArray shareLocation(final long taskId) {
        return taskApi.shareLocation(taskId);
    }

    /**
     * The ETA is a String and the traffic flag is forwarded with it; the callback is required.
     */
    @Override
    public void sendETAToHome(final long taskId, final long groupTaskId, @NonNull String eta,
                              final boolean traffic, @NonNull ResponseCallback callback) {
        etaApi.sendETAToHome(taskId, groupTaskId, eta, traffic, callback);
    }

    /**
     * Coordinates are passed as four doubles, and the DistanceMatrix may be null.
     */
    @Nullable
    @Override
    public DistanceMatrix calcETAToDestination(double myLat, double myLng,
                                               double destinationLat, double destinationLng) {
        return etaApi.calcETAToDestination(myLat, myLng, destinationLat, destinationLng);
    }

    @WorkerThread
    @Override
    public boolean rapidSOS(@Nullable RapidSOSParams rapidSOSParams) {
        return userApi.rapidSOS(rapidSOSParams);
    }

    /**
     * The body object is handed to the task manager unchanged.
     */
    @Override
    public void updateExtras(long taskId, @NonNull JSONObject body) {
        taskApi.updateExtras(taskId, body);
    }

    /**
     * Each price may be null; all three are forwarded as given.
     */
    @Override
    public void updatePricing(long taskId, @Nullable Double totalPrice, @Nullable Double deliveryPrice,
                              @Nullable Double tip) {
        taskApi.updatePricing(taskId, totalPrice, deliveryPrice, tip);
    }

    /**
     * Goes to the floating-inventory manager with the task id.
     */
    @Override
    public void reportMissing(final long taskId) {
        floatingInventoryApi.reportMissing(taskId);
    }

    @Override
    public void assignScan(@NonNull ScanRequestData scanRequestData,
                           @NonNull ResultCallback<FloatingInventoryScanResult> resultCallback) {
        floatingInventoryApi.assignScan(scanRequestData, resultCallback);
    }

    /**
     * Takes the task id separately from the scan data, unlike assignScan.
     */
    @Override
    public void unAssignScan(final long taskId, @NonNull ScanRequestData scanRequestData) {
        floatingInventoryApi.unAssignScan(taskId, scanRequestData);
    }

    /**
     * Fetched items arrive through the ResultCallback.
     */
    @Override
    public void fetchFloatingInventory(@NonNull ResultCallback<FloatingItemsResponse> callback) {
        floatingInventoryApi.fetchFloatingInventory(callback);
    }

    /**
     * The delivery-block calls return nullable JSONObjects from the delivery-blocks manager.
     */
    @Nullable
    @Override
    public JSONObject getDeliveryBlocks() {
        return deliveryBlocksApi.getDeliveryBlocks();
    }

    @Nullable
    @Override
    public JSONObject assignToDeliveryBlock(final long blockId) {
        return deliveryBlocksApi.assignToDeliveryBlock(blockId);
    }

    @Nullable
    @Override
    public JSONObject unassignToDeliveryBlock(final long blockId) {
        return deliveryBlocksApi.unassignToDeliveryBlock(blockId);
    }

    /**
     * Has no null marker, unlike the other delivery-block calls.
     */
    @Override
    public JSONObject reportAnalyticsDeliveryBlocksInvite(long blockId, boolean isAccepted) {
        return deliveryBlocksApi.reportAnalyticsDeliveryBlocksInvite(blockId, isAccepted);
    }

    /**
     * The previous activity is passed as an int.
     */
    @Nullable
    @Override
    public JSONObject updateActivityChange(int previousActivity) {
        return activityApi.updateActivityChange(previousActivity);
    }

    /**
     * Starting and stopping parking take the same ParkingDetectorData type and may return null.
     */
    @Nullable
    @Override
    public JSONObject startParking(@NonNull ParkingDetectorData parkingData) {
        return parkingApi.startParking(parkingData);
    }

    @Nullable
    @Override
    public JSONObject stopParking(@NonNull ParkingDetectorData parkingData) {
        return parkingApi.stopParking(parkingData);
    }

    @Nullable
    @Override
    @WorkerThread
    public JSONObject getLongProcessRequests(@NonNull final Collection<String> requestIds) {
        return longProcessApi.getLongProcessRequests(requestIds);
    }

    @Nullable
    @WorkerThread
    @Override
    public JSONObject updateEta(final long groupId, final long taskId) {
        return taskApi.updateEta(groupId, taskId);
    }

    @Nullable
    @WorkerThread
    @Override
    public PaymentsHistoryResponse getDailyPaymentsHistory() {
        return paymentsHistoryApi.getDailyPaymentsHistory();
    }

    @Nullable
    @WorkerThread
    @Override
    public PaymentsHistoryResponse getWeeklyPaymentsHistory() {
        return paymentsHistoryApi.getWeeklyPaymentsHistory();
    }

    @Nullable
    @WorkerThread
    @Override
    public PaymentsHistoryResponse getMonthlyPaymentsHistory() {
        return paymentsHistoryApi.getMonthlyPaymentsHistory();
    }
}
