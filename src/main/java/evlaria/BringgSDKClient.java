/*
 * Builds and wires the whole SDK runtime, including key-value and encrypted database storage, the
 * HTTP queue and realtime networking, configuration, login, shift, location, geofencing, task,
 * inventory and chat components, and acts as the single facade and callback target for them. The
 * constructor creates collaborators in dependency order and hands this client to many of them. It
 * ends in initDatabaseForUser, which either reopens the stored user's database or runs
 * performLogout. Login arrives through onCredentialsUpdated, which sets the shared authenticated
 * flag, opens the database for a new user and resumes a stored shift; the foreground service's
 * result callback then starts the shift-dependent monitors once, guarded by shiftLogicStarted.
 * Requested, remote, realtime and 401 shift ends all pass through onShiftEnded and
 * stopWorldAfterShiftEndApproved into stopShiftMonitors, while performLogout clears the remaining
 * user state and many callbacks act only while isOnShift is true.
 */
package evlaria;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.location.LocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.database.CredentialsClearedTask;
import app.database.LogoutMainThreadTask;
import app.database.ShiftRunnable;
import app.database.UiActionRunnable;
import app.dispatch.ContinuationAdapter;
import app.dispatch.TaggedTask;
import app.mappers.ClickActionHandler;
import app.scan.LoginStateObserver;
import app.callbacks.ActionHolder2;
import app.tasks.PushRegistrationTask;
import endpoints.ActivityRemoveCanceledListener;

import evlaria.account.EndPointConfigProvider;
import evlaria.account.EndpointsFetcher;
import evlaria.account.EnvironmentStore;
import evlaria.account.LoginApi;
import evlaria.account.LoginStateListener;
import evlaria.account.LoginSupervisor;
import evlaria.account.LogoutApi;
import evlaria.account.PostLoginOperations;
import evlaria.account.UserAccount;
import evlaria.account.UserAccountActions;
import evlaria.account.UserCredentials;
import evlaria.account.oidc.OpenIdConnectDataProvider;
import evlaria.account.oidc.OpenIdConnectRemoteDataProvider;
import evlaria.actions.ActionSubmitter;
import evlaria.actions.ImageStorage;
import evlaria.actions.ImageUtil;
import evlaria.actions.UserStateActionsProvider;
import evlaria.bluetooth.BluetoothStateReporter;
import evlaria.bluetooth.CarBluetoothDetector;
import evlaria.chat.ChatProvider;
import evlaria.chat.interfaces.ChatDataStore;
import evlaria.configuration.ConfigChangeNotifier;
import evlaria.configuration.ConfigUpdate;
import evlaria.configuration.ConfigurationChangeRegistry;
import evlaria.configuration.ConfigurationFetcher;
import evlaria.configuration.ConfigurationProvider;
import evlaria.configuration.ParkingDetectorConfigProvider;
import evlaria.configuration.resources.ResourceProvider;
import evlaria.configuration.resources.ResourcesRepository;
import evlaria.connection.BringgConnectivityChecker;
import evlaria.connection.CredentialChangeListener;
import evlaria.connection.NetworkConnectivityLiveData;
import evlaria.connection.enums.BringgEnvironment;
import evlaria.connection.enums.StateNetwork;
import evlaria.connection.http.api.ApiManager;
import evlaria.connection.http.api.BringgRetryPolicy;
import evlaria.connection.http.api.EndpointsApiProvider;
import evlaria.connection.http.api.NetworkConnectionManager;
import evlaria.connection.http.api.RequestLocationParams;
import evlaria.connection.http.base.BringgHttpRequestExecutor;
import evlaria.connection.http.callbacks.BringgHttpErrorCallBack;
import evlaria.connection.http.callbacks.BringgHttpErrorListener;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.EnvironmentConfig;
import evlaria.connection.http.models.ServerConfig;
import evlaria.connection.http.models.WrappedRequest;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.connection.long_process_request.BringgLongProcessHttpRequestExecutor;
import evlaria.connection.long_process_request.LongProcessRequestMonitor;
import evlaria.connection.long_process_request.LongProcessResponseCallback;
import evlaria.connection.long_process_request.actions.LongProcessActionsHolder;
import evlaria.connection.realtime.BringgNetworkTrafficCallback;
import evlaria.connection.realtime.BringgRealTimeConnection;
import evlaria.connection.realtime.RealTimeClient;
import evlaria.connection.realtime.RealtimeTaskEventListener;
import evlaria.connection.realtime.RealtimeWaypointEventListener;
import evlaria.connection.realtime.ReportableLocationRealTime;
import evlaria.connection.realtime.api.RealTimeConnectionEventCallback;
import evlaria.connection.realtime.api.RealTimeEventCallback;
import evlaria.connection.realtime.api.RealTimeEventCallbackSdkImpl;
import evlaria.connection.realtime.api.RealTimeEventDispatcher;
import evlaria.connection.realtime.api.RemoteTaskEventHandler;
import evlaria.connection.realtime.api.RemoteWaypointEventHandler;
import evlaria.connection.realtime.api.RouteOptimizationResponseListener;
import evlaria.connection.realtime.api.TaskEventHandlerListenerGenerator;
import evlaria.connection.services.RequestQueueExecutor;
import evlaria.content.RunDataProvider;
import evlaria.content.SdkTaskSerializer;
import evlaria.content.TaskActionRuleEvaluator;
import evlaria.content.TaskActionRuleFactory;
import evlaria.content.TaskPropertiesInjector;
import evlaria.content.TaskPropertiesJsExtractor;
import evlaria.content.actions.TaskStorageHandler;
import evlaria.content.announcements.AdminMessageEventListener;
import evlaria.content.announcements.AdminMessageRepository;
import evlaria.content.announcements.AdminMessageStorage;
import evlaria.content.breaks.BreakActions;
import evlaria.content.breaks.BreakActionsExecutor;
import evlaria.content.breaks.BreakRemoteEventHandler;
import evlaria.content.customer.CustomerActions;
import evlaria.content.customer.CustomerActionsExecutor;
import evlaria.content.floating_inventory.FloatingInventoryActionExecutor;
import evlaria.content.floating_inventory.FloatingInventoryActions;
import evlaria.content.floating_inventory.FloatingInventoryData;
import evlaria.content.floating_inventory.FloatingInventoryRemoteEventHandler;
import evlaria.content.infrastracture.AsyncDBAccessor;
import evlaria.content.infrastracture.PhoneNumberValidator;
import evlaria.content.inventory.InventoryActions;
import evlaria.content.inventory.InventoryActionsExecutor;
import evlaria.content.inventory.InventoryMemoryStorage;
import evlaria.content.inventory.InventoryUpdateExecutor;
import evlaria.content.inventory.SdkInventoryMemoryStorage;
import evlaria.content.inventory.TaskInventoryChangedListener;
import evlaria.content.polling.PollingHandler;
import evlaria.content.polling.PollingRequestType;
import evlaria.content.polling.PollingService;
import evlaria.content.polling.PollingUserStateProvider;
import evlaria.content.polling.SdkTaskFetcher;
import evlaria.content.polling.TaskFetcher;
import evlaria.content.runs.RunActions;
import evlaria.content.runs.RunActionsExecutor;
import evlaria.content.runs.RunsUpdatesHandler;
import evlaria.content.tasks.OnNewTaskEventListener;
import evlaria.content.tasks.TaskListChangedListener;
import evlaria.content.tasks.TaskMemoryUpdater;
import evlaria.content.tasks.TaskRemovedEventHandler;
import evlaria.content.tasks.TasksBreaksMemoryStorage;
import evlaria.content.teams.DefaultTeamRepository;
import evlaria.content.teams.TeamRepository;
import evlaria.contents.ActivityEventReporter;
import evlaria.contents.Callback;
import evlaria.contents.CommentAddressApiProvider;
import evlaria.contents.DeliveryBlocksProvider;
import evlaria.contents.EmergencyClient;
import evlaria.contents.ParkingDrivingStateNotifier;
import evlaria.contents.ParkingDrivingStateNotifierProvider;
import evlaria.contents.ParkingReporter;
import evlaria.contents.ReportLocationProvider;
import evlaria.contents.TaskSilentReporterProvider;
import evlaria.contents.VehicleRepository;
import evlaria.contents.VehicleRepositoryImpl;
import evlaria.controllers.AnalyticsController;
import evlaria.controllers.HomeStateEventCallback;
import evlaria.controllers.HomeStateManager;
import evlaria.controllers.InventoryActionsConfigProvider;
import evlaria.controllers.InventoryItemActionsProvider;
import evlaria.controllers.LastLocationProvider;
import evlaria.controllers.TaskActionsProvider;
import evlaria.controllers.UserStatusUpdater;
import evlaria.controllers.env.EnvironmentManager;
import evlaria.controllers.eta_to_home.ETAHomeSender;
import evlaria.controllers.eta_to_home.ETAToHomeManager;
import evlaria.controllers.geofence.WayPointGeofenceEvent;
import evlaria.controllers.geofence.WaypointGeofenceEvents;
import evlaria.controllers.monitored_objects.AccuracyChangedListener;
import evlaria.controllers.monitored_objects.AccuracyMonitor;
import evlaria.controllers.monitored_objects.BatteryMonitor;
import evlaria.controllers.monitored_objects.BatteryState;
import evlaria.controllers.monitored_objects.DistanceChangedListener;
import evlaria.controllers.monitored_objects.SpeedChangedListener;
import evlaria.controllers.monitored_objects.SpeedMonitor;
import evlaria.controllers.network_events_counter.EventsCounterManager;
import evlaria.controllers.routeoptimization.BringgRouteOptimizer;
import evlaria.controllers.routeoptimization.RouteOptimizer;
import evlaria.controllers.scan.InventoryScanActions;
import evlaria.controllers.scan.InventoryScansExecutor;
import evlaria.controllers.scan.ScanActions;
import evlaria.controllers.scan.ScanActionsExecutor;
import evlaria.controllers.scan.TaskScanActions;
import evlaria.controllers.scan.TaskScansExecutor;
import evlaria.controllers.task.ClusterTaskActionsProvider;
import evlaria.device.DeviceConfigurationSupervisor;
import evlaria.exceptions.BringgIllegalAccessException;
import evlaria.gson.util.GsonUtil;
import evlaria.history.TaskHistoryInteractor;
import evlaria.listeners.OnLeftHomeListener;
import evlaria.listeners.ThrottlingErrorListener;
import evlaria.location.BringgLocationFrequencyCallback;
import evlaria.location.DebuggingHomeDetectionListener;
import evlaria.location.GoogleApiTaskErrorListener;
import evlaria.location.activityDetection.ActivityChangedListener;
import evlaria.location.activityDetection.ActivityController;
import evlaria.location.activityDetection.ActivityDetectionUtils;
import evlaria.location.activityDetection.ActivityRecognitionIntentService;
import evlaria.location.activityDetection.ActivityRecognitionListener;
import evlaria.location.activityDetection.BluetoothCarConnectionProvider;
import evlaria.location.activityDetection.CarHandsFreeConnectionDataProvider;
import evlaria.location.activityDetection.ParkingDrivingStateListener;
import evlaria.location.activityDetection.UserProvider;
import evlaria.location.beacon.BeaconDetectionSupervisor;
import evlaria.location.beacon.BeaconDetector;
import evlaria.location.beacon.BeaconScanner;
import evlaria.location.geocode.BringgGeocodeProvider;
import evlaria.location.geofence.BringgGeofence;
import evlaria.location.geofence.BringgGeofenceProvider;
import evlaria.location.geofence.GeofenceErrorCallback;
import evlaria.location.geofence.GeofenceEventHandler;
import evlaria.location.geofence.GeofenceReceiver;
import evlaria.location.geofence.GeofenceStateListener;
import evlaria.location.geofence.GeofenceTransitionsIntentService;
import evlaria.location.geofence.HandsFreeInteraction;
import evlaria.location.geofence.TaskGeofenceGenerator;
import evlaria.location.geofence.WayPointOrderVerifier;
import evlaria.location.geofence.WayPointTransitionData;
import evlaria.location.home.HomeBaseGeofenceManager;
import evlaria.location.home.HomeEventReporter;
import evlaria.location.home.HomeStateHelper;
import evlaria.location.home.HomeWifiDetector;
import evlaria.location.home.LocationHistoryReporter;
import evlaria.location.locationreport.LocationReportFrequencyChooser;
import evlaria.location.locationreport.LocationReportInfo;
import evlaria.location.locationreport.SimpleLocationReporter;
import evlaria.location.locationreport.block.LocationBlocker;
import evlaria.location.parking_detection.ParkingActivityProvider;
import evlaria.location.parking_detection.ParkingDetector;
import evlaria.location.parking_detection.ParkingState;
import evlaria.location.regiondetection.RunClosingInteractor;
import evlaria.location.regiondetection.SmartAlert;
import evlaria.location.regiondetection.SmartAlertManager;
import evlaria.location.regiondetection.WaypointLocationTracker;
import evlaria.location.regiondetection.rules.GeofenceRuleVerifierImpl;
import evlaria.location.reporting.LocationEventAnalyticsReporter;
import evlaria.location.speedDetection.UserSpeed;
import evlaria.location.speedDetection.UserSpeedProvider;
import evlaria.location.status.LocationMonitorBroadcaster;
import evlaria.location.status.PowerConnectionBroadcaster;
import evlaria.location.trafficDetection.TrafficDetector;
import evlaria.location.trafficDetection.TrafficStatusCallback;
import evlaria.location.updates.LocationManager;
import evlaria.location.wifi.HomeWifiDetectorFactory;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.logging.db.LogFile;
import evlaria.logging.db.LogStorage;
import evlaria.logging.db.LogStorageProvider;
import evlaria.logging.debug.RoamingLogger;
import evlaria.logging.logger.PersistentLogger;
import evlaria.logging.report.LogsReportSupervisor;
import evlaria.models.BringgUser;
import evlaria.models.DeliveryBlock;
import evlaria.models.Deposit;
import evlaria.models.Home;
import evlaria.models.LocationReportData;
import evlaria.models.User;
import evlaria.models.Waypoint;
import evlaria.models.configuration.ActivityDetectionConfig;
import evlaria.models.configuration.ApiKeyConfig;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.ConfigurationConsumer;
import evlaria.models.configuration.TaskActionItem;
import evlaria.models.configuration.interfaces.ParkingDetectorConfiguration;
import evlaria.models.tasks.Task;
import evlaria.notifications.RemoteTaskEventsCallback;
import evlaria.providers.BatteryStateProvider;
import evlaria.providers.BreakProvider;
import evlaria.providers.ChargingStatusProvider;
import evlaria.providers.ConfigProvider;
import evlaria.providers.CustomerPhoneProvider;
import evlaria.providers.DepositsProvider;
import evlaria.providers.ETAHomeSenderProvider;
import evlaria.providers.ForegroundServiceStateProvider;
import evlaria.providers.GeocodeProvider;
import evlaria.providers.GeofenceRegistrationProvider;
import evlaria.providers.InventoryActionsProvider;
import evlaria.providers.LastUserActivityProvider;
import evlaria.providers.LocationUpdateProvider;
import evlaria.providers.LocationWaypointProvider;
import evlaria.providers.NotificationProvider;
import evlaria.providers.NotificationProviderWrapper;
import evlaria.providers.PendingRequestDataProvider;
import evlaria.providers.RegionProvider;
import evlaria.providers.RunDataStorageProvider;
import evlaria.providers.ShiftForegroundServiceStateProvider;
import evlaria.providers.ShiftStateProvider;
import evlaria.providers.TaskFetcherProvider;
import evlaria.providers.TaskPollingServiceProvider;
import evlaria.providers.TaskProvider;
import evlaria.providers.UserDepositsProvider;
import evlaria.providers.UserStatusProvider;
import evlaria.receivers.PowerConnectionReceiver;
import evlaria.reporting.EventReporter;
import evlaria.reporting.GeofenceTimelineEventReporter;
import evlaria.reporting.ShiftEventReporter;
import evlaria.services.controllers.ForegroundServiceManager;
import evlaria.shift.Achievement;
import evlaria.shift.CreatePendingShiftCallback;
import evlaria.shift.EndShiftCallback;
import evlaria.shift.GetShiftResultCallback;
import evlaria.shift.OnShiftEndListener;
import evlaria.shift.OnShiftStartedListener;
import evlaria.shift.Shift;
import evlaria.shift.ShiftAck;
import evlaria.shift.ShiftAssignmentsPreconditionsChecker;
import evlaria.shift.ShiftEventsListener;
import evlaria.shift.ShiftPollingExecutor;
import evlaria.shift.ShiftPreconditionsChecker;
import evlaria.shift.ShiftStartedRegistry;
import evlaria.shift.ShiftStateOutOfSyncException;
import evlaria.shift.ShiftStatusUpdater;
import evlaria.shift.StartShiftCallback;
import evlaria.storage.content.SdkDbStorage;
import evlaria.storage.db.DepositStorage;
import evlaria.storage.db.SecuredStorage;
import evlaria.storage.db.SecuredStorageProvider;
import evlaria.storage.db.encrypt.DatabasePasswordProvider;
import evlaria.storage.kvs.BringgKeyValueStorage;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.storage.kvs.SharedPreferencesWrapper;
import evlaria.tasks.NoteActions;
import evlaria.tasks.NoteActionsExecutor;
import evlaria.tasks.TaskActionsExecutor;
import evlaria.tasks.TaskMemoryStorage;
import evlaria.tasks.WaypointActions;
import evlaria.tasks.WaypointActionsExecutor;
import evlaria.tasks.cluster.ClusterActions;
import evlaria.tasks.cluster.ClusterActionsExecutor;
import evlaria.tasks.start.autoStart.StartTaskReporter;
import evlaria.tasks.start.autoStart.TaskAutomator;
import evlaria.util.DeviceCountryUtil;
import evlaria.util.DeviceData;
import evlaria.util.DeviceIdGenerator;
import evlaria.util.Executors;
import evlaria.util.PhoneNumberTool;
import evlaria.util.TimeUtil;
import evlaria.util.Utils;
import evlaria.util.event.Event;
import evlaria.util.ext.StringExtensions;
import evlaria.util.js.DuktapeJsEvaluator;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.Contract;
import org.json.JSONException;

/**
 * Implements many listener and provider interfaces so the constructor can pass this client itself
 * to its collaborators. The interface methods below either answer from a field or forward to one
 * subsystem, and the callback methods (shift, task, speed, geofence, credential and HTTP events)
 * are where this client reacts to those subsystems.
 */
public class BringgSDKClient implements
        BringgSdk,
        HomeStateManager,
        ShiftStateProvider,
        BeaconScanner,
        ConfigProvider,
        LocationUpdateProvider,
        AccuracyChangedListener, SpeedChangedListener,
        DistanceChangedListener, BringgHttpErrorListener,
        BringgTaskStateListener, GeofenceErrorCallback,
        TaskPollingServiceProvider,
        UserStatusProvider,
        DepositStorage,
        OnNewTaskEventListener,
        LogoutApi,
        ChargingStatusProvider,
        LastLocationProvider,
        LocationReportInfo,
        BatteryStateProvider,
        ApiConfigProvider,
        CredentialChangeListener,
        GeofenceReceiver,
        GeofenceRegistrationProvider,
        BluetoothCarConnectionProvider,
        ParkingDetectorConfigProvider,
        ParkingActivityProvider,
        ConfigurationConsumer,
        SecuredStorageProvider,
        UserSpeedProvider,
        LastUserActivityProvider,
        RunDataStorageProvider,
        LocationHistoryReporter,
        ReportableLocationRealTime,
        TaskFetcherProvider,
        PollingUserStateProvider,
        StartTaskReporter,
        AsyncRequestCallback,
        InventoryActionsProvider,
        ETAHomeSenderProvider, LogStorageProvider, OnShiftEndedEventListener, ShiftStartedRegistry, RemotePushActions, ShiftEventsListener, RegionProvider {

    /**
     * Log tag for messages that are not filed under a LogTag category.
     */
    public static final String TAG = "BringgSDKClient";

    /**
     * Single mutable speed object: onSpeedChanged copies each new reading into it through update,
     * and getUserSpeed hands out this same object, so holders read the latest speed rather than a
     * snapshot.
     */
    @NonNull
    public final UserSpeed userSpeed = new UserSpeed();
    /**
     * Starts false; onCredentialsUpdated posts the stored shift state into it, and BatteryMonitor
     * and the BluetoothStateReporter built without a field receive it at construction, so they can
     * follow shift changes through it.
     */
    @NonNull
    public final MutableLiveData<Boolean> shiftActiveLiveData = new MutableLiveData<>(false);
    /**
     * Starts false and becomes true either when the stored user's database opens in
     * initDatabaseForUser or when onCredentialsUpdated completes; RequestQueueExecutor receives it
     * at construction.
     */
    @NonNull
    public final MutableLiveData<Boolean> loggedInLiveData = new MutableLiveData<>(false);
    /**
     * Starts null; this class only exposes it through shiftLiveData and never sets it itself, but
     * the field is public, so other code holding the client can post to it.
     */
    @NonNull
    public final MutableLiveData<Shift> shiftStateLiveData = new MutableLiveData<>(null);

    /**
     * Set through setOnShiftStartedListener, which also invokes it straight away if the user is
     * already authenticated and on shift.
     */
    @Nullable
    public OnShiftStartedListener shiftStartedListener;
    /**
     * Receives end-shift outcomes: onEndShiftApproved when a DELETE shift response succeeds while
     * an end is awaited, or when a remote end arrives with the shift already off, and
     * onWaitingForEndShiftResponse when an async response leaves the end still pending.
     */
    @Nullable
    public OnShiftEndListener endShiftListener;
    /**
     * When set, a failed async response that is throttled goes only to this listener, and
     * handleResponseFromAsyncRequest stops there.
     */
    @Nullable
    public ThrottlingErrorListener throttlingErrorListener;
    /**
     * Optional; onTaskStarted passes the started task id to it.
     */
    @Nullable
    public HandsFreeInteraction handsFreeInteraction;
    /**
     * True while the shift-dependent monitors registered by the foreground service result callback
     * are running. That callback sets it before registering anything and skips the setup if it is
     * already set, and stopShiftMonitors clears it, so each shift registers its listeners once.
     */
    public boolean shiftLogicStarted;
    /**
     * True from a successful onCredentialsUpdated until performLogout. getConfiguration picks
     * remote or local configuration by it, and refreshConfiguration, endShift, push registration
     * and location-history upload do nothing or fail fast while it is false.
     */
    public boolean authenticated;
    /**
     * Set when the server answers 401 and cleared on the next valid credential update; this class
     * only writes it.
     */
    public boolean unauthorizedByServer;
    /**
     * Stored by setOnShiftEndedListener; this class does not call it.
     */
    @Nullable
    public OnShiftEndedEventListener shiftEndedEventListener;
    /**
     * Created eagerly, so stopBeaconService and the debugging-listener methods can use it before
     * any beacon work starts.
     */
    @NonNull
    public final BeaconDetectionSupervisor beaconDetectionSupervisor = new BeaconDetectionSupervisor();
    /**
     * Built from this before the try block, so it exists whatever the constructor does next; this
     * class keeps it but does not attach it to any LiveData itself.
     */
    @NonNull
    public final Observer<Boolean> loginStateObserver;
    /**
     * The context passed in; used for database existence checks, receiver registration, the
     * free-space check and device data.
     */
    @NonNull
    public final Context context;
    /**
     * Supplies the main-thread, network, disk and computation executors used for the deferred work
     * in this class, and is passed to many collaborators.
     */
    @NonNull
    public final SDKExecutors sdkExecutors;
    @NonNull
    public final TaskProvider taskProvider;
    /**
     * Always the concrete key-value storage built in the constructor; the casts back to that type
     * for the shared-preferences wrapper and for LogsReportSupervisor rely on this.
     */
    @NonNull
    public final KeyValueStorage keyValueStorage;
    @NonNull
    public final LoginStateListener loginStateListener;
    /**
     * Keeps one database key per user id; both initDatabaseForUser and onCredentialsUpdated create
     * a key only when getPassword returns an empty one.
     */
    @NonNull
    public final DatabasePasswordProvider databasePasswordProvider;
    /**
     * Holds the region, selected server and endpoint file; performLogout keeps these keys out of
     * the storage wipe and calls persist as its last step.
     */
    @NonNull
    public final EnvironmentStore environmentStore;
    @NonNull
    public final SharedPreferencesWrapper sharedPreferencesWrapper;
    /**
     * Answers whether the shift foreground service is running; onNewConfigurationSuccess only
     * updates activity detection when it is.
     */
    @NonNull
    public final ForegroundServiceStateProvider foregroundServiceStateProvider;
    /**
     * Starts the shift foreground service; its ResultReceiver callback, defined inline in the
     * constructor, is what starts all shift-dependent monitoring.
     */
    @NonNull
    public final ForegroundServiceManager foregroundServiceManager;
    /**
     * The encrypted per-user database. It is created in the constructor but only opened by initDB
     * in initDatabaseForUser or onCredentialsUpdated, and deposit, log and task data all go
     * through it.
     */
    @NonNull
    public final SdkDbStorage sdkDbStorage;
    @NonNull
    public final TasksBreaksMemoryStorage tasksBreaksMemoryStorage;
    @NonNull
    public final AdminMessageStorage adminMessageStorage;
    @NonNull
    public final LongProcessRequestMonitor longProcessRequestMonitor;
    /**
     * A TaskStorageHandler bound to its own HandlerThread looper, so task writes run off the
     * calling thread; performLogout stops all its work.
     */
    @NonNull
    public final AsyncDBAccessor storageHandler;
    @NonNull
    public final DeviceIdGenerator deviceIdGenerator;
    @NonNull
    public final BringgHttpErrorCallBack httpErrorCallBack;
    /**
     * Used here only to log the network state on realtime events and to feed the home, alert and
     * shift reporters.
     */
    @NonNull
    public final evlaria.connection.NetworkStateProvider networkStateProvider;
    @NonNull
    public final NetworkConnectivityLiveData networkConnectivityLiveData;
    @NonNull
    public final NetworkConnectionManager networkConnectionManager;
    @NonNull
    public final EndPointConfigProvider endPointConfigProvider;
    /**
     * Queue for outgoing HTTP requests: resumed when shift logic starts, stopped when the world
     * stops after shift end, and stopped and cleared on logout. An empty queue is one of the
     * conditions for refreshShiftState, and endShift checks whether it has scheduled a retry.
     */
    @NonNull
    public final RequestQueueExecutor requestQueueExecutor;
    /**
     * Built as the long-process HTTP executor. It receives credential updates and credential
     * clearing, and it follows region changes through addRegionChangeListener.
     */
    @NonNull
    public final BringgHttpRequestExecutor httpRequestExecutor;
    @NonNull
    public final EnvironmentManager environmentManager;
    @NonNull
    public final ApiManager apiManager;
    @NonNull
    public final ResourcesRepository resourcesRepository;
    @NonNull
    public final ConfigurationChangeRegistry configurationChangeRegistry;
    /**
     * Source of the Configuration returned by getConfiguration; that method reads its locally
     * stored copy until the user is authenticated.
     */
    @NonNull
    public final ConfigurationProvider configurationProvider;
    @NonNull
    public final DepositsProvider depositsProvider;
    @NonNull
    public final EventsCounterManager eventsCounterManager;
    @NonNull
    public final RunDataProvider runDataProvider;
    @NonNull
    public final DeliveryBlocksProvider deliveryBlocksProvider;
    @NonNull
    public final ParkingReporter parkingReporter;
    @NonNull
    public final UserAccount userAccount;
    /**
     * Holds login state and the cached user; it also serves as the UserCredentials, LoginApi and
     * user-id source handed out by getters below.
     */
    @NonNull
    public final LoginSupervisor loginSupervisor;
    @NonNull
    public final TeamRepository teamRepository;
    @NonNull
    public final VehicleRepository vehicleRepository;
    /**
     * Owns the shift state returned by getShift and all start, end and sync requests to the
     * server; most shift methods in this class forward to it.
     */
    @NonNull
    public final ShiftStatusUpdater shiftStatusUpdater;
    @NonNull
    public final ReportLocationProvider reportLocationProvider;
    @NonNull
    public final LocationMonitorBroadcaster locationMonitorBroadcaster;
    @NonNull
    public final PowerConnectionBroadcaster powerConnectionBroadcaster;
    @NonNull
    public final GeocodeProvider geocodeProvider;
    @NonNull
    public final AnalyticsController analyticsController;
    @NonNull
    public final CarBluetoothDetector carBluetoothDetector;
    @NonNull
    public final ParkingDetector parkingDetector;
    @NonNull
    public final TaskHistoryInteractor taskHistoryInteractor;
    @NonNull
    public final DeviceConfigurationSupervisor deviceConfigurationSupervisor;
    @NonNull
    public final TaskActionsProvider taskActionsProvider;
    @NonNull
    public final ParkingDrivingStateNotifier parkingDrivingStateNotifier;
    @NonNull
    public final CommentAddressApiProvider commentAddressApiProvider;
    @NonNull
    public final HomeEventReporter homeEventReporter;
    @NonNull
    public final HomeStateEventCallback homeStateEventCallback;
    @NonNull
    public final LongProcessActionsHolder longProcessActionsHolder;
    @NonNull
    public final ShiftPreconditionsChecker shiftPreconditionsChecker;
    /**
     * Runs on its own HandlerThread and is handed out as the PollingService; stopAllPolling stops
     * it when realtime connects or the shift ends.
     */
    @NonNull
    public final PollingHandler pollingHandler;
    @NonNull
    public final CustomerActions customerActions;
    @NonNull
    public final EmergencyClient emergencyClient;
    @NonNull
    public final GeofenceEventHandler geofenceEventHandler;
    @NonNull
    public final HomeBaseGeofenceManager homeBaseGeofenceManager;
    @NonNull
    public final LocationBlocker locationBlocker;
    /**
     * Decides when locations are reported. Its intervals feed getMinTimeBetweenLocationReports and
     * the seconds-per-report getters, and uploadPendingLocationHistory passes it each location.
     */
    @NonNull
    public final SimpleLocationReporter simpleLocationReporter;
    /**
     * Region and geofence alert logic: it listens to locations during a shift, takes geofence
     * triggers from onGeofence and takes charger triggers from the power listener.
     */
    @NonNull
    public final SmartAlertManager smartAlertManager;
    @NonNull
    public final TrafficDetector trafficDetector;
    @NonNull
    public final ActivityController activityController;
    /**
     * Source of location updates; listeners are added when shift logic starts, and disconnect in
     * stopShiftMonitors ends the updates.
     */
    @NonNull
    public final LocationManager locationManager;
    @NonNull
    public final WaypointLocationTracker waypointLocationTracker;
    /**
     * Registers and removes geofences and looks them up by id, waypoint or task; addGeofences only
     * registers while on shift.
     */
    @NonNull
    public final BringgGeofenceProvider bringgGeofenceProvider;
    @NonNull
    public final TaskGeofenceGenerator taskGeofenceGenerator;
    @NonNull
    public final HomeStateHelper homeStateHelper;
    @NonNull
    public final ShiftEventReporter shiftEventReporter;
    @NonNull
    public final TaskSilentReporterProvider taskSilentReporterProvider;
    @NonNull
    public final SdkInventoryMemoryStorage inventoryMemoryStorage;
    @NonNull
    public final ETAHomeSender etaHomeSender;
    @NonNull
    public final InventoryUpdateExecutor inventoryUpdateExecutor;
    @NonNull
    public final TaskMemoryUpdater taskMemoryUpdater;
    @NonNull
    public final TaskRemovedEventHandler taskRemovedEventHandler;
    @NonNull
    public final SdkTaskFetcher sdkTaskFetcher;
    @NonNull
    public final TaskActionsExecutor taskActionsExecutor;
    @NonNull
    public final InventoryActionsConfigProvider inventoryActionsConfigProvider;
    @NonNull
    public final WaypointActionsExecutor waypointActionsExecutor;
    @NonNull
    public final ImageStorage imageStorage;
    @NonNull
    public final NoteActionsExecutor noteActionsExecutor;
    @NonNull
    public final ActionSubmitter actionSubmitter;
    @NonNull
    public final WaypointGeofenceEvents waypointGeofenceEvents;
    /**
     * Orders tasks; onTaskRemoved and buildFutureGeofences pass it, or its sorted tasks, to the
     * geofence generator.
     */
    @NonNull
    public final TaskAutomator taskAutomator;
    @NonNull
    public final RealtimeTaskEventListener realtimeTaskEventListener;
    @NonNull
    public final RealtimeWaypointEventListener realtimeWaypointEventListener;
    @NonNull
    public final FloatingInventoryData floatingInventoryData;
    @NonNull
    public final FloatingInventoryActions floatingInventoryActions;
    @NonNull
    public final FloatingInventoryRemoteEventHandler floatingInventoryEventHandler;
    @NonNull
    public final BringgRouteOptimizer routeOptimizer;
    /**
     * Realtime channel, connected when shift logic starts and disconnected in stopShiftMonitors.
     * Its connect, disconnect and reconnect events drive the polling fallback in
     * createRealTimeConnectionCallback.
     */
    @NonNull
    public final BringgRealTimeConnection realTimeConnection;
    @NonNull
    public final BatteryMonitor batteryMonitor;
    @NonNull
    public final ChatProvider chatProvider;
    @NonNull
    public final LocationEventAnalyticsReporter locationEventAnalyticsReporter;
    @NonNull
    public final LogsReportSupervisor logsReportSupervisor;
    @NonNull
    public final BreakActionsExecutor breakActionsExecutor;
    @NonNull
    public final PhoneNumberTool phoneNumberTool;
    @NonNull
    public final CustomerPhoneProvider customerPhoneProvider;
    @NonNull
    public final InventoryActionsExecutor inventoryActionsExecutor;
    @NonNull
    public final ClusterActions clusterActions;
    @NonNull
    public final ScanActions scanActions;
    @NonNull
    public final TaskScansExecutor taskScansExecutor;
    @NonNull
    public final InventoryScansExecutor inventoryScansExecutor;
    @NonNull
    public final RunActions runActions;
    /**
     * Shift-state polling used as a fallback: started when realtime drops during an authenticated
     * shift, stopped by stopAllPolling.
     */
    @NonNull
    public final ShiftPollingExecutor shiftPollingExecutor;

    /**
     * Convenience constructor that supplies a new SDKExecutors and delegates to the full
     * constructor.
     */
    public BringgSDKClient(@NonNull Context context,
                           @NonNull TaskProvider taskProvider,
                           @NonNull TaskMemoryStorage taskMemoryStorage,
                           @NonNull RealTimeEventCallback realtimeEventsCallback,
                           @NonNull PermissionVerifier permissionVerifier,
                           @NonNull NotificationProvider notificationSettings,
                           @NonNull LoginStateListener loginStateListener) {
        this(context,
                taskProvider,
                taskMemoryStorage,
                realtimeEventsCallback,
                permissionVerifier,
                notificationSettings,
                new SDKExecutors(),
                loginStateListener);
    }

    /**
     * Builds every collaborator in dependency order and finishes by restoring or logging out the
     * stored user. Many collaborators receive this before all final fields are assigned, so a new
     * dependency must be created after any field it reads during construction. Anything thrown,
     * native-library errors included, is rethrown as SdkInitException.
     */
    @VisibleForTesting
    public BringgSDKClient(@NonNull Context context,
                    @NonNull TaskProvider taskProvider,
                    @NonNull TaskMemoryStorage taskMemoryStorage,
                    @NonNull RealTimeEventCallback realtimeEventsCallback,
                    @NonNull PermissionVerifier permissionVerifier,
                    @NonNull NotificationProvider notificationProvider,
                    @NonNull SDKExecutors sdkExecutors,
                    @NonNull LoginStateListener loginStateListener) {
        // Assigned before the try block; it is the only field set outside it.
        this.loginStateObserver = new LoginStateObserver(this);
        try {
            // Loads SQLCipher's native libraries; this must happen before initDatabaseForUser, at
            // the end of the constructor, opens the encrypted database.
            SQLiteDatabase.loadLibs(context);

            // Image and time utilities get the context before any collaborator can use them.
            ImageUtil.init(context);
            this.context = context;
            this.loginStateListener = loginStateListener;
            this.sdkExecutors = sdkExecutors;

            this.taskProvider = taskProvider;
            final Context appContext = context;

            TimeUtil.init(appContext);
            // Hands this client to the speed monitor; the speed and distance callbacks below then
            // restart location updates or update the parking state.
            SpeedMonitor.create(this, this);
            AccuracyMonitor.create(this);
            // One shared Gson instance, later passed to ApiManager.
            Gson gson = GsonUtil.getGson();

            // Key-value storage comes first because the database password, environment store,
            // device id and much else read from it.
            this.keyValueStorage = new BringgKeyValueStorage(context, this.sdkExecutors.mainThread());
            this.databasePasswordProvider = new DatabasePasswordProvider(context, keyValueStorage);
            this.environmentStore = new EnvironmentStore(keyValueStorage);
            // Logs the stored region, server and endpoint file as they were at startup, before a
            // login can change them.
            BringgLog.info(TAG, "sdk started, current region=" + environmentStore.getRegion() +
                    ", selectedServer=" + environmentStore.getSelectedServer() + ", urls=" + environmentStore.getEndPointConfigFile());
            this.sharedPreferencesWrapper = ((BringgKeyValueStorage) this.keyValueStorage).getSharedPreferencesManager();
            this.foregroundServiceStateProvider = new ShiftForegroundServiceStateProvider(appContext);
            // The no-argument Handler binds to the looper of the constructing thread, so the
            // constructor must run on a thread that has a looper, and the result callback below
            // runs on that thread.
            this.foregroundServiceManager = new ForegroundServiceManager(appContext, new NotificationProviderWrapper(notificationProvider), foregroundServiceStateProvider, new ResultReceiver(new Handler()) {
                // Runs when the foreground service reports back; the result code and bundle are
                // ignored. Shift logic starts only if checkShiftSyncedWithServer finds the user
                // locally on shift; otherwise that method starts a server check whose outcome is
                // only logged.
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    if (BringgSDKClient.this.checkShiftSyncedWithServer()) {
                        // A second result during the same shift would register every listener
                        // twice, so it is ignored.
                        if (shiftLogicStarted) {
                            BringgLog.info(LogTag.START_SHIFT, "ignoring shift service started, logic was already started");
                            return;
                        }

                        // Set before any setup step, so a later result is ignored even if one of
                        // the steps below throws; only stopShiftMonitors clears it.
                        shiftLogicStarted = true;

                        loginSupervisor.syncUserAccount();

                        // Held requests start going out again; stopWorldAfterShiftEndApproved
                        // stops the queue at shift end.
                        requestQueueExecutor.resume();
                        refreshConfiguration();

                        // Activity detection gets whichever configuration is current now; a newer
                        // one from the refresh above reaches onNewConfigurationSuccess, since this
                        // client registered with the change registry.
                        Configuration config = getConfiguration();
                        getActivityController().updateConfig(config);
                        adminMessageStorage.init();

                        floatingInventoryData.init();

                        TimeUtil.init(appContext);

                        eventsCounterManager.initTrafficStats();
                        // Parking state starts fresh each shift; stopShiftMonitors unregisters the
                        // reporter added here and resets the detector again.
                        parkingDetector.reset();
                        parkingDetector.registerParkingStateChangedListener(parkingReporter);

                        registerParkingListener(parkingDetector);
                        registerParkingListener(locationEventAnalyticsReporter);
                        // Location listeners are re-added on every shift start because, as the
                        // message in registerLocationListener says, listeners are cleared when the
                        // shift ends.
                        locationManager.registerLocationListener(new LocationChangeListener(BringgSDKClient.this));
                        locationManager.registerLocationListener(waypointLocationTracker);
                        locationManager.registerLocationListener(homeStateHelper);
                        locationManager.registerLocationListener(smartAlertManager);
                        locationManager.registerLocationListener(getTrafficDetector());
                        locationManager.registerLocationListener(AccuracyMonitor.getInstance());

                        // Roaming debug logging listens to locations only when its feature flag is
                        // on.
                        if (getConfiguration().getFeatureFlags().enableRoamingDebugLogs()) {
                            locationManager.registerLocationListener(RoamingLogger.INSTANCE);
                        }

                        // isOnShift is true here, because the sync check above passed, so location
                        // updates start with a permission check.
                        updateLocationIfOnShift();

                        // Network tracking and the realtime connection start together;
                        // stopWorldAfterShiftEndApproved stops tracking and stopShiftMonitors
                        // disconnects realtime.
                        networkConnectionManager.startTracking();
                        getRealTimeConnection().connect();

                        // GPS-status and power receivers are registered with the app context and
                        // unregistered in stopShiftMonitors.
                        locationMonitorBroadcaster.registerGpsStatusChanges(appContext);
                        powerConnectionBroadcaster.registerPowerConnectionReceiver(appContext);

                        // Registers geofences for future waypoints and homes with the flag true;
                        // onTaskAdded rebuilds with false when the generator allows no more.
                        bringgGeofenceProvider.registerGeofences(buildFutureGeofences(true));

                        // Sets the initial home state from the last known location, which may be
                        // null before any fix.
                        homeStateHelper.initUserHomeState(getLastLocation());

                        deviceConfigurationSupervisor.start();

                        getActivityController().startActivityUpdate();

                        CarBluetoothDetector carBluetoothDetector = BringgSDKClient.this.carBluetoothDetector;
                        // With Bluetooth monitoring enabled, the four components follow car
                        // Bluetooth state. Otherwise they are unregistered, which also covers a
                        // configuration that switched the feature off since the last shift.
                        if (getConfiguration().useBluetoothStateMonitoring()) {
                            carBluetoothDetector.registerCarBTStateChangedListener(smartAlertManager);
                            carBluetoothDetector.registerCarBTStateChangedListener(getHomeBaseManager());
                            carBluetoothDetector.registerCarBTStateChangedListener(parkingDetector);
                            carBluetoothDetector.registerCarBTStateChangedListener(parkingDrivingStateNotifier);
                        } else {
                            carBluetoothDetector.unregisterCarBTStateChangedListener(parkingDetector);
                            carBluetoothDetector.unregisterCarBTStateChangedListener(smartAlertManager);
                            carBluetoothDetector.unregisterCarBTStateChangedListener(getHomeBaseManager());
                            carBluetoothDetector.unregisterCarBTStateChangedListener(parkingDrivingStateNotifier);
                        }

                        // Detection starts whatever the flag says; only the listeners depend on
                        // it.
                        carBluetoothDetector.startDetection(appContext);

                        shiftEventReporter.onShiftStarted(getShift());

                        sendLogsIfNeeded();

                        // observeForever attaches the observer without a lifecycle owner, so it
                        // stays registered until it removes itself or something else removes it.
                        taskMemoryUpdater.getTasksLoadedLiveData().observeForever(new InitialTasksObserver(BringgSDKClient.this));

                        // The last step is posted to the main thread, after all the registrations
                        // above.
                        BringgSDKClient.this.sdkExecutors.mainThread().execute(new ShiftRunnable(BringgSDKClient.this));
                    }
                }
            });

            BringgLog.info(TAG, "creating SDK instance, userId=" +
                    this.keyValueStorage.getLong("userId"));

            // The database object is created here but not opened; opening needs the user id and
            // key that initDatabaseForUser or onCredentialsUpdated supply.
            this.sdkDbStorage = new SdkDbStorage(this.context, this.keyValueStorage);

            this.tasksBreaksMemoryStorage = new TasksBreaksMemoryStorage();
            this.tasksBreaksMemoryStorage.init(BringgSDKClient.this);

            // From here on, log lines are also persisted into the database's log storage.
            BringgLog.register(new PersistentLogger(sdkDbStorage.getLogStorage()));

            SdkTaskSerializer sdkTaskSerializer = new SdkTaskSerializer(taskProvider, sdkDbStorage);
            // The thread must be started before getLooper, which returns null for a thread that is
            // not running; its looper then serves the task storage handler.
            HandlerThread thread = new HandlerThread("BringgSDK - TaskStorageHandlerThread");
            thread.start();

            adminMessageStorage = new AdminMessageStorage(this.sdkDbStorage, this.sdkExecutors);
            storageHandler = new TaskStorageHandler(this.sdkDbStorage, sdkTaskSerializer, this, thread.getLooper());
            longProcessRequestMonitor = new LongProcessRequestMonitor(this.context, notificationProvider, this);
            deviceIdGenerator = new DeviceIdGenerator(this.keyValueStorage);

            // The error callback needs the task fetcher, which is built much later, so the fetcher
            // is supplied afterwards through setTaskFetcher.
            httpErrorCallBack = new BringgHttpErrorCallBack(this, new ContinuationAdapter(this), sdkExecutors);
            networkStateProvider = new evlaria.connection.NetworkStateProvider(this.context);
            networkConnectivityLiveData = new NetworkConnectivityLiveData(appContext, new BringgConnectivityChecker());
            networkConnectionManager = new NetworkConnectionManager(networkConnectivityLiveData, this.keyValueStorage, this.sdkExecutors);
            // One traffic callback is shared by the HTTP executor and the realtime connection.
            BringgNetworkTrafficCallback networkTrafficCallback = new BringgNetworkTrafficCallback(new ClickActionHandler(this), networkConnectivityLiveData);
            this.endPointConfigProvider = new EndPointConfigProvider(this, this.environmentStore);

            requestQueueExecutor = new RequestQueueExecutor(this.context, loggedInLiveData, networkConnectivityLiveData, this, this.sdkExecutors);
            // The HTTP executor is given the generated device id, the platform ANDROID_ID, the
            // request queue and location parameters taken from this client.
            httpRequestExecutor = new BringgLongProcessHttpRequestExecutor(this.context, this.endPointConfigProvider, this, httpErrorCallBack, new BringgRetryPolicy(), networkTrafficCallback,
                    longProcessRequestMonitor, this.deviceIdGenerator.getDeviceId(), Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID), requestQueueExecutor,
                    new RequestLocationParams(this));
            // Queue and executor refer to each other: the queue is built first and handed to the
            // executor, and then receives the executor through this setter.
            requestQueueExecutor.setRequestExecutor(httpRequestExecutor);

            // Region changes flow through the environment manager; the HTTP executor and the
            // realtime connection are added as region listeners further down.
            environmentManager = new EnvironmentManager(this.environmentStore, endPointConfigProvider);
            apiManager = new ApiManager(this.context, gson, this.sdkExecutors, httpRequestExecutor, this,
                    this, this, httpErrorCallBack, deviceIdGenerator);

            EndpointsFetcher endpointsFetcher = new EndpointsFetcher(new EndpointsApiProvider(), environmentStore, this.sdkExecutors);

            resourcesRepository = new ResourcesRepository(this.context, this.sdkExecutors, keyValueStorage, apiManager);
            // The resource consumer is registered before this client, and both receive
            // configuration changes from the registry.
            ConfigurationConsumer resourceConfigConsumer = new BringgConfigurationConsumer(this, resourcesRepository);
            configurationChangeRegistry = new ConfigurationChangeRegistry(this, this.sdkExecutors);
            configurationChangeRegistry.register(resourceConfigConsumer);
            configurationChangeRegistry.register(this);
            // From here on getConfiguration can be called; the traffic detector below depends on
            // that, and before login it reads the locally stored configuration.
            configurationProvider = new ConfigurationProvider(keyValueStorage, new ConfigurationFetcher(apiManager, this.sdkExecutors),
                    configurationChangeRegistry, new ConfigChangeNotifier());
            depositsProvider = new UserDepositsProvider(sdkDbStorage, apiManager, this.sdkExecutors);

            eventsCounterManager = new EventsCounterManager(this, this, keyValueStorage,
                    apiManager, Utils.getApplicationUID(this.context));
            runDataProvider = new RunDataProvider(this, sdkDbStorage, apiManager, this.sdkExecutors);
            // The long-process monitor was created before ApiManager existed, so its polling
            // request is wired now.
            longProcessRequestMonitor.initPollingRequest(apiManager);
            deliveryBlocksProvider = new DeliveryBlocksProvider(apiManager);
            parkingReporter = new ParkingReporter(apiManager);

            PostLoginOperations postLoginOperations = new PostLoginOperations(configurationProvider, this, resourcesRepository);

            userAccount = new UserAccount(this, keyValueStorage, endpointsFetcher, endPointConfigProvider, apiManager, this,
                    environmentStore, postLoginOperations, environmentManager, this.sdkExecutors);
            // One libphonenumber instance serves both the device-country lookup and the
            // phone-number tool built later.
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(this.context);
            DeviceCountryUtil deviceCountryUtil = new DeviceCountryUtil(this.context, phoneNumberUtil);
            loginSupervisor = new LoginSupervisor(userAccount, deviceCountryUtil, this);
            teamRepository = new DefaultTeamRepository(apiManager, configurationProvider, this);
            vehicleRepository = new VehicleRepositoryImpl(apiManager, loginSupervisor);

            // The shift updater gets the foreground service manager, so starting a shift can start
            // the service whose result callback begins shift logic.
            shiftStatusUpdater = new ShiftStatusUpdater(apiManager, sdkDbStorage, keyValueStorage, this,
                    this.deviceIdGenerator.getDeviceId(), foregroundServiceManager, this, teamRepository, this.sdkExecutors);
            // The location provider is completed later with setReporterInfo, because the reporter
            // it needs is itself built from this provider.
            reportLocationProvider = new ReportLocationProvider(apiManager, this, this, this,
                    this);

            UserStatusUpdater userStatusUpdater = new UserStatusUpdater(apiManager);
            locationMonitorBroadcaster = new LocationMonitorBroadcaster(userStatusUpdater);
            // The power listener reads smartAlertManager and parkingDetector only when a charger
            // event arrives, so it can be created before those fields are set.
            powerConnectionBroadcaster = new PowerConnectionBroadcaster(createPowerConnectionListener());

            geocodeProvider = new BringgGeocodeProvider(apiManager, this.sdkExecutors);
            analyticsController = new AnalyticsController(this.context, this, apiManager);

            HomeWifiDetector homeWifiDetector = HomeWifiDetectorFactory.INSTANCE.createHomeWifiDetector(this.context, keyValueStorage, sdkDbStorage);
            carBluetoothDetector = new CarBluetoothDetector(this.keyValueStorage, this, sdkExecutors);
            parkingDetector = new ParkingDetector(this, this, this);
            parkingDrivingStateNotifier = new ParkingDrivingStateNotifier(carBluetoothDetector, this);
            ActivityEventReporter activityEventReporter = new ActivityEventReporter(apiManager, this.sdkExecutors);
            taskHistoryInteractor = new TaskHistoryInteractor(apiManager, this);
            deviceConfigurationSupervisor = new DeviceConfigurationSupervisor(this.context, apiManager, this, configurationChangeRegistry);
            ClusterTaskActionsProvider clusterTaskActionProvider = new ClusterTaskActionsProvider(this, taskProvider);
            taskActionsProvider = new TaskActionsProvider(this, this, clusterTaskActionProvider);
            commentAddressApiProvider = new CommentAddressApiProvider(apiManager, taskProvider, taskActionsProvider);

            homeEventReporter = new HomeEventReporter(this, this, this,
                    carBluetoothDetector, this, networkStateProvider);
            homeStateEventCallback = new HomeStateEventCallback(this, this);
            longProcessActionsHolder = new LongProcessActionsHolder();
            shiftPreconditionsChecker = new ShiftAssignmentsPreconditionsChecker(this);

            // Polling runs on its own started HandlerThread, for the same looper reason as the
            // task storage thread.
            HandlerThread pollingHandlerThread = new HandlerThread("BringgSDK - Polling service thread");
            pollingHandlerThread.start();
            pollingHandler = new PollingHandler(this, this,
                    this, pollingHandlerThread.getLooper());

            customerActions = new CustomerActionsExecutor(apiManager, this.sdkExecutors);
            emergencyClient = new EmergencyClient(this.context, apiManager, this, this, this.sdkExecutors);
            // createGeofenceListener returns an inner object that reads the geofence provider and
            // waypoint event fields only when its methods run, so it can be built before those
            // fields are assigned.
            geofenceEventHandler = new GeofenceEventHandler(this, this.taskProvider,
                    this, createGeofenceListener(), teamRepository);
            // The home base manager is created before the reporters and alert manager it talks to,
            // which are attached through setters once they exist.
            homeBaseGeofenceManager = new HomeBaseGeofenceManager(this.keyValueStorage, apiManager, this, this, this,
                    this, homeWifiDetector, this, this, this, teamRepository, this.sdkExecutors);
            locationBlocker = new LocationBlocker(homeBaseGeofenceManager);
            final LocationReportFrequencyChooser locationReportFrequencyChooser = new LocationReportFrequencyChooser(this, this, homeBaseGeofenceManager);
            simpleLocationReporter = new SimpleLocationReporter(locationBlocker, reportLocationProvider, locationReportFrequencyChooser, this, this, this, this.taskProvider);
            // Completes the circular link between the location provider and the reporter built
            // from it.
            reportLocationProvider.setReporterInfo(simpleLocationReporter);

            smartAlertManager = new SmartAlertManager(this, this, apiManager, this.taskProvider, this, homeBaseGeofenceManager,
                    geofenceEventHandler, new GeofenceRuleVerifierImpl(this.keyValueStorage), null, this, carBluetoothDetector,
                    this.networkStateProvider, this, this.sdkExecutors);

            // Reads the traffic detection config through getConfiguration; authenticated is still
            // false here, so that is the locally stored configuration.
            trafficDetector = new TrafficDetector(new TrafficStatusCallback(apiManager), getConfiguration().getTrafficDetectionConfig());
            activityController = new ActivityController(this.context, this, keyValueStorage, loginSupervisor, smartAlertManager, trafficDetector, activityEventReporter, this);

            BringgLocationFrequencyCallback locationFrequencyCallback = new BringgLocationFrequencyCallback(simpleLocationReporter, this.taskProvider, this, this,
                    runDataProvider);
            // LocationManager takes the frequency callback built just above and the permission
            // verifier passed in by the caller.
            locationManager = new LocationManager(appContext, this.keyValueStorage, locationFrequencyCallback, permissionVerifier, this, userStatusUpdater);
            waypointLocationTracker = new WaypointLocationTracker(smartAlertManager, this.sdkExecutors);

            bringgGeofenceProvider = new BringgGeofenceProvider(appContext, this, smartAlertManager,
                    waypointLocationTracker, this);

            taskGeofenceGenerator = new TaskGeofenceGenerator(this, bringgGeofenceProvider, this.taskProvider);
            homeStateHelper = new HomeStateHelper(homeBaseGeofenceManager, this,
                    smartAlertManager, this, this);
            // Static hooks let system-started intent services reach this instance; they point at
            // the most recently constructed client.
            GeofenceTransitionsIntentService.setGeofenceReceiver(this);
            ActivityRecognitionIntentService.setActivityRecognitionListener(createActivityRecognitionListener());

            shiftEventReporter = new ShiftEventReporter(carBluetoothDetector, this, networkStateProvider,
                    homeBaseGeofenceManager, this, this);
            // These setters attach collaborators that did not exist when the home base manager was
            // constructed.
            homeBaseGeofenceManager.setHomeEventReporter(homeEventReporter);
            homeBaseGeofenceManager.setRegionMonitor(smartAlertManager);
            homeBaseGeofenceManager.setHomeStateChangedListener(homeStateEventCallback);
            taskSilentReporterProvider = new TaskSilentReporterProvider(apiManager, this, taskGeofenceGenerator, bringgGeofenceProvider);

            inventoryMemoryStorage = new SdkInventoryMemoryStorage(this.taskProvider);
            RunsUpdatesHandler runsUpdatesHandler = new RunsUpdatesHandler(runDataProvider, locationManager);

            etaHomeSender = new ETAToHomeManager(this, this.taskProvider, this, homeBaseGeofenceManager,
                    this, apiManager, this.sdkExecutors);
            inventoryUpdateExecutor = new InventoryUpdateExecutor(inventoryMemoryStorage, this.taskProvider, apiManager, apiManager,
                    sdkDbStorage, this.sdkExecutors);

            // Central task memory: the fetcher, realtime handlers, action executors and break
            // handling all read or update tasks through it.
            taskMemoryUpdater = new TaskMemoryUpdater(this, this.taskProvider, tasksBreaksMemoryStorage, taskActionsProvider, loginSupervisor, taskMemoryStorage,
                    sdkDbStorage, sdkDbStorage, runDataProvider, inventoryUpdateExecutor, this.sdkExecutors);
            BreakRemoteEventHandler breakRemoteEventHandler = new BreakRemoteEventHandler(taskMemoryUpdater, tasksBreaksMemoryStorage, this.sdkDbStorage, this.sdkExecutors);
            taskRemovedEventHandler = new TaskRemovedEventHandler(this.taskProvider, taskMemoryUpdater);
            sdkTaskFetcher = new SdkTaskFetcher(this, this.taskProvider, tasksBreaksMemoryStorage, this, requestQueueExecutor,
                    pollingHandler, apiManager, apiManager, runDataProvider, sdkDbStorage, sdkDbStorage, taskMemoryUpdater,
                    taskRemovedEventHandler, new ClientLoginStateProvider(this), this.sdkExecutors);
            // Completes the deferred link from the HTTP error callback to the task fetcher.
            httpErrorCallBack.setTaskFetcher(sdkTaskFetcher);
            taskActionsExecutor = new TaskActionsExecutor(this, this, this.taskProvider, this, taskActionsProvider,
                    taskMemoryUpdater, taskMemoryStorage, apiManager, sdkTaskFetcher,
                    storageHandler, this, taskGeofenceGenerator, this, this.sdkExecutors);
            WayPointOrderVerifier wayPointOrderVerifier = new WayPointOrderVerifier(this, bringgGeofenceProvider, apiManager);
            inventoryActionsConfigProvider = new InventoryActionsConfigProvider(this, this.taskProvider, this);
            waypointActionsExecutor = new WaypointActionsExecutor(this, this, this.taskProvider, taskMemoryUpdater, apiManager,
                    apiManager, storageHandler, this, wayPointOrderVerifier, taskActionsProvider, etaHomeSender, this.sdkExecutors, this, geofenceEventHandler,
                    new GeofenceTimelineEventReporter(analyticsController, this));
            imageStorage = new ImageStorage(this.context, this, "Bringg", this.sdkExecutors);

            noteActionsExecutor = new NoteActionsExecutor(this.context, this, this, this.taskProvider, taskMemoryUpdater,
                    apiManager, apiManager, storageHandler, this, imageStorage, taskActionsProvider, this.sdkExecutors);
            actionSubmitter = new ActionSubmitter(this, shiftStatusUpdater, this.taskProvider,
                    apiManager, noteActionsExecutor, imageStorage, taskActionsProvider, this.sdkExecutors);
            waypointGeofenceEvents = new WaypointGeofenceEvents(this, this, this.taskProvider);
            taskAutomator = new TaskAutomator(this.taskProvider, this, this);

            // One JS evaluator is shared by the property injector and the action rule evaluator;
            // both singletons work on the computation executor and deliver on the main thread.
            DuktapeJsEvaluator duktapeJsEvaluator = new DuktapeJsEvaluator();
            TaskPropertiesInjector.INSTANCE.init(sdkTaskSerializer,
                    new TaskPropertiesJsExtractor(context, duktapeJsEvaluator),
                    this.sdkExecutors.computation(),
                    this.sdkExecutors.mainThread());
            TaskActionRuleEvaluator.INSTANCE.init(sdkTaskSerializer,
                    new TaskActionRuleFactory(context, duktapeJsEvaluator),
                    this.sdkExecutors.computation(),
                    this.sdkExecutors.mainThread());
            // The HTTP executor now follows region changes made through setRegion.
            environmentManager.addRegionChangeListener(httpRequestExecutor);
            // Endpoint lists are refreshed once at startup.
            endpointsFetcher.refreshEndpoints(ActivityRemoveCanceledListener.INSTANCE);
            realtimeTaskEventListener = new RealtimeTaskEventListener(this, this, this.taskProvider, sdkDbStorage,
                    taskMemoryUpdater, this, this,
                    taskGeofenceGenerator, this, apiManager,
                    new TaskEventHandlerListenerGenerator(this).generate(), inventoryUpdateExecutor, taskRemovedEventHandler, this.sdkExecutors
            );

            realtimeWaypointEventListener = new RealtimeWaypointEventListener(this, this, loginSupervisor, this.taskProvider, this, storageHandler, taskMemoryUpdater);

            floatingInventoryData = new FloatingInventoryData(this, apiManager, this.sdkDbStorage, this.sdkExecutors);
            floatingInventoryActions = new FloatingInventoryActionExecutor(this, apiManager, floatingInventoryData, sdkTaskFetcher, this.sdkExecutors);
            floatingInventoryEventHandler = new FloatingInventoryRemoteEventHandler(floatingInventoryData);

            RealTimeEventCallbackSdkImpl realTimeEventCallbackSdk = new RealTimeEventCallbackSdkImpl(runsUpdatesHandler, realtimeTaskEventListener, realtimeWaypointEventListener,
                    adminMessageStorage, configurationProvider, breakRemoteEventHandler, taskRemovedEventHandler, new FloatingInventoryRemoteEventHandler(floatingInventoryData));

            routeOptimizer = new BringgRouteOptimizer(this.taskProvider, locationManager, apiManager, taskMemoryUpdater, this.sdkExecutors);
            // The dispatcher receives both the callback supplied by the app and the SDK's own
            // event handlers, along with this client and the route optimizer.
            RealTimeEventDispatcher realTimeEventsDispatcher = new RealTimeEventDispatcher(realtimeEventsCallback, realTimeEventCallbackSdk, this, routeOptimizer);
            realTimeConnection = new BringgRealTimeConnection(this.context, endPointConfigProvider, this, createRealTimeConnectionCallback(), realTimeEventsDispatcher, networkTrafficCallback, loginSupervisor, shiftStatusUpdater, environmentStore,
                    httpRequestExecutor, sdkTaskFetcher, networkConnectivityLiveData, this, foregroundServiceStateProvider, longProcessRequestMonitor);


            // The lean task update flag is applied once from the startup configuration, and again
            // in onNewConfigurationSuccess whenever a new configuration arrives during a shift.
            boolean useLeanTaskUpdates = getConfiguration().getFeatureFlags().isUseLeanTaskUpdatesEnabled();
            BringgLog.info(TAG, "using lean task update configuration=" + useLeanTaskUpdates);
            realTimeConnection.setUseLeanTaskUpdates(useLeanTaskUpdates);
            environmentManager.addRegionChangeListener(realTimeConnection);

            batteryMonitor = new BatteryMonitor(appContext, shiftActiveLiveData, locationFrequencyCallback, realTimeConnection);

            chatProvider = new ChatProvider(appContext, this.taskProvider, this,
                    taskMemoryUpdater, configurationProvider, realTimeConnection, loginSupervisor,
                    httpRequestExecutor, this.sdkExecutors);

            locationEventAnalyticsReporter = new LocationEventAnalyticsReporter(this, homeBaseGeofenceManager,
                    this, bringgGeofenceProvider, apiManager, this.sdkExecutors);
            logsReportSupervisor = new LogsReportSupervisor(this.context, loginSupervisor, this, apiManager,
                    (BringgKeyValueStorage) keyValueStorage, this.sdkExecutors, this);
            breakActionsExecutor = new BreakActionsExecutor(tasksBreaksMemoryStorage, apiManager, sdkDbStorage, taskMemoryUpdater, this, locationManager,
                    this.sdkExecutors);
            phoneNumberTool = new PhoneNumberTool(phoneNumberUtil, deviceCountryUtil);
            customerPhoneProvider = new CustomerPhoneProvider(apiManager, this, phoneNumberTool, new ActionHolder2(this), this.sdkExecutors);

            inventoryActionsExecutor = new InventoryActionsExecutor(this, inventoryMemoryStorage, this, this.taskProvider,
                    taskActionsExecutor, storageHandler, apiManager, apiManager,
                    apiManager, inventoryActionsConfigProvider, floatingInventoryData, this.sdkExecutors);
            clusterActions = new ClusterActionsExecutor(this, this, this.taskProvider, inventoryActionsExecutor,
                    storageHandler, apiManager, apiManager, etaHomeSender, taskMemoryUpdater, this, taskActionsProvider,
                    this.sdkExecutors);

            scanActions = new ScanActionsExecutor(this, loginSupervisor, this, this.taskProvider, inventoryMemoryStorage, storageHandler, apiManager,
                    inventoryActionsConfigProvider, taskActionsExecutor, noteActionsExecutor, inventoryActionsExecutor, taskMemoryUpdater, this.sdkExecutors);
            taskScansExecutor = new TaskScansExecutor(loginSupervisor, this, this.taskProvider, sdkDbStorage, apiManager, inventoryActionsExecutor,
                    taskMemoryUpdater, this.sdkExecutors);
            inventoryScansExecutor = new InventoryScansExecutor(loginSupervisor, this, this.taskProvider, inventoryMemoryStorage, sdkDbStorage, apiManager, inventoryActionsExecutor,
                    taskMemoryUpdater, this.sdkExecutors);
            runActions = new RunActionsExecutor(apiManager, this.sdkExecutors);

            // Created for its side effects only; no field keeps it.
            new BluetoothStateReporter(appContext, shiftActiveLiveData, this, apiManager, this.sdkExecutors);
            shiftPollingExecutor = new ShiftPollingExecutor(shiftStatusUpdater, this, this);

            // Late wiring: the inventory update executor is given its scan integrator, and
            // floating inventory data follows task list changes.
            inventoryUpdateExecutor.setScanIntegrator(inventoryActionsExecutor);
            this.taskMemoryUpdater.registerTaskListChangedListener(floatingInventoryData);

            // This client learns about new tasks through onTaskAdded, and the task memory updater
            // hears inventory changes from both inventory executors.
            taskMemoryUpdater.setOnNewTaskEventListener(this);
            setTaskInventoryChangedListener(taskMemoryUpdater);
            // Must stay last: it may call performLogout, which uses the polling handler, request
            // queue, realtime connection, chat provider, task fetcher and task memory built above.
            initDatabaseForUser(this.context);
        } catch (Throwable throwable) {
            // Any failure, Error included, surfaces as one SdkInitException wrapping the cause.
            throw new SdkInitException(throwable);
        }
    }

    /**
     * Three cases: logged in and off shift logs out through the API; logged in and on shift defers
     * the work to the network executor; not logged in clears credentials, which calls
     * performLogout only if the client is still authenticated.
     */
    @Override
    public void logout() {
        if (isLoggedIn()) {
            if (getShift().isOff()) {
                loginSupervisor.logout(getApi());
            } else {
                sdkExecutors.network().execute(new ClientDeferredTask(this, 1));
            }
        } else {
            onCredentialsCleared();
        }
    }

    /**
     * Static entry point that performs the API logout for the given client.
     */
    public static void logoutUser(BringgSDKClient instance) {
        instance.loginSupervisor.logout(instance.getApi());
    }

    /**
     * Runs at the end of the constructor. A stored user id of 0 means no user and logs out.
     * Otherwise the existing database is opened with the user's key, creating a key when none is
     * stored. Success marks the user logged in and restores credentials for the current region; a
     * missing file, a failed open or any exception logs out instead.
     */
    public final void initDatabaseForUser(@NonNull Context context) {
        long uid = keyValueStorage.getLong("userId");
        if (uid == 0L) {
            performLogout();
            BringgLog.info(LogTag.DATA_BASE, "sdk started, no current user");
        } else {
            if (getSdkDbStorage().isDbExist(context)) {
                try {
                    String dbKey = databasePasswordProvider.getPassword(uid);
                    if (TextUtils.isEmpty(dbKey)) {
                        dbKey = databasePasswordProvider.createPassword(uid);
                    }
                    // Only a hidden form of the key reaches the log.
                    BringgLog.info(LogTag.DATA_BASE, "initializing database for, userId = " + uid + ", passwordHash=" + Utils.getStringHiddenStringValue(dbKey));

                    if (getSdkDbStorage().initDB(this, uid, dbKey)) {
                        String region = environmentManager.getRegion();
                        BringgLog.info(LogTag.DATA_BASE, "database successfully created, userId = " + uid + ", region=" + region);
                        // setValue updates synchronously and LiveData allows it only on the main
                        // thread, so this method must be called there.
                        loggedInLiveData.setValue(true);
                        // Credentials are restored only after the database has opened.
                        loginSupervisor.restoreUserCredentials(region);
                    } else {
                        performLogout();
                    }
                } catch (Throwable ex) {
                    BringgLog.nonFatal(TAG, "initialization error creating db", ex);
                    performLogout();
                }
            } else {
                performLogout();
                BringgLog.error(LogTag.DATA_BASE, "sdk started, db file doesn't exist");
            }
        }
    }

    /**
     * Tears down everything tied to the signed-in user. authenticated goes false first, so
     * configuration falls back to local storage and the gates in refreshConfiguration, endShift
     * and similar methods close at once.
     */
    public final void performLogout() {
        BringgLog.info(LogTag.LOGIN, "sdk logout started");

        authenticated = false;

        stopAllPolling();

        // Uses getShift directly rather than isOnShift, which also requires a logged-in user, so a
        // stored active shift is ended even when login state is already gone.
        if (getShift().isOn()) {
            BringgLog.info(LogTag.END_SHIFT, "terminating local shift due to user logout");
            onShiftEnded();
        }

        // Task storage work stops before the queue is cleared and the credentials are dropped.
        getStorageHandler().stopAll();

        requestQueueExecutor.stopAndClear();
        httpRequestExecutor.onCredentialsCleared();
        getRealTimeConnection().onCredentialsCleared();
        chatProvider.logout();
        // Wipes the key-value store except the listed keys, so the environment, region, selected
        // server and device id outlive the logout.
        keyValueStorage.clearWithExclusions("email_key", "param_pd_key", "pd_eiv_key",
                "environment", "environment_region", "selected_server", "device_id", "KEY_STORE");
        configurationProvider.clearConfiguration();
        getTaskFetcher().clear();
        taskMemoryUpdater.clear();
        loginSupervisor.clearUserId();

        // Remaining clean-up continues on the disk and main-thread executors.
        sdkExecutors.disk().execute(new ClientDeferredTask(this, 0));
        sdkExecutors.mainThread().execute(new LogoutMainThreadTask(this));
        // Written after the wipe, so the device id and environment are stored again.
        deviceIdGenerator.persistDeviceId();
        environmentStore.persist();
    }

    /**
     * Builds the callback the realtime connection reports to; it switches the client between
     * realtime updates and polling.
     */
    @NonNull
    @VisibleForTesting
    public RealTimeConnectionEventCallback createRealTimeConnectionCallback() {
        return new RealTimeConnectionEventCallback() {
            // Realtime now delivers updates, so the polling fallbacks stop.
            @Override
            public void onRealTimeConnected() {
                stopAllPolling();
                BringgLog.info(TAG, "onRealTimeConnected() called. networkState = " + networkStateProvider.getCurrentNetworkState());
            }

            // When realtime drops during an authenticated shift, open tasks are polled, using the
            // stored push_updated flag, and shift state is polled too; otherwise nothing is
            // polled.
            @Override
            public void onRealTimeDisconnected() {
                BringgLog.info(TAG, "onRealTimeDisconnected() called. networkState = " + networkStateProvider.getCurrentNetworkState());
                if (authenticated && isOnShift()) {
                    final boolean pushUpdated = keyValueStorage.getBoolean("push_updated", false);
                    getPollingService().start(PollingRequestType.REQUEST_GET_OPEN_TASKS, pushUpdated);
                    shiftPollingExecutor.startPolling();
                }
            }

            // After reconnecting, polling stops, and open tasks and floating inventory are fetched
            // once to pick up anything sent while disconnected.
            @Override
            public void onRealTimeReconnected() {
                BringgLog.info(TAG, "onRealTimeReconnected() called. networkState = " + networkStateProvider.getCurrentNetworkState());
                stopAllPolling();
                if (authenticated && isOnShift()) {
                    getTaskFetcher().getOpenTasksSplayed();
                    getFloatingInventoryData().refreshItemsFromRemote();
                }
            }

            @Override
            public void onRealTimeSubscribed() {
                BringgLog.debug(TAG, "onRealTimeSubscribed");
            }
        };
    }

    /**
     * Stops the three polling kinds: tasks, chat and shift state.
     */
    public final void stopAllPolling() {
        getPollingService().stopAll();
        chatProvider.stopPolling();
        shiftPollingExecutor.stopPolling();
    }

    /**
     * Runs a blocking history request, so it must not be called on the main thread.
     */
    @NonNull
    @WorkerThread
    public List<Task> getHistoryTasks(long since, int limit) {
        return taskHistoryInteractor.getHistoryTasks(since, limit);
    }

    @NonNull
    @WorkerThread
    public List<Task> getHistoryTasks(int limit) {
        return taskHistoryInteractor.getHistoryTasks(null, limit);
    }

    @NonNull
    @Override
    public ETAHomeSender getEtaHomeSender() {
        return etaHomeSender;
    }

    /**
     * Shared by many callbacks below: a change in tasks, speed, accuracy, distance or
     * configuration restarts location updates with a permission check, but only while on shift.
     */
    public final void updateLocationIfOnShift() {
        if (!isOnShift()) {
            return;
        }

        locationManager.updateAndStartLocationWithPermissionCheck();
    }

    @NonNull
    public Executors getSdkExecutors() {
        return this.sdkExecutors;
    }

    @NonNull
    public TaskProvider getTaskProvider() {
        return this.taskProvider;
    }

    @VisibleForTesting
    @NonNull
    public CommentAddressApiProvider getCommentAddressApiProvider() {
        return commentAddressApiProvider;
    }

    @Override
    @NonNull
    public SecuredStorage getStorage() {
        return sdkDbStorage;
    }

    @NonNull
    public AsyncDBAccessor getStorageHandler() {
        return storageHandler;
    }

    /**
     * Both conditions are needed: a stored active shift with no logged-in user counts as off
     * shift.
     */
    @Override
    public boolean isOnShift() {
        return isLoggedIn() && getShift().isOn();
    }

    @Override
    public boolean isConnected() {
        return getRealTimeConnection().isConnected();
    }

    @Override
    public boolean isSubscribed() {
        return getRealTimeConnection().isSubscribed();
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public boolean isConnectionStatusOffline() {
        return !isConnectionStatusOnline();
    }

    /**
     * Online means the connectivity LiveData reports an active connection;
     * isConnectionStatusOffline is just its negation.
     */
    @Override
    public boolean isConnectionStatusOnline() {
        return networkConnectivity().hasActiveConnection();
    }

    @NonNull
    public NetworkConnectivityLiveData networkConnectivity() {
        return networkConnectivityLiveData;
    }

    @Override
    @NonNull
    public PollingService getPollingService() {
        return pollingHandler;
    }

    /**
     * Reads the cached user, which is null before login.
     */
    @Override
    @Nullable
    public User getCurrentUser() {
        return loginSupervisor.getUserFromCache();
    }

    @NonNull
    public LiveData<ConfigUpdate> configurationLiveData() {
        return configurationProvider.configurationUpdateLiveData();
    }

    @NonNull
    public LiveData<ChatDataStore> chatLiveData() {
        return chatProvider.getGetChatLiveData();
    }

    @NonNull
    public LiveData<BringgUser> getUser() {
        return loginSupervisor.getUser();
    }

    @Override
    public boolean isLoggedIn() {
        return loginSupervisor.isLoggedIn();
    }

    @NonNull
    public LiveData<Boolean> isLoggedInLiveData() {
        return loggedInLiveData;
    }

    @NonNull
    public LiveData<Boolean> isShiftActive() {
        return shiftActiveLiveData;
    }

    @Nullable
    @WorkerThread
    public List<Shift> fetchShiftsHistory() throws JSONException {
        return shiftStatusUpdater.fetchShiftsHistory();
    }

    public List<Achievement> getAchievements() {
        return shiftStatusUpdater.getAchievements();
    }

    public void getDeliveryBlocks(Callback<List<DeliveryBlock>> callback) {
        deliveryBlocksProvider.getDeliveryBlocks(callback);
    }

    public void assignToDeliveryBlock(long deliveryBlockId, Callback<DeliveryBlock> callback) {
        deliveryBlocksProvider.assignToDeliveryBlock(deliveryBlockId, callback);
    }

    public void unassignToDeliveryBlock(long deliveryBlockId, Callback<DeliveryBlock> callback) {
        deliveryBlocksProvider.unassignToDeliveryBlock(deliveryBlockId, callback);
    }

    public void reportAnalyticsDeliveryBlocksInvite(long id, boolean accepted) {
        deliveryBlocksProvider.reportAnalyticsDeliveryBlocksInvite(id, accepted);
    }

    @NonNull
    @Override
    public Shift getShift() {
        return shiftStatusUpdater.getShift();
    }

    @NonNull
    public KeyValueStorage getKeyValueStorage() {
        return keyValueStorage;
    }

    /**
     * The charging timestamps are written by the power listener on each charger connect and
     * disconnect.
     */
    @Override
    public long getLastChargerConnectedAt() {
        return keyValueStorage.getLong("started charging at");
    }

    @Override
    public long getLastChargerDisconnectedAt() {
        return keyValueStorage.getLong("stopped charging at");
    }

    @Override
    public long getLastEventTime() {
        return getRealTimeConnection().getLastEventTime();
    }

    @NonNull
    public LiveData<Location> getLastKnownLocation() {
        return locationManager.getLastKnownLocation();
    }

    @Nullable
    @Override
    public Location getLastLocation() {
        return locationManager.getLastLocation();
    }

    public long getLastLocationUpdateReceivedAt() {
        return locationManager.getLastLocationUpdateReceivedAt();
    }

    @Override
    public long getLastTimeActivityChanged() {
        return getActivityController().getLastTimeActivityChanged();
    }

    /**
     * The current Configuration also serves as the parking detector's configuration.
     */
    @NonNull
    @Override
    public ParkingDetectorConfiguration getParkingDetectorConfiguration() {
        return getConfiguration();
    }

    @NonNull
    public String printCurrentGeofenceIds() {
        return bringgGeofenceProvider.printCurrentGeofenceIds();
    }

    @NonNull
    @Override
    public ParkingState getCurrentParkingState() {
        return parkingDetector.getCurrentParkingState();
    }

    public long getTimeLocationClientConnectedAt() {
        return locationManager.getTimeLocationClientConnectedAt();
    }

    /**
     * When the HTTP executor reports local, onCredentialsUpdated forces the region to local.
     */
    public boolean isLocal() {
        return httpRequestExecutor.isLocal();
    }

    @Override
    @NonNull
    public UserCredentials getUserCredentials() {
        return this.loginSupervisor;
    }

    @Override
    @NonNull
    public BatteryState getBatteryState() {
        return batteryMonitor.getBatteryState();
    }

    @Override
    public boolean isLowBattery() {
        return getBatteryState().isLow();
    }

    @Override
    @NonNull
    public LiveData<Boolean> isLocationAvailable() {
        return locationManager.isLocationAvailable();
    }

    @Override
    public ApiKeyConfig getApiKeyConfig() {
        return getConfiguration().getApiKeyConfig();
    }

    @Override
    public JsonObject getDeviceDataJson() {
        return DeviceData.getDeviceDataJson(context);
    }

    /**
     * Handles login, credential refresh and, through onCredentialsCleared, logout. A user plus a
     * non-empty API key counts as valid credentials; anything else leads to performLogout if the
     * client was authenticated.
     */
    @Override
    public void onCredentialsUpdated(@NonNull String region, @Nullable User user, @Nullable String apiKey, @Nullable String loginCredentials) {
        if (user != null && apiKey != null && StringExtensions.nonEmpty(apiKey)) {
            // A local executor overrides whatever region was passed in.
            if (isLocal()) {
                region = "local";
            }

            // The region changes only when the new one is non-empty and differs from the stored
            // one, so an empty region leaves the stored region as it is.
            if (!TextUtils.isEmpty(region) && !getRegion().equals(region)) {
                setRegion(region);
            }

            BringgLog.info(LogTag.LOGIN, "user login, token=" + Utils.getStringHiddenStringValue(apiKey) +
                    ", credentials=" + Utils.getStringHiddenStringValue(loginCredentials) +
                    ", region=" + region + ", user=" + user);

            // HTTP and realtime get the credentials before authenticated becomes true.
            httpRequestExecutor.onCredentialsUpdated(region, user, apiKey, loginCredentials);
            getRealTimeConnection().onCredentialsUpdated(region, user, apiKey, loginCredentials);

            // From here on getConfiguration uses the provider's configuration instead of local
            // storage.
            unauthorizedByServer = false;
            authenticated = true;

            long uid = user.getId();
            try {
                SdkDbStorage sdkDbStorage = getSdkDbStorage();
                String dbKey = databasePasswordProvider.getPassword(uid);

                // An empty stored key means this user has no database yet: a key is created and
                // the database initialised now, and a failed init throws into the catch below. A
                // returning user already has a key and an open database from initDatabaseForUser,
                // so this step is skipped.
                if (TextUtils.isEmpty(dbKey)) {
                    dbKey = databasePasswordProvider.createPassword(uid);
                    if (!sdkDbStorage.initDB(this, uid, dbKey)) {
                        throw new IllegalStateException("database initialization failed, userId = " + uid);
                    }

                    sdkExecutors.disk().execute(new TaggedTask(sdkDbStorage, user));
                }

                // Task memory initialises only after the database is ready, and the observer
                // receives the database key.
                taskMemoryUpdater.init();
                taskMemoryUpdater.getTasksLoadedLiveData().observeForever(new TasksLoadedInitObserver(this, dbKey));
            } catch (Throwable e) {
                // Any database or task-memory failure logs out and returns, so no shift or
                // configuration work runs without storage.
                BringgLog.nonFatal(TAG, "initialization error creating db after login", e);
                performLogout();
                return;
            }

            // This is the locally stored shift state, read before the server answer requested
            // below arrives.
            final boolean currentShift = shiftStatusUpdater.isOnShift();
            final boolean waitForEndShift = isWaitingForEndShiftResponse();

            BringgLog.info(LogTag.LOGIN, "sdk started, shiftState=" + currentShift + ", waitingForEndShift=" + waitForEndShift);

            // Connection monitoring starts if a shift is on or an end-shift reply is still
            // expected; shift logic restarts locally only for an active shift.
            if (waitForEndShift || currentShift) {
                BringgLog.info(LogTag.LOGIN, "sdk started, starting connection monitoring");

                if (currentShift) {
                    BringgLog.info(LogTag.LOGIN, "sdk started, starting shift locally");
                    shiftStatusUpdater.startShiftStateLogic();
                }

                networkConnectionManager.init();
            }

            BringgLog.info(LogTag.LOGIN, "sdk started, updating config and local shift state from server");
            // Configuration and shift state are refreshed from the server on every successful
            // credential update.
            refreshConfiguration();
            shiftStatusUpdater.getShiftStatusFromRemote(new ShiftStatusResultCallback(this, null));

            // postValue because this method may run off the main thread.
            loggedInLiveData.postValue(true);
            shiftActiveLiveData.postValue(currentShift);

            // Pushes the current configuration through the registry right away, so registered
            // consumers, this client included, act on it without waiting for the refresh.
            configurationChangeRegistry.onNewConfigurationSuccess(getConfiguration());
            sdkExecutors.mainThread().execute(new TaggedTask(this, user));
            BringgLog.info(LogTag.LOGIN, "sdk login done");
        } else {
            // Invalid credentials only tear down a session that exists; with authenticated already
            // false nothing happens.
            if (authenticated) {
                performLogout();
            }
        }
    }

    /**
     * Routes through onCredentialsUpdated with no user and an empty key, so the
     * invalid-credentials branch runs.
     */
    @Override
    public void onCredentialsCleared() {
        onCredentialsUpdated(environmentManager.getRegion(), null, "", "");
    }

    /**
     * Geofence triggers are ignored off shift, or when the provider no longer knows the id; valid
     * ones go to the smart alert manager.
     */
    @Override
    public void onGeofence(@NonNull String geofenceId) {
        if (!isOnShift()) {
            BringgLog.error("geofence triggered", "id: " + geofenceId + " while off shift");
            return;
        }

        BringgGeofence bringgGeofence = bringgGeofenceProvider.getGeofenceById(geofenceId);
        if (bringgGeofence == null) {
            BringgLog.error("geofence not found", "id: " + geofenceId);
            return;
        }

        smartAlertManager.onGeofenceTriggered(bringgGeofence);
    }

    @NonNull
    public Collection<BringgGeofence> getCurrentGeofences() {
        return bringgGeofenceProvider.getCurrentGeofences();
    }

    @Override
    public void onError(int errorCode, String message) {
        BringgLog.error("Geofence Action: " + errorCode, message);
    }

    public HomeBaseGeofenceManager getHomeBaseManager() {
        return homeBaseGeofenceManager;
    }

    @Override
    public void startShiftAndNotifyServer(boolean isEndShiftOnAppKilled) {
        shiftStatusUpdater.startShiftAndNotifyServer(isEndShiftOnAppKilled);
    }

    @Override
    public void startShiftAndWaitForApproval(boolean isEndShiftOnAppKilled, @NonNull StartShiftCallback callback) {
        shiftStatusUpdater.startShiftAndWaitForApproval(isEndShiftOnAppKilled, callback);
    }

    public void createPendingShift(boolean isEndShiftOnAppKilled, @NonNull CreatePendingShiftCallback callback) {
        shiftStatusUpdater.requestCreatePendingShift(isEndShiftOnAppKilled, callback);
    }

    public void startShiftFromRemote(long shiftId) {
        shiftStatusUpdater.startShiftFromRemote(shiftId);
    }

    /**
     * Builds future geofences and registers them; addGeofences drops them when not on shift.
     */
    public void addFutureGeofences(boolean oneByOne) {
        final List<BringgGeofence> taskGeofences = buildFutureGeofences(oneByOne);
        addGeofences(taskGeofences);
    }

    @NonNull
    public LongSparseArray<Long> getStartedTaskIds() {
        return getTaskProvider().getStartedTasksIds();
    }

    /**
     * Ends the shift with the server. Without authentication the callback gets success at once and
     * no request is made.
     */
    @Override
    public void endShift(@Nullable EndShiftCallback callback) {
        if (!authenticated) {
            BringgLog.error(TAG, "ignoring end shift, user not authenticated, stack="
                    + Utils.stackTraceToString(new Throwable()));

            if (callback != null) {
                callback.onEndShiftSuccess();
            }

            return;
        }

        // If an end request is already waiting and the queue has scheduled a retry, the caller is
        // told to retry later and no second end is sent.
        if (callback != null) {
            if (shiftStatusUpdater.isWaitingForEndShiftResponse() && requestQueueExecutor.wasRetryScheduled()) {
                callback.onEndShiftRetryLater();
                return;
            }
        }

        if (isConnectionStatusOffline() && !shiftStatusUpdater.isWaitingForEndShiftResponse()) {
            BringgLog.info(TAG, "end shift requested while offline");

            if (callback != null) {
                callback.onEndShiftRetryLater();
            }
        }

        // The last fix is captured first and sent with the end request.
        Location lastLocation = getLastLocation();
        ShiftStatusUpdater endShiftUpdater = this.shiftStatusUpdater;

        // Location history is flushed before ending, since once the shift is off
        // reportLocationHistoryIfOnShift does nothing.
        reportLocationHistoryIfOnShift();
        // The forwarder wraps the caller's callback, so a successful end also stops the world
        // through onShiftEnded.
        endShiftUpdater.endShift(new ShiftEndCallbackForwarder(callback), lastLocation);
    }

    /**
     * Before going offline, location updates are refreshed and the last known fix, if any, is
     * reported with the started task ids.
     */
    public void handleGoingOfflineWarning() {
        updateLocationIfOnShift();
        Location lastLocation = getLastLocation();
        if (lastLocation != null) {
            BringgLog.info(TAG, "warned before offline - updating last location from " + lastLocation.getTime());
            LongSparseArray<Long> startedTasks = getStartedTaskIds();
            reportLocationProvider.reportLocation(lastLocation, startedTasks);
        } else {
            BringgLog.info(TAG, "warned before offline - no last location");
        }
    }

    /**
     * Beacon start is posted to the main thread; home may be null.
     */
    @Override
    public void startBeaconServiceIfNeeded(@Nullable final Home home) {
        sdkExecutors.mainThread().execute(new TaggedTask(this, home));
    }

    /**
     * Synchronized on this client, so beacon disconnects do not overlap.
     */
    @Override
    public synchronized void stopBeaconService() {
        beaconDetectionSupervisor.disconnect();
    }

    @NonNull
    public Collection<BeaconDetector> getConnectedBeaconDetectors() {
        return beaconDetectionSupervisor.getConnectedDetectors();
    }

    /**
     * The same debugging listener goes to the alert, home base, geofence and beacon components;
     * removal below mirrors this.
     */
    public void addDebuggingHomeDetectionListener(DebuggingHomeDetectionListener listener) {
        smartAlertManager.addDebuggingHomeDetectionListener(listener);
        getHomeBaseManager().addDebuggingHomeDetectionListener(listener);
        bringgGeofenceProvider.addDebuggingHomeDetectionListener(listener);
        beaconDetectionSupervisor.addDebuggingHomeDetectionListener(listener);
    }

    public void removeDebuggingHomeDetectionListener(DebuggingHomeDetectionListener listener) {
        smartAlertManager.removeDebuggingHomeDetectionListener(listener);
        getHomeBaseManager().removeDebuggingHomeDetectionListener(listener);
        bringgGeofenceProvider.removeDebuggingHomeDetectionListener(listener);
        beaconDetectionSupervisor.removeDebuggingHomeDetectionListener(listener);
    }

    /**
     * Fetches shift state only when authenticated, logged in, online and with no queued requests,
     * so a fetch cannot race requests that are still waiting to go out.
     */
    public void refreshShiftState() {
        if (authenticated && isLoggedIn() && requestQueueExecutor.isEmpty() && isConnectionStatusOnline()) {
            BringgLog.info(LogTag.GET_SHIFT, "get shift status from remote");
            shiftStatusUpdater.getShiftStatusFromRemote(new ShiftStatusResultCallback(this, null));
        }
    }

    /**
     * Does nothing until authenticated.
     */
    public void refreshConfiguration() {
        if (authenticated) {
            configurationProvider.updateAppConfigurationFromRemote();
        }
    }

    public void registerConfigurationChangeListener(@NonNull ConfigurationConsumer consumer) {
        configurationChangeRegistry.register(consumer);
    }

    @Override
    public int getCurrentActivity() {
        return activityController.getCurrentActivity();
    }

    @Override
    public int getCurrentUserActivity() {
        return getActivityController().getCurrentUserActivity();
    }

    @Override
    public int getCurrentUserActivityType() {
        return parkingDetector.getCurrentUserActivityType();
    }

    @Override
    public int getCurrentActivityConfidence() {
        return activityController.getCurrentActivityConfidence();
    }

    @Override
    public int getCurrentActivityConfidenceLevel() {
        return getActivityController().getCurrentActivityConfidenceLevel();
    }

    /**
     * Before authentication the stored configuration is read directly; afterwards the provider's
     * current configuration is returned.
     */
    @Override
    @NonNull
    public Configuration getConfiguration() {
        if (!authenticated) {
            return configurationProvider.getConfigFromLocalStorage();
        } else {
            return configurationProvider.getConfiguration();
        }
    }

    @NonNull
    public ActivityController getActivityController() {
        return activityController;
    }

    /**
     * The deposit methods forward to the database storage, so they need the user's database to be
     * open.
     */
    @Override
    public void updateDeposit(long taskId, float amount, String receipt) {
        getSdkDbStorage().updateDeposit(taskId, amount, receipt);
    }

    @Override
    public void addDeposits(List<Deposit> deposits) {
        getSdkDbStorage().addDeposits(deposits);
    }

    @NonNull
    @Override
    public List<Deposit> getAllDeposits() {
        return getSdkDbStorage().getAllDeposits();
    }

    @NonNull
    @Override
    public List<Deposit> getDoneDeposits() {
        return getSdkDbStorage().getDoneDeposits();
    }

    @NonNull
    @Override
    public List<Deposit> getOpenDeposits() {
        return getSdkDbStorage().getOpenDeposits();
    }

    @NonNull
    @Override
    public List<Task> getTasksWithPendingCash() {
        return getSdkDbStorage().getTasksWithPendingCash();
    }

    @NonNull
    @Override
    public List<Task> getTasksAvailableForDeposit() {
        return getSdkDbStorage().getTasksAvailableForDeposit();
    }

    @Override
    public void clearDoneDeposits() {
        getSdkDbStorage().clearDoneDeposits();
    }

    @Override
    public void clearOpenDeposits() {
        getSdkDbStorage().clearOpenDeposits();
    }

    @NonNull
    @Override
    public UserSpeed getUserSpeed() {
        return userSpeed;
    }

    /**
     * Server and endpoint selection is held by the endpoint config provider.
     */
    @Nullable
    public ServerConfig getSelectedServerConfig() {
        return endPointConfigProvider.getSelectedServerConfig();
    }

    public void setSelectedServerConfig(@NonNull ServerConfig serverConfig) {
        endPointConfigProvider.setSelectedServerConfig(serverConfig);
    }

    public void setEndPointList(@NonNull Collection<ServerConfig> serverConfigs) {
        endPointConfigProvider.setServerList(serverConfigs);
    }

    public void setHandsFreeInteraction(@NonNull HandsFreeInteraction handsFreeInteraction) {
        this.handsFreeInteraction = handsFreeInteraction;
    }

    @Nullable
    public EnvironmentConfig getEnvironmentConfig(@NonNull BringgEnvironment env) {
        return environmentStore.getEnvironmentConfig(env);
    }

    @NonNull
    public BringgEnvironment getEnvironment() {
        return environmentStore.getEnvironment();
    }

    public void setEnvironment(@NonNull BringgEnvironment environment) {
        environmentStore.saveEnvironment(environment);
    }

    @NonNull
    public EnvironmentConfig getEnvironmentConfig() {
        return endPointConfigProvider.getEnvironmentConfig();
    }

    @NonNull
    @Override
    public String getRegion() {
        return environmentStore.getRegion();
    }

    /**
     * Goes through the environment manager, so its region listeners, the HTTP executor and the
     * realtime connection, learn of the change.
     */
    public void setRegion(@NonNull String region) {
        environmentManager.setRegion(region);
    }

    @NonNull
    public SharedPreferencesWrapper getSharedPreferencesWrapper() {
        return sharedPreferencesWrapper;
    }

    @NonNull
    public DepositsProvider getUserDepositsProvider() {
        return depositsProvider;
    }

    @Override
    @NonNull
    public RunDataProvider getRunDataProvider() {
        return runDataProvider;
    }

    @NonNull
    public SdkDbStorage getSdkDbStorage() {
        return sdkDbStorage;
    }

    @NonNull
    public UserAccountActions getUserAccountActions() {
        return userAccount;
    }

    @NonNull
    public LoginApi getLoginApi() {
        return this.loginSupervisor;
    }

    @NonNull
    public PhoneNumberValidator getPhoneNumberValidator() {
        return phoneNumberTool;
    }

    @NonNull
    public CustomerPhoneProvider getCustomerPhoneProvider() {
        return customerPhoneProvider;
    }

    @NonNull
    public ScanActions getScanSupervisor() {
        return scanActions;
    }

    @NonNull
    public ActionSubmitter getActionSubmitter() {
        return actionSubmitter;
    }

    @NonNull
    public ImageStorage getImageStorage() {
        return imageStorage;
    }

    @NonNull
    public TaskActions getTaskActions() {
        return taskActionsExecutor;
    }

    @NonNull
    public TaskActionsProvider getTaskActionsProvider() {
        return taskActionsProvider;
    }

    @NonNull
    public RemoteTaskEventHandler getTaskEventHandler() {
        return realtimeTaskEventListener;
    }

    @NonNull
    public RemoteWaypointEventHandler getWaypointEventHandler() {
        return realtimeWaypointEventListener;
    }

    public ResourceProvider getResourceProvider() {
        return resourcesRepository;
    }

    @NonNull
    public WaypointActions getWaypointActions() {
        return waypointActionsExecutor;
    }

    @NonNull
    public GeocodeProvider getGeocodeProvider() {
        return geocodeProvider;
    }

    @NonNull
    public AnalyticsController getAnalyticsController() {
        return analyticsController;
    }

    @NonNull
    public EmergencyClient getEmergencyClient() {
        return emergencyClient;
    }

    @NonNull
    public AdminMessageEventListener getAdminMessageEventListener() {
        return adminMessageStorage;
    }

    @NonNull
    public AdminMessageRepository getAdminMessageRepository() {
        return adminMessageStorage;
    }

    @NonNull
    public FloatingInventoryActions getFloatingInventoryActions() {
        return floatingInventoryActions;
    }

    @NonNull
    public FloatingInventoryData getFloatingInventoryData() {
        return floatingInventoryData;
    }

    @NonNull
    public FloatingInventoryRemoteEventHandler getFloatingInventoryEventHandler() {
        return floatingInventoryEventHandler;
    }

    /**
     * Comes from the current configuration, so before login it reflects local storage.
     */
    @NonNull
    public UserStateActionsProvider getUserStateActionsProvider() {
        return getConfiguration().getUserStateActionsProvider();
    }

    /**
     * Logs each ack with the caller's stack trace before sending it through the shift updater.
     */
    public void shiftAck(int type, long shiftId, String message) {
        BringgLog.info("SHIFT_ACK", "type=" + type + "shiftId=" + shiftId +
                ", message=" + message + ", stack=" + Utils.stackTraceToString(new Throwable()));

        // Only SHIFT_ENDED_SUCCESSFULLY gets a response callback; the callback handles the reply
        // to the end-shift acknowledgement.
        EndShiftResponseCallback callback = type == ShiftAck.SHIFT_ENDED_SUCCESSFULLY ? new EndShiftResponseCallback(this) : null;
        shiftStatusUpdater.shiftAck(type, shiftId, message, callback);
    }

    /**
     * Called when the end-shift acknowledgement is done; the end-shift reply is no longer awaited.
     */
    public void completeEndShift() {
        shiftStatusUpdater.stopWaitingForEndShiftResponse();
    }

    /**
     * When not authenticated, the callback fails at once with the local shift and nothing is sent.
     */
    @Override
    public void syncLocalShiftStateWithServer(@NonNull GetShiftResultCallback callback) {
        if (authenticated) {
            BringgLog.info(LogTag.GET_SHIFT, "sync shift state called, region=" + getRegion());
            shiftStatusUpdater.getShiftStatusFromRemote(new ShiftStatusResultCallback(this, callback));
        } else {
            BringgLog.error(LogTag.GET_SHIFT, "sync shift state called before login, stack=" + Utils.stackTraceToString(new Throwable()));
            callback.onGetShiftStatusFailed(getShift());
        }
    }

    /**
     * No authentication check here; the request skips the HTTP queue.
     */
    @Override
    public void syncShiftStateWithServerForceBypassQueue(@NonNull GetShiftResultCallback callback) {
        BringgLog.info(LogTag.GET_SHIFT, "sync shift state from remote without queue");
        shiftStatusUpdater.syncShiftStateWithServerForceBypassQueue(new ShiftStatusResultCallback(this, callback));
    }

    @NonNull
    public TeamRepository getTeamRepository() {
        return teamRepository;
    }

    @NonNull
    public VehicleRepository getVehicleRepository() {
        return vehicleRepository;
    }

    public void setLoggingCurl(boolean log) {
        httpRequestExecutor.setLoggingCurl(log);
    }

    @NonNull
    public TrafficDetector getTrafficDetector() {
        return trafficDetector;
    }

    /**
     * One error listener serves both activity recognition and location.
     */
    public void setGoogleApiTaskErrorListener(@Nullable GoogleApiTaskErrorListener errorListener) {
        activityController.setGoogleApiTaskErrorListener(errorListener);
        locationManager.setGoogleApiTaskErrorListener(errorListener);
    }

    public void setOnLeftHomeListener(@Nullable OnLeftHomeListener leftHomeListener) {
        homeStateEventCallback.setOnLeftHomeListener(leftHomeListener);
    }

    public void setLocationWaypointProvider(@Nullable LocationWaypointProvider provider) {
        parkingReporter.setLocationWaypointProvider(provider);
    }

    public void setRunClosingInteractor(@NonNull RunClosingInteractor interactor) {
        homeBaseGeofenceManager.setRunClosingInteractor(interactor);
    }

    public void setLongProcessResponseCallbackForAllRequests(@NonNull LongProcessResponseCallback callback) {
        longProcessRequestMonitor.setLongProcessListenerForAllRequests(callback);
    }

    /**
     * For example, 50 MB free is below the limit and returns true, while 200 MB free returns
     * false.
     */
    public boolean isDeviceStorageFull() {
        final long freeSpace = context.getFilesDir().getFreeSpace();
        // 100 MB
        long limit = 104857600L;

        return freeSpace < limit;
    }

    public void setShiftEventReporter(@Nullable EventReporter eventReporter) {
        shiftEventReporter.setEventReporter(eventReporter);
    }

    /**
     * One reporter is shared by the alert, home, parking and location-block components.
     */
    public void setAnalyticsEventReporter(@Nullable EventReporter eventReporter) {
        this.smartAlertManager.setHomeEventReporter(eventReporter);
        this.homeEventReporter.setHomeEventReporter(eventReporter);
        this.parkingDetector.setEventReporter(eventReporter);
        this.locationBlocker.setEventReporter(eventReporter);
    }

    @NonNull
    public ParkingDrivingStateNotifierProvider getParkingDrivingStateNotifier() {
        return parkingDrivingStateNotifier;
    }

    public void registerParkingListener(@NonNull ParkingDrivingStateListener listener) {
        getParkingDrivingStateNotifier().registerParkingListener(listener);
    }

    @Override
    public CarHandsFreeConnectionDataProvider getCarHandsFreeConnectionDataProvider() {
        return carBluetoothDetector;
    }

    public long getMinTimeBetweenLocationReports() {
        return simpleLocationReporter.getLocationReportIntervalMillis();
    }

    public long getMaxDelayBetweenLocationReports() {
        return simpleLocationReporter.getMaxTimeBetweenReports();
    }

    @NonNull
    public CustomerActions getCustomerActions() {
        return customerActions;
    }

    @NonNull
    public ClusterActions getClusterActions() {
        return clusterActions;
    }

    /**
     * Throws an illegal-access exception when the configuration disables long-process requests,
     * instead of returning the holder.
     */
    @NonNull
    public LongProcessActionsHolder getLongProcessActionsHolder() {
        if (!getConfiguration().isEnableLongProcessRequest()) {
            throw new BringgIllegalAccessException("isEnableLongProcessRequest is disable from configuration");
        }
        return longProcessActionsHolder;
    }

    @Override
    public boolean isEnableLongProcessRequest() {
        return getConfiguration().isEnableLongProcessRequest();
    }

    @Override
    public boolean isWaitForAcceptReply() {
        return getConfiguration().isWaitForAcceptReply();
    }

    @Override
    public long getSecondsSinceLastLocationReport() {
        return simpleLocationReporter.getSecondsSinceLastLocationReport();
    }

    /**
     * A new provider is created on every call.
     */
    @NonNull
    public OpenIdConnectDataProvider getOpenIdConnectDataProvider() {
        return new OpenIdConnectRemoteDataProvider(context, endPointConfigProvider);
    }

    /**
     * Zero when off shift; otherwise the update frequency in milliseconds divided by 1000, e.g.
     * 5000 gives 5.
     */
    public int getLocationUpdateSpeedInSeconds() {
        return !isOnShift() ? 0 : (int) simpleLocationReporter.getLocationUpdateFrequency() / 1000;
    }

    /**
     * Zero when off shift; otherwise the report interval in whole seconds, e.g. 30000 ms gives 30.
     */
    public int getLocationReportSpeedInSeconds() {
        return !isOnShift() ? 0 : (int) (simpleLocationReporter.getLocationReportIntervalMillis() / 1000);
    }

    @NonNull
    public ApiManager getApi() {
        return this.apiManager;
    }

    public PendingRequestDataProvider getPendingRequestDataProvider() {
        return requestQueueExecutor;
    }

    /**
     * The method reference reads loginSupervisor's user id each time it is called, so it follows
     * later logins.
     */
    @NonNull
    public UserProvider getUserProvider() {
        return loginSupervisor::getUserId;
    }

    public void sendLogs(@NonNull LogFile logFile) {
        logsReportSupervisor.sendLogFile(logFile);
    }

    @VisibleForTesting
    public void sendLogsIfNeeded() {
        logsReportSupervisor.reportIfNeeded();
    }

    /**
     * A listener set mid-shift is called at once, so it does not miss a shift that has already
     * started.
     */
    @Override
    public void setOnShiftStartedListener(@Nullable OnShiftStartedListener listener) {
        this.shiftStartedListener = listener;

        if (listener != null && authenticated && isOnShift()) {
            listener.onShiftStarted();
        }
    }

    @Override
    public void unRegisterLocationListener(@NonNull LocationListener locationListener) {
        locationManager.unRegisterLocationListener(locationListener);
    }

    /**
     * Off shift the call is logged as non-fatal, but the listener is still registered.
     */
    @Override
    public void registerLocationListener(@NonNull LocationListener locationListener) {
        if (!isOnShift()) {
            BringgLog.nonFatal(new IllegalStateException("can't register for location " +
                    "updates while not on shift, listeners are cleared when shift ends so you have to" +
                    " make sure that you re-register after shift has started!"));
        }

        locationManager.registerLocationListener(locationListener);
    }

    public void registerTaskListChangedListener(@NonNull TaskListChangedListener listener) {
        taskMemoryUpdater.registerTaskListChangedListener(listener);
    }

    public void unRegisterTaskListChangedListener(@NonNull TaskListChangedListener listener) {
        taskMemoryUpdater.unRegisterTaskListChangedListener(listener);
    }

    /**
     * Registration runs on the network executor; when not authenticated nothing is sent and the
     * callback's onError is called immediately.
     */
    @Override
    public void registerToPushNotificationService(@NonNull String pushToken, @NonNull String pushProvider,
            @Nullable ResponseCallback callback) {
        if (authenticated) {
            sdkExecutors.network().execute(new PushRegistrationTask(this, pushToken, pushProvider, callback));
        } else {
            BringgLog.error("registerToPushNotificationService",
                    "unable to register to push notification service: user has not logged in");
            if (callback != null) {
                callback.onError(0, -1, "unable to register to push notification service: user has not logged in");
            }
        }
    }

    public void setNotificationsUpdater(@NonNull RemoteTaskEventsCallback callback) {
        taskMemoryUpdater.registerTaskEventsCallback(callback);
    }

    public void sendCommentOnAddress(long taskId, long waypointId, @Nullable TaskActionItem action, @NonNull String comment) {
        getCommentAddressApiProvider().sendComment(taskId, waypointId, action, comment);
    }

    public void startSyncNotifierServiceIfNeeded() {
        foregroundServiceManager.startSyncServiceIfNeeded();
    }

    /**
     * True when the geofence provider holds a geofence for the waypoint.
     */
    public boolean hasActiveGeofenceForWayPoint(long wayPointId) {
        return bringgGeofenceProvider.getGeofenceOfWayPoint(wayPointId) != null;
    }

    @Override
    public void reportSilentStartTask(@NonNull Task task) {
        taskSilentReporterProvider.reportSilentStart(task.getId());
    }

    /**
     * Locations reach the realtime channel only while it is connected; otherwise they are not sent
     * from here.
     */
    @Override
    public void reportLocation(@NonNull LocationReportData data) {
        if (isConnected()) {
            getRealTimeConnection().reportLocation(data);
        }
    }

    /**
     * Ignored unless authenticated and on shift. A non-null location first goes to the reporter
     * with the started tasks, and then pending history is uploaded.
     */
    @Override
    public void uploadPendingLocationHistory(@Nullable Location location) {
        if (!authenticated) {
            BringgLog.error(TAG, "uploadPendingLocationHistory - ignoring location update because" +
                    " user is not authenticated, stack=" + Utils.stackTraceToString(new Throwable()));
            return;
        }

        if (!isOnShift()) {
            BringgLog.error(TAG, "uploadPendingLocationHistory - ignoring location update because" +
                    " user is off-shift, stack=" + Utils.stackTraceToString(new Throwable()));
            return;
        }

        if (location != null) {
            LongSparseArray<Long> startedTasks = getStartedTaskIds();
            simpleLocationReporter.onLocation(location, startedTasks);
        }

        reportLocationHistoryIfOnShift();
    }

    /**
     * Both checks sit here because callers such as endShift and the network-resume callback reach
     * this method directly.
     */
    public final void reportLocationHistoryIfOnShift() {
        if (authenticated && isOnShift()) {
            reportLocationProvider.reportLocationHistory();
        }
    }

    /**
     * Only on shift: the home state is recomputed from the last location.
     */
    @Override
    public void resetHomeStateAfterConfigChange() {
        if (!isOnShift()) {
            return;
        }

        homeStateHelper.resetHomeStateAfterConfigChange(getLastLocation());
    }

    public void setThrottlingErrorListener(@Nullable ThrottlingErrorListener throttlingErrorListener) {
        this.throttlingErrorListener = throttlingErrorListener;
    }

    /**
     * Inner rather than static, so its callbacks can stop this client's monitors and end the
     * shift.
     */
    public class ShiftEndCallbackForwarder implements EndShiftCallback {
        @Nullable
        public final EndShiftCallback nextCallback;

        public ShiftEndCallbackForwarder(@Nullable EndShiftCallback nextCallback) {
            this.nextCallback = nextCallback;
        }

        /**
         * Failure only logs and forwards; shift state and monitors stay as they are.
         */
        @Override
        public void onEndShiftFailure(int errorCode) {
            BringgLog.error(LogTag.END_SHIFT, "end shift request failed (error code = " + errorCode + ")");
            if (nextCallback != null) {
                nextCallback.onEndShiftFailure(errorCode);
            }
        }

        /**
         * A deferred end stops local monitoring now, before telling the caller.
         */
        @Override
        public void onEndShiftRetryLater() {
            stopShiftMonitors();

            BringgLog.info(LogTag.END_SHIFT, "onEndShiftRetryLater() called");
            if (nextCallback != null) {
                nextCallback.onEndShiftRetryLater();
            }
        }

        /**
         * The caller hears success first, then the local shift ends and the world stops.
         */
        @Override
        public void onEndShiftSuccess() {
            if (nextCallback != null) {
                nextCallback.onEndShiftSuccess();
            }

            BringgLog.info(LogTag.END_SHIFT, "onEndShiftSuccess response from remote");

            onShiftEnded();
        }
    }

    /**
     * Undoes what the service result callback set up. Returns with a warning when neither shift
     * logic nor a local shift is active, e.g. a second call after the first has cleared
     * shiftLogicStarted and the shift has been ended.
     */
    public final void stopShiftMonitors() {
        boolean localShiftOff = !shiftLogicStarted && !isOnShift();
        if (localShiftOff) {
            BringgLog.warn(LogTag.END_SHIFT.name(), "ignoring end shift - called when sdk not locally on-shift " +
                    Utils.stackTraceToString(new Throwable()));
            return;
        }

        // Cleared first, so the next shift start registers its listeners again.
        shiftLogicStarted = false;

        BringgLog.info(LogTag.END_SHIFT, "stopping all shift dependent monitors");
        // Caches and home state from the shift are cleared before any listener is removed.
        configurationProvider.clearOngoingRequests();
        runDataProvider.clear();
        inventoryActionsConfigProvider.clear();
        getTaskFetcher().clear();
        getHomeBaseManager().clearHomeState();
        simpleLocationReporter.resetLastHandleTime();

        stopBeaconService();

        locationMonitorBroadcaster.unregisterGpsStatusChanges(context);
        powerConnectionBroadcaster.unregisterPowerConnectionReceiver(context);
        getParkingDrivingStateNotifier().unRegisterParkingListener(parkingDetector);
        getParkingDrivingStateNotifier().unRegisterParkingListener(locationEventAnalyticsReporter);
        parkingDetector.unRegisterParkingStateChangedListener(parkingReporter);
        parkingDetector.reset();
        deviceConfigurationSupervisor.stop();
        activityController.stopActivityUpdate();

        // Ends location updates; the next step removes every geofence region.
        locationManager.disconnect();
        // remove all geofence regions
        bringgGeofenceProvider.removeAllGeofences();
        getRealTimeConnection().disconnect();

        // Long-process state is only reset when the feature is enabled.
        if (getConfiguration().isEnableLongProcessRequest()) {
            longProcessActionsHolder.clear();
            longProcessRequestMonitor.reset();
        }

        vehicleRepository.clearVehicleAssignment();
        loginSupervisor.onShiftEnded();
        routeOptimizer.onShiftEnded();
        carBluetoothDetector.stopDetection(context);

        // Bluetooth listeners are removed whatever the monitoring flag, which matches either
        // branch taken at shift start.
        carBluetoothDetector.unregisterCarBTStateChangedListener(parkingDetector);
        carBluetoothDetector.unregisterCarBTStateChangedListener(smartAlertManager);
        carBluetoothDetector.unregisterCarBTStateChangedListener(getHomeBaseManager());
        carBluetoothDetector.unregisterCarBTStateChangedListener(parkingDrivingStateNotifier);

        // Final clean-up is posted to the main thread.
        sdkExecutors.mainThread().execute(new CredentialsClearedTask(this));
    }

    /**
     * Returns the local on-shift state. When it is false, a queue-bypassing server check is
     * started, and both of its outcomes only log an out-of-sync non-fatal; the return value does
     * not wait for that check.
     */
    public final boolean checkShiftSyncedWithServer() {
        final boolean currentState = isOnShift();
        if (!currentState) {

            final Shift lastKnownState = getShift();

            syncShiftStateWithServerForceBypassQueue(new GetShiftResultCallback() {
                @Override
                public void onGetShiftStatusResult(@NonNull Shift serverShift) {
                    BringgLog.error(TAG, "shift state sync error - when shift service started onShift was false, server shift on=" + serverShift.isOn());
                    BringgLog.nonFatal(new ShiftStateOutOfSyncException(lastKnownState, serverShift));
                }

                @Override
                public void onGetShiftStatusFailed(@Nullable Shift serverShift) {
                    BringgLog.error(TAG, "error trying to sync shift state - when shift service started onShift was false, lastKnownShift on=" +
                            (serverShift == null ? "null" : serverShift.isOn()));
                    BringgLog.nonFatal(new ShiftStateOutOfSyncException(lastKnownState, null));
                }
            });

            return false;
        }
        return true;
    }

    @NonNull
    public RouteOptimizationResponseListener getRouteOptimizationCallback() {
        return routeOptimizer;
    }

    @NonNull
    public RouteOptimizer getRouteOptimizer() {
        return routeOptimizer;
    }

    /**
     * Inspects async responses. A success ends the shift only when it answers an awaited end-shift
     * request; a throttled failure goes to the throttling listener; irrecoverable failures stop
     * here; recoverable failures and null inputs fall through to the waiting notification.
     */
    @Override
    public void handleResponseFromAsyncRequest(@Nullable WrappedRequest wrappedRequest, @Nullable WrappedResponse wrappedResponse) {
        if (wrappedRequest != null && wrappedResponse != null) {
            if (wrappedResponse.success()) {
                // An end-shift response is a DELETE whose URL contains /shift; e.g. DELETE
                // .../shift/12 matches, while a GET of the same URL does not.
                boolean isEndShiftResp = wrappedRequest.getMethod().equalsIgnoreCase("DELETE") && wrappedRequest.getUrl().contains("/shift");

                if (isEndShiftResp && isWaitingForEndShiftResponse()) {
                    onShiftEndedFromRealtime();

                    if (endShiftListener != null) {
                        endShiftListener.onEndShiftApproved();
                    }

                }
                return;
            } else {
                if (throttlingErrorListener != null && wrappedResponse.throttled()) {
                    throttlingErrorListener.handleThrottlingError(wrappedResponse, wrappedRequest.getUrl());
                    return;
                }

                if (wrappedResponse.irrecoverableHttpError() || wrappedResponse.irrecoverableConnectionError()) {
                    return;
                }
            }
        }

        // Reached only for a missing request or response or a recoverable failure; the listener is
        // told the end reply is still awaited.
        if (isWaitingForEndShiftResponse()) {
            if (endShiftListener != null) {
                endShiftListener.onWaitingForEndShiftResponse();
            }
        }
    }

    /**
     * Restarts location updates, then removes the previous task's geofences; an id of 0 means
     * there was no previous task.
     */
    @Override
    public void onActiveTaskCleared(long previousTaskId) {
        updateLocationIfOnShift();
        if (previousTaskId == 0) {
            return;
        }

        removeGeofencesForTask(previousTaskId);
    }

    @Override
    public void onCurrentTaskResume(@NonNull evlaria.models.Task currentTask) {
        updateLocationIfOnShift();
    }

    @Override
    public void onAccuracyLevelChanged(int newAccuracyLevel) {
        updateLocationIfOnShift();
    }

    @Override
    public void onDistanceLevelChanged(int newDistanceLevel) {
        updateLocationIfOnShift();
    }

    /**
     * Stores the new speed, then lets the parking notifier re-evaluate.
     */
    @Override
    public void onSpeedChanged(@NonNull UserSpeed speed) {
        userSpeed.update(speed);
        getParkingDrivingStateNotifier().checkStateOnSpeedChange();
    }

    @Override
    public void onSpeedSame() {
        getParkingDrivingStateNotifier().checkStateBySpeed();
    }

    @Override
    public void onSpeedStatusChanged(boolean changed) {
        updateLocationIfOnShift();
    }

    /**
     * A connection error while connectivity still reports online marks the network as a bad
     * connection; errors while offline change nothing.
     */
    @Override
    public void onConnectionError(IOException exception, WrappedRequest request) {
        if (isConnectionStatusOnline()) {
            networkConnectionManager.updateState(StateNetwork.NETWORK_STATE_BAD_CONNECTION);
        }
    }

    /**
     * On 401 the shift ends locally and credentials are cleared; since authenticated is still true
     * at that point, the clearing leads to performLogout.
     */
    @Override
    public void onHttpError401() {
        BringgLog.error(LogTag.LOGIN, "got 401, ending local shift");
        unauthorizedByServer = true;

        onShiftEnded();
        onCredentialsCleared();
    }

    /**
     * Syncs shift state after reconnecting: still on at the server flushes location history; off
     * at the server ends it locally as a remote end, using the server shift id and this device's
     * own id so both checks pass.
     */
    public void onNetworkConnectionResumed() {
        syncLocalShiftStateWithServer(new GetShiftResultCallback() {
            @Override
            public void onGetShiftStatusResult(@NonNull Shift serverShift) {
                if (serverShift.isOn()) {
                    if (authenticated) {
                        reportLocationHistoryIfOnShift();
                    }
                } else {
                    onShiftEndedFromRemote(serverShift.getId(), deviceIdGenerator.getDeviceId());
                }
            }

            @Override
            public void onGetShiftStatusFailed(@Nullable Shift shift) {
                BringgLog.error(LogTag.GET_SHIFT, "failed to obtain shift from server after connection restored");
            }
        });
    }

    /**
     * Ends the shift locally, then runs a UI action on the main thread.
     */
    public void onShiftEndedFromRealtime() {
        BringgLog.info(LogTag.END_SHIFT, "endShiftLocally from realtime event, stopping the world now");
        onShiftEnded();

        sdkExecutors.mainThread().execute(new UiActionRunnable(this));
    }

    /**
     * Marks the shift ended locally before stopping shift-dependent work.
     */
    @Override
    public void onShiftEnded() {
        shiftStatusUpdater.endShiftLocally();
        stopWorldAfterShiftEndApproved();
    }

    /**
     * Stops monitors first and reports the end, then stops network tracking, the request queue,
     * the shift service, ETA updates, event counting and polling, and finally clears the team
     * selection.
     */
    public void stopWorldAfterShiftEndApproved() {
        BringgLog.info(LogTag.END_SHIFT, "onShiftEndApproveByServer, stopping the world now");

        stopShiftMonitors();
        shiftEventReporter.onShiftEnded(getShift());
        networkConnectionManager.stopTracking();
        requestQueueExecutor.stop();

        shiftStatusUpdater.stopShiftService();
        getEtaHomeSender().cancelNextIterationForCalcETA();
        eventsCounterManager.turnOffEventsCounter();

        stopAllPolling();

        getTeamRepository().clearTeamSelection();
    }

    @Override
    public boolean isWaitingForEndShiftResponse() {
        return shiftStatusUpdater.isWaitingForEndShiftResponse();
    }

    /**
     * Handles an end-shift event from the server. Already off: the end listener hears it is
     * approved and nothing else happens. A different shift id, or a non-empty different device id,
     * is acknowledged with that reason and the local shift stays on; e.g. local id 10 against
     * remote 11 sends a different-id ack. Otherwise a success ack is sent and the world stops.
     */
    @Override
    public void onShiftEndedFromRemote(long shiftId, @NonNull String deviceId) {
        final Shift shift = getShift();
        if (shift.isOff()) {
            if (endShiftListener != null) {
                endShiftListener.onEndShiftApproved();
            }

            BringgLog.info(LogTag.END_SHIFT, "got event but shift already off");
            return;
        }

        final long localShiftId = shift.getId();

        if (shiftId != localShiftId) {
            String message = "shift ids are different: " +
                    "remote shiftId: " + shiftId + ", " + "local shiftId: " + localShiftId;

            BringgLog.info(LogTag.END_SHIFT, message);
            shiftAck(ShiftAck.SHIFT_ID_IS_DIFFERENT_FROM_LOCAL_SHIFT_ID, shiftId, message);

            return;
        }

        final String currentDeviceId = deviceIdGenerator.getDeviceId();
        boolean isDeviceIdMatch = true;
        // An empty device id in the event is treated as a match.
        if (StringExtensions.nonEmpty(deviceId) && !currentDeviceId.equals(deviceId)) {
            isDeviceIdMatch = false;
        }

        if (!isDeviceIdMatch) {
            String message = "wrong device id: " + deviceId + ", " +
                    "current device id: " + currentDeviceId;
            BringgLog.info(LogTag.END_SHIFT, message);
            shiftAck(ShiftAck.WRONG_DEVICE_ID, shiftId, message);
            return;
        }
        BringgLog.info(LogTag.END_SHIFT, "from event");
        shiftAck(ShiftAck.SHIFT_ENDED_SUCCESSFULLY, shiftId, "");
        onShiftEndedFromRealtime();
    }

    @Override
    public void onGeofenceError(String error) {
        BringgLog.error(TAG, "on geofence error: " + error);
    }

    /**
     * A new task list restarts location updates when on shift.
     */
    @Override
    public void onTaskListSet() {
        updateLocationIfOnShift();
    }

    /**
     * Off shift the check-in is ignored; on shift, location updates restart and the waypoint gets
     * its geofence.
     */
    @Override
    public void onWayPointCheckIn(@NonNull Waypoint waypoint) {
        if (!isOnShift()) {
            BringgLog.error(TAG, "ignoring waypoint check-in event while off shift, waypointId=" + waypoint.getId() + ", stack=" + Utils.stackTraceToString(new Throwable()));
            return;
        }

        updateLocationIfOnShift();
        getTaskGeofenceGenerator().setGeofenceForWayPoint(waypoint);
    }

    /**
     * Off shift the start is ignored; on shift, the hands-free interaction hears the task id,
     * location updates restart and the task's future waypoints get geofences.
     */
    @Override
    public void onTaskStarted(@NonNull evlaria.models.Task task) {
        if (!isOnShift()) {
            BringgLog.error(TAG, "ignoring start task event while off shift, taskId=" + task.getId() + ", stack=" + Utils.stackTraceToString(new Throwable()));
            return;
        }

        if (handsFreeInteraction != null) {
            handsFreeInteraction.onTaskStarted(task.getId());
        }

        updateLocationIfOnShift();
        addGeofences(getTaskGeofenceGenerator().getGeofenceForFutureWayPoints(task));
    }

    /**
     * A checkout that does not finish the task restarts location updates and moves the geofences
     * forward.
     */
    @Override
    public void onTaskCheckOutAndNotDone(@NonNull evlaria.models.Task task, long checkInPointId, long checkoutPointId) {
        updateLocationIfOnShift();

        // (1) remove current check point geofence
        bringgGeofenceProvider.removeGeofencesForWayPoint(checkInPointId);

        // (2) generate new future geofences
        List<? extends BringgGeofence> taskGeofenceForFutureWayPoints = getTaskGeofenceGenerator().getGeofenceForFutureWayPoints(task);
        addGeofences(taskGeofenceForFutureWayPoints);
    }

    /**
     * Clears the task from the cancelled map first, whatever the mode. Geofences follow only in
     * route mode, for an accepted task while on shift: the task's own future waypoints when the
     * generator allows more, otherwise a full rebuild with oneByOne false.
     */
    @Override
    public void onTaskAdded(@NonNull Task task) {
        BringgLog.info(TAG, "onTaskAdded() called with: task_id=" + task.getId());
        taskRemovedEventHandler.removeFromCancelledTasksMap(task.getId());

        final Configuration configuration = getConfiguration();
        if (!configuration.isRouteMode()) {
            return;
        }

        if (!task.isAccepted() || !isOnShift()) {
            return;
        }

        if (taskGeofenceGenerator.allowMoreFutureGeofences()) {
            List<? extends BringgGeofence> geofenceForFutureWayPoints = taskGeofenceGenerator.getGeofenceForFutureWayPoints(task);
            addGeofences(geofenceForFutureWayPoints);
        } else {
            addFutureGeofences(false);
        }
    }

    /**
     * Clears the removed task's geofences, recomputes future geofences in route mode on shift when
     * the generator asks for it at the new task count, and finally drops the task from memory.
     */
    @Override
    public void onTaskRemoved(long taskId) {
        onActiveTaskCleared(taskId);

        final boolean isRouteMode = getConfiguration().isRouteMode();
        final int tasksSize = getTaskProvider().getTaskCount();
        final TaskGeofenceGenerator taskGeofenceGenerator = getTaskGeofenceGenerator();

        // recalculate future geofences
        if (isRouteMode && isOnShift() && taskGeofenceGenerator.shouldRecalculateFor(tasksSize)) {
            List<Task> sortedTasks = getTaskAutomator().getSortedTasks();
            List<? extends BringgGeofence> taskGeofences = taskGeofenceGenerator.getGeofencesForFutureTasks(sortedTasks);
            addGeofences(taskGeofences);
        }

        taskMemoryUpdater.onTasksRemoved(Collections.singletonList(taskId));
    }

    /**
     * Geofences are only registered while on shift; off shift the list is ignored.
     */
    @Override
    public void addGeofences(@NonNull List<? extends BringgGeofence> geofences) {
        if (isOnShift()) {
            bringgGeofenceProvider.registerGeofences(geofences);
        }
    }

    /**
     * Listener given to the static activity recognition service; its getters return this client's
     * live fields at call time.
     */
    @NonNull
    @Contract(pure = true, value = " -> new")
    public final ActivityRecognitionListener createActivityRecognitionListener() {
        return new ActivityRecognitionListener() {
            @Override
            public ActivityChangedListener getActivityChangedListener() {
                return activityController;
            }

            @Override
            public ActivityDetectionUtils getActivityDetectionUtils() {
                return activityController.getActivityDetectionUtils();
            }

            @Override
            public ConfigProvider getConfigurationProvider() {
                return BringgSDKClient.this;
            }

            @Override
            public KeyValueStorage getKeyValueStorage() {
                return keyValueStorage;
            }
        };
    }

    /**
     * Bridge from geofence events to this client's components. It is created in the constructor
     * before the fields it reads, which works because those fields are read only when a method
     * runs.
     */
    public GeofenceEventHandler.BringgGeofenceListener createGeofenceListener() {
        return new GeofenceEventHandler.BringgGeofenceListener() {
            @NonNull
            @Override
            public Collection<String> getCurrentGeofenceIds() {
                return bringgGeofenceProvider.getCurrentGeofenceIds();
            }

            @Override
            public boolean isHomeCoordinates(List<Home> homeList, double lat, double lng) {
                return getHomeBaseManager().isHomeCoordinates(homeList, lat, lng);
            }

            @Override
            public void onRegionExit(@NonNull WayPointTransitionData exitTransitionData) {
                waypointGeofenceEvents.onExitTransition(exitTransitionData);
            }

            @Override
            public void showGeofenceAlert(@NonNull WayPointTransitionData transitionData) {
                waypointGeofenceEvents.onTransitionAlertAvailable(transitionData);
            }

            // Enter events always reach the waypoint events; the parking reporter hears only
            // non-home entries.
            @Override
            public void onRegionEnter(@NonNull WayPointTransitionData enterTransitionData) {
                waypointGeofenceEvents.onEnterTransition(enterTransitionData);
                if (!enterTransitionData.isHomeTransition()) {
                    parkingReporter.onGeofenceRegionEntered(enterTransitionData);
                }
            }

            // Enter transitions report a silent check-in and return; exit transitions report a
            // silent check-out; any other transition reports nothing.
            @Override
            public void reportSilentCheck(@NonNull WayPointTransitionData data) {
                final long taskId = data.getTaskId();
                final long wayPointId = data.getTransitionWayPointId();

                if (data.isEnterTransition()) {
                    taskSilentReporterProvider.reportSilentCheckIn(taskId, wayPointId);
                    return;
                }

                if (data.isExitTransition()) {
                    taskSilentReporterProvider.reportSilentCheckOut(taskId, wayPointId);
                }
            }
        };
    }

    /**
     * Records charger connect and disconnect times and notifies the alert, parking and
     * activity-detection logic; the interval changes apply only when the matching configuration
     * flag is on.
     */
    public PowerConnectionReceiver.PowerConnectionListener createPowerConnectionListener() {
        return new PowerConnectionReceiver.PowerConnectionListener() {
            @Override
            public void onChargerConnected() {
                getKeyValueStorage().save("started charging at", System.currentTimeMillis());
                // Charger connect and disconnect both pass the charger trigger to region
                // detection.
                smartAlertManager.onTriggerForExitRegion(SmartAlert.TRIGGER_TYPE_CHARGER);
                parkingDetector.onChargerConnected();
                // With the flag on, charging moves activity detection to its minimum interval, and
                // unplugging restores the initial value.
                if (getConfiguration().isUpdatingActivityRecognitionIntervalToMinWhileChargingEnabled()) {
                    getConfiguration().updateActivityDetectionIntervalToMin();
                }
            }

            @Override
            public void onChargerDisconnected() {
                getKeyValueStorage().save("stopped charging at", System.currentTimeMillis());
                smartAlertManager.onTriggerForEnterRegion(SmartAlert.TRIGGER_TYPE_CHARGER);
                parkingDetector.onChargerDisconnected();
                if (getConfiguration().isUpdatingActivityRecognitionIntervalToMinWhileChargingEnabled()) {
                    getConfiguration().updateActivityDetectionIntervalToInitialValue();
                }
            }
        };
    }

    public void removeGeofencesForTask(long taskId) {
        bringgGeofenceProvider.removeGeofencesForTask(taskId);
    }

    @NonNull
    public BreakActions getBreakActions() {
        return breakActionsExecutor;
    }

    public void setOnShiftEndedListener(@NonNull OnShiftEndedEventListener listener) {
        this.shiftEndedEventListener = listener;
    }

    /**
     * Ignored off shift. On shift, location updates restart, activity detection takes the new
     * configuration only while the foreground service runs, and the lean task update flag is
     * re-applied to realtime.
     */
    @Override
    public void onNewConfigurationSuccess(@NonNull Configuration config) {
        if (!isOnShift()) {
            return;
        }

        updateLocationIfOnShift();

        if (foregroundServiceStateProvider.isForegroundServiceRunning()) {
            getActivityController().updateConfig(config);
        }

        boolean useLeanUpdates = config.getFeatureFlags().isUseLeanTaskUpdatesEnabled();
        realTimeConnection.setUseLeanTaskUpdates(useLeanUpdates);
    }

    /**
     * A failed configuration fetch leaves everything as it was.
     */
    @Override
    public void onNewConfigurationFailed(int errorCode, Configuration configuration) {
    }

    @NonNull
    public GeofenceStateListener getWaypointGeofenceEvents() {
        return waypointGeofenceEvents;
    }

    @NonNull
    public NoteActions getWaypointNoteActions() {
        return noteActionsExecutor;
    }

    @NonNull
    public LiveData<Event<WayPointGeofenceEvent>> geofenceEvents() {
        return waypointGeofenceEvents.getGeofenceEvents();
    }

    @NonNull
    public GeofenceEventHandler getGeofenceEventHandlerProvider() {
        return geofenceEventHandler;
    }

    @Override
    @NonNull
    public TaskFetcher getTaskFetcher() {
        return sdkTaskFetcher;
    }

    @NonNull
    @Override
    public ActivityDetectionConfig getActivityDetectionConfig() {
        return getConfiguration().getActivityDetectionConfig();
    }

    @NonNull
    public TaskRemovedEventHandler getTaskRemovedEventHandler() {
        return taskRemovedEventHandler;
    }

    /**
     * Both inventory executors notify the same listener.
     */
    public void setTaskInventoryChangedListener(@NonNull TaskInventoryChangedListener inventoryChangedListener) {
        inventoryActionsExecutor.registerInventoryChangedListener(inventoryChangedListener);
        inventoryUpdateExecutor.registerInventoryChangedListener(inventoryChangedListener);
    }

    @Override
    @NonNull
    public InventoryActions getInventoryActions() {
        return inventoryActionsExecutor;
    }

    @NonNull
    public InventoryMemoryStorage getInventoryMemoryStorage() {
        return inventoryMemoryStorage;
    }

    @NonNull
    public InventoryItemActionsProvider getInventoryItemActionsProvider() {
        return inventoryActionsConfigProvider;
    }

    @NonNull
    public BreakProvider getBreakProvider() {
        return tasksBreaksMemoryStorage;
    }

    @NonNull
    public RealTimeClient getRealTimeConnection() {
        return realTimeConnection;
    }

    @Override
    @NonNull
    public LogStorage getLogStorage() {
        return getSdkDbStorage().getLogStorage();
    }

    public void setErrorCallback(@NonNull ErrorCallback errorCallback) {
        httpErrorCallBack.setErrorCallback(errorCallback);
    }

    @NonNull
    public InventoryScanActions getInventoryScanActions() {
        return inventoryScansExecutor;
    }

    @NonNull
    public TaskScanActions getTaskScanActions() {
        return taskScansExecutor;
    }

    @NonNull
    public RunActions getRunActions() {
        return runActions;
    }

    /**
     * Combines the home geofences with the task automator's order and passes the flag straight to
     * the generator; shift start passes true and onTaskAdded's fallback passes false.
     */
    public final List<BringgGeofence> buildFutureGeofences(boolean allGeofences) {
        TaskGeofenceGenerator taskGeofenceGenerator = getTaskGeofenceGenerator();
        return taskGeofenceGenerator.getFutureGeofences(getHomeBaseManager().getHomeGeofences(), getTaskAutomator(), allGeofences);
    }

    public void setOnEndShiftResponseListener(@Nullable OnShiftEndListener listener) {
        this.endShiftListener = listener;
    }

    @NonNull
    public TaskGeofenceGenerator getTaskGeofenceGenerator() {
        return taskGeofenceGenerator;
    }

    @NonNull
    public TaskAutomator getTaskAutomator() {
        return taskAutomator;
    }

    @NonNull
    public ShiftPreconditionsChecker getShiftPreconditionsChecker() {
        return shiftPreconditionsChecker;
    }

    @NonNull
    public LiveData<Shift> shiftLiveData() {
        return shiftStateLiveData;
    }

}
