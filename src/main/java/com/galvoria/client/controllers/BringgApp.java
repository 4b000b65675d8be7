/*
 * Serves as the Android application object. At startup it sets up logging, analytics,
 * notifications and static flags read from preferences, then builds one SDK client and wires
 * app-side controllers, listeners and observers into it. Nearly every getter either forwards to
 * that client, returning the client or one of its parts, or lazily creates and caches an app-side
 * helper in a public field. The client is built on the first call to getSDKClientInstance under
 * sdkLock, which onCreate triggers through getSharedPreferencesWrapper. Fields such as
 * freeTaskController, fcmMessageController and contentTaskProvider exist only after that build,
 * and getters that read sdkClient directly assume it has already happened.
 */
package com.galvoria.client.controllers;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;
import com.google.firebase.FirebaseApp;
import com.galvoria.client.R;
import com.galvoria.client.connection.EventHandler;
import com.galvoria.client.content.ApiManagerProvider;
import com.galvoria.client.content.ContentManager;
import com.galvoria.client.content.TaskListSortTypeProvider;
import com.galvoria.client.content.TasksContentManager;
import com.galvoria.client.content.TasksMemoryManager;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.content.res.BringgStringsMapper;
import com.galvoria.client.content.res.BundledStringsProvider;
import com.galvoria.client.content.res.RemoteStringsProvider;
import com.galvoria.client.controllers.actions.task.DoneWaypointActionCache;
import com.galvoria.client.controllers.actions.task.accept.FreeTaskController;
import com.galvoria.client.controllers.actions.task.checkout.CheckoutTaskController;
import com.galvoria.client.controllers.actions.task.checkout.CheckoutTaskValidator;
import com.galvoria.client.controllers.actions.task.start.StartTaskController;
import com.galvoria.client.controllers.actions.task.start.StartTaskValidator;
import com.galvoria.client.controllers.events.task.cancel.RemovedTasksController;
import com.galvoria.client.controllers.geofence.AppHandsFreeController;
import com.galvoria.client.controllers.monitored_objects.bluetooth.CarBtListener;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.CrashlyticsLogger;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.FirebaseAnalyticsProvider;
import com.galvoria.client.logging.analytics.TaskBroadcastAnalyticsProvider;
import com.galvoria.client.logging.analytics.event.SdkAnalyticsEvent;
import com.galvoria.client.long_process_request.LongProcessActionGroupTask;
import com.galvoria.client.services.FloatingSosServiceController;
import com.galvoria.client.services.ServiceNotificationProvider;
import com.galvoria.client.ui.activities.ForegroundAwareActivity;
import com.galvoria.client.ui.presenters.PresenterProvider;
import com.galvoria.client.ui.presenters.Presenters;
import com.galvoria.client.ui.route_optimization.OptimizationView;
import com.galvoria.client.ui.route_optimization.RouteOptimizationContract;
import com.galvoria.client.ui.shortcuts.BringgShortcutManager;
import com.galvoria.client.ui.voice.model.VoiceAssistancePreference;
import com.galvoria.client.util.BringgImageLoader;
import com.galvoria.client.util.CustomTabsUrlLauncher;
import com.galvoria.client.util.ImageUtil;
import com.galvoria.client.util.NotificationUtil;
import com.galvoria.client.util.SoundUtil;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.VersionChecker;
import com.galvoria.client.util.base_classes.ActivityBoundedContext;
import com.galvoria.client.util.base_classes.UrlLauncher;
import com.galvoria.client.util.ext.ContextExtensions;

import app.callbacks.CallbackAdapter;

import evlaria.BringgSDKClient;
import evlaria.BringgTaskStateListener;
import evlaria.LeanBringgSDKFactory;
import evlaria.RemotePushActions;
import evlaria.TaskActions;
import evlaria.account.LoginStateProvider;
import evlaria.actions.ImageStorage;
import evlaria.actions.UserStateActionsProvider;
import evlaria.analytics.events.lock_screen.LockScreenEventDataProvider;
import evlaria.analytics.task_broadcast.TaskBroadcastAnalytics;
import evlaria.connection.enums.BringgEnvironment;
import evlaria.connection.http.api.ApiManager;
import evlaria.connection.http.api.UserActionsApi;
import evlaria.connection.http.models.EnvironmentConfig;
import evlaria.connection.http.models.ServerConfig;
import evlaria.connection.long_process_request.actions.LongProcessActionsHolder;
import evlaria.connection.realtime.RealTimeClient;
import evlaria.content.RunDataProvider;
import evlaria.content.actions.TaskActionsDisplayDataStore;
import evlaria.content.infrastracture.AsyncDBAccessor;
import evlaria.content.infrastracture.PhoneNumberValidator;
import evlaria.content.inventory.InventoryActions;
import evlaria.content.polling.PollingService;
import evlaria.contents.EmergencyClient;
import evlaria.contents.ParkingDrivingStateNotifierProvider;
import evlaria.controllers.AnalyticsController;
import evlaria.controllers.InventoryItemActionsProvider;
import evlaria.controllers.monitored_objects.BatteryState;
import evlaria.controllers.scan.ScanActions;
import evlaria.location.activityDetection.ActivityController;
import evlaria.location.activityDetection.ParkingDrivingStateListener;
import evlaria.location.home.HomeBaseGeofenceManager;
import evlaria.location.reporting.TransitionEventReporter;
import evlaria.logging.BringgLog;
import evlaria.logging.db.LogFileCallback;
import evlaria.models.User;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.ConfigurationConsumer;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.providers.ConfigProvider;
import evlaria.providers.DepositStorageProvider;
import evlaria.providers.GeocodeProvider;
import evlaria.providers.ImageStorageProvider;
import evlaria.providers.InventoryActionsProvider;
import evlaria.providers.KeyValueStorageProvider;
import evlaria.providers.RemotePushActionsProvider;
import evlaria.providers.RunDataStorageProvider;
import evlaria.providers.ScanActionsProvider;
import evlaria.providers.SdkInstanceProvider;
import evlaria.providers.ShiftStartedRegistryProvider;
import evlaria.providers.TaskPollingServiceProvider;
import evlaria.providers.TaskProvider;
import evlaria.providers.UserActionsApiProvider;
import evlaria.reporting.EventReport;
import evlaria.reporting.EventReporter;
import evlaria.shift.OnShiftEndListener;
import evlaria.shift.OnShiftStartedListener;
import evlaria.storage.db.DepositStorage;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.storage.kvs.SharedPreferencesWrapper;
import evlaria.tasks.WaypointActions;
import evlaria.tasks.start.autoStart.TaskAutomator;
import evlaria.util.Executors;
import evlaria.util.SuggestStartTaskMarker;
import evlaria.util.TimeUtil;

import app.callbacks2.ChatNotifier;
import app.callbacks2.ContentTaskProvider;
import app.callbacks2.HasTaskStateListener;
import app.callbacks2.LiveDataObserver;
import app.callbacks2.LongProcessNotifier;
import app.callbacks2.ScreenUpdateObserver;

import app.scan.LoginStateObserver;

import errorlisteners.ActivityTypeSelectedListener;

import java.util.Collection;

/**
 * Implements many provider interfaces so that SDK and app components can take the application as
 * their dependency. Most implementations forward to the SDK client or return the client itself;
 * the rest answer from preferences or from app-side managers.
 */
public class BringgApp extends Application implements ActivityBoundedContext, DepositStorageProvider, PhoneNumberValidator, ConfigProvider, TaskPollingServiceProvider, ConfigurationConsumer, RunDataStorageProvider, HasTaskStateListener, ApiManagerProvider, EventReporter, TaskBroadcastAnalyticsProvider, LongProcessActionGroupTask.LongProcessActionsExecutorListener, TaskListSortTypeProvider, LockScreenEventDataProvider, UserActionsApiProvider, ImageStorageProvider, LocationListener, SdkInstanceProvider, StateManagerProvider, InventoryActionsProvider, ScanActionsProvider, LoginStateProvider, KeyValueStorageProvider, RemotePushActionsProvider, ShiftStartedRegistryProvider {

    /**
     * Named defaults for the websocket, SSL and late-alert settings. initFlags and
     * initUserSettings use the same defaults as literals when a preference is absent.
     */
    public static final boolean DEFAULT_USE_WEBSOCKET = true;

    public static final boolean DEFAULT_USE_SSL = true;

    public static final boolean DEFAULT_USE_GOING_TO_BE_LATE_ALERTS = true;

    /**
     * PREF_KEY_PLANNING_DONE is removed from preferences by clearSharedPreferencesState at shift
     * end. ACTION_NEW_CONFIG is broadcast locally by applyConfiguration each time a configuration
     * is applied.
     */
    public static final String PROPERTY_REG_UPDATED = "push_updated";
    public static final String PREF_KEY_PLANNING_DONE = "planning done";
    public static final String ACTION_NEW_CONFIG = "action_new_config";

    /**
     * Process-wide switches filled from preferences by initFlags and initUserSettings during
     * onCreate. They are static so code without a reference to this instance can read them, and
     * they change only when those init methods run again.
     */
    public static boolean useWebsockets;
    public static boolean useSSL;
    public static boolean overrideLocationUpdateInterval;
    public static boolean useGoingToBeLateAlerts;
    public static boolean forceDisableSmartAlerts;

    public static boolean forceAllowCancelTasks;

    /**
     * Assigned first thing in onCreate. getInstance returns null before that, and the static
     * network checks below need it to be set.
     */
    public static BringgApp instance;
    /**
     * Read once in onCreate from the installed package and passed to every VersionChecker built by
     * getVersionChecker.
     */
    public static String appVersion;

    /**
     * App-side helpers created lazily by their getters, or during the SDK build, and then kept for
     * the life of the process.
     */
    public ContentManager contentManager;
    public UIController uiController;
    public ProgressDialog progressDialog;
    public EventHandler eventHandler;

    /**
     * Both are created only inside the SDK client build in getSDKClientInstance and stay null
     * until that build has run.
     */
    public RemovedTasksController removedTasksController;
    public FCMMessageController fcmMessageController;

    public FreeTaskController freeTaskController;
    public VoiceAssistancePreference voiceAssistancePreference;
    public NeedToLeaveManager needToLeaveManager;
    public BringgParkingDrivingStateListener parkingDrivingStateListener;
    public LockScreenSupervisor lockScreenSupervisor;

    public PermissionsManager permissionsManager;

    public BringgShortcutManager shortcutManager;
    public DepositManager depositManager;
    public CustomerPhoneActionsExecutor customerPhoneActionsExecutor;
    public ThemeModeController themeModeController;

    public AppStatusVerifier appStatusVerifier;
    /**
     * Counter and cached interval used by onLocationChanged to run the app status check on only
     * some location updates. A threshold of 0 means the interval has not been chosen yet.
     */
    public int locationUpdateCounter = 0;
    public int locationUpdateThreshold;
    public FloatingSosServiceController floatingSosServiceController;

    /**
     * Reactive wrapper around sdkClient, created right after it in getSDKClientInstance and handed
     * to the content manager.
     */
    public ReactiveSDKClient reactiveSDKClient;

    /**
     * Intervals, counted in location updates, between app status checks. The fast one is used when
     * the configuration has beacons enabled.
     */
    public static final int LOCATION_UPDATES_ACTION_NORMAL_THRESHOLD = 30;
    public static final int LOCATION_UPDATES_ACTION_FAST_THRESHOLD = 12;

    /**
     * Monitor for the double-checked build of sdkClient; only getSDKClientInstance takes it.
     */
    public static final Object sdkLock = new Object();
    public PresenterProvider presenterProvider;
    public BringgSDKClient sdkClient;
    public StateManager stateManager;
    public RouteOptimizationContract.Presenter routeOptimizationPresenter;
    public SuggestStartTaskMarker suggestStartTaskMarker;
    @Nullable
    public ChatNotifier chatNotifier;
    public boolean signUpDeliveryBlocksDialogNeeded = false;
    public AppLoginActions appLoginActions;
    public ContentTaskProvider contentTaskProvider;
    public AppRunClosingInteractor runClosingInteractor;

    //--------------------------------------------
    // ApiManagerProvider
    //--------------------------------------------

    @NonNull
    @Override
    public ApiManager getHttpApiManager() {
        // Like most getters below, this goes through getSDKClientInstance, so the first caller
        // builds the whole client graph as a side effect.
        return getSDKClientInstance().getApi();
    }

    //--------------------------------------------
    // ImageStorageProvider
    //--------------------------------------------

    @NonNull
    @Override
    public ImageStorage getImageStorage() {
        return getSDKClientInstance().getImageStorage();
    }

    /**
     * Common path for configuration reads in this class: getConfiguration,
     * allowCancelTaskByWayPoint, onLocationChanged and deleteImagesIfNeed all route through here.
     */
    public Configuration getConfig() {
        return getSDKClientInstance().getConfiguration();
    }

    @Override
    @NonNull
    public Configuration getConfiguration() {
        return getConfig();
    }

    public boolean allowCancelTaskByWayPoint(@NonNull Waypoint waypoint) {
        return getConfig().allowCancelTaskByWayPoint(waypoint);
    }

    public static BringgApp getInstance() {
        return instance;
    }

    @NonNull
    @Override
    public Context getContext() {
        // Returns the application itself rather than an activity.
        return this;
    }

    public AsyncDBAccessor getStorageHandler() {
        return getSDKClientInstance().getStorageHandler();
    }

    /**
     * Reports the device's Android API level, not any version of the SDK client.
     */
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    //--------------------------------------------
    // VersionChecker
    //--------------------------------------------
    @NonNull
    public VersionChecker getVersionChecker() {
        // Builds a new checker on every call. It uses appVersion, which is null until onCreate
        // sets it.
        return new VersionChecker(appVersion, this);
    }

    @NonNull
    public UIController getUiController() {
        // Created lazily without locking. onCreate calls this first and runs init, so later
        // callers get the initialised instance.
        if (uiController == null) {
            uiController = new UIController();
        }
        return uiController;
    }

    @Override
    public Activity getTopActivity() {
        // Null when none of the app's activities is in the foreground.
        return getUiController().getForegroundActivity();
    }

    public int getForegroundState() {
        // Yields 2 when there is no foreground activity and 0 when there is one; no other value is
        // produced.
        return getTopActivity() == null ? 2 : 0;
    }

    //--------------------------------------------
    // User
    //--------------------------------------------

    @Nullable
    public User getUser() {
        return getSDKClientInstance().getCurrentUser();
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means the stored authentication token is non-empty. TextUtils.isEmpty treats
        // both null and an empty string as logged out.
        return !TextUtils.isEmpty(getAuthenticationToken());
    }

    //--------------------------------------------
    // Deposits
    //--------------------------------------------

    @Override
    @NonNull
    public DepositStorage getDepositStorage() {
        // The SDK client itself serves as the deposit storage.
        return getSDKClientInstance();
    }

    public DepositManager getDepositManager() {
        // Cached after first creation. applyConfiguration reloads open deposits only when this
        // manager already exists, so a configuration that arrives before anyone asks for deposits
        // does not create it.
        if (depositManager == null) {
            depositManager = new DepositManager(getSDKClientInstance().getUserDepositsProvider());
        }
        return depositManager;
    }

    //--------------------------------------------
    // Phone Number
    //--------------------------------------------

    @Override
    public boolean isValidPhoneNumber(@Nullable String phoneNumber) {
        // Validation is delegated entirely to the client's validator, and null input is passed
        // through unchanged.
        return getSDKClientInstance().getPhoneNumberValidator().isValidPhoneNumber(phoneNumber);
    }

    //--------------------------------------------
    // App life + progress
    //--------------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other setup so that static accessors, and code reaching the app
        // through getInstance, work for the rest of startup.
        instance = this;

        // The UI controller is initialised before anything that may ask whether the app is in the
        // foreground.
        getUiController().init(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        TimeUtil.init(this);

        // Firebase is initialised here, ahead of the Firebase analytics provider registered below.
        FirebaseApp.initializeApp(this);
        UncaughtExceptionHandler.init();

        appVersion = ContextExtensions.getAppVersion(this);

        NotificationUtil.init(this);

        // check if google play service is not up to date
        int errorCode = Utils.getPlayServicesAvailabilityCode(this);
        // Any Play services result other than SUCCESS goes to the helper; startup continues either
        // way.
        if (errorCode != ConnectionResult.SUCCESS) {
            Utils.handlePlayServicesError(errorCode, this);
        }

        // App shortcuts exist only from API 25 (N_MR1). On older devices shortcutManager stays
        // null, which is why getShortcutManager is nullable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            shortcutManager = new BringgShortcutManager(this);
        }

        Analytics.INSTANCE.register(new FirebaseAnalyticsProvider(this));

        // The returned loader is discarded. The call only makes sure the shared image loader is
        // created with this context.
        BringgImageLoader.Companion.getInstance(this);

        // This first getSharedPreferencesWrapper call builds the SDK client through
        // getSDKClientInstance. Everything after it can therefore rely on sdkClient being set,
        // including initUserSettings, which uses getSdkInstance.
        SharedPreferencesWrapper sharedPreferencesWrapper = getSharedPreferencesWrapper();
        initFirstRun();
        initFlags(sharedPreferencesWrapper);
        initUserSettings(sharedPreferencesWrapper);
        ColorManager.INSTANCE.init(this, sharedPreferencesWrapper);

        // Returns the state manager already created during the client build above, not a new one.
        StateManager stateManager = getStateManager();
        // app_start is recorded twice: once bare, and once with whether the UI controller reports
        // the app as in the foreground at this moment.
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.app_start);
        boolean appInForeground = stateManager.app.getUiController().isAppInForeground();
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.app_start, "inForeground=" + appInForeground);
        // presenterProvider is set only here, so getPresenterProvider and
        // getRouteOptimizationViewPresenter see null if reached before onCreate gets this far.
        presenterProvider = new Presenters(this);
        BringgLog.register(new CrashlyticsLogger());
    }

    public void initFirstRun() {
        // When no app_version key is stored yet, firstRun is written as false; when the key
        // exists, nothing is written.
        if (!getSharedPreferencesWrapper().contains("app_version")) {
            getSharedPreferencesWrapper().edit().putBoolean("firstRun", false).apply();
        }
    }

    public void initFlags(@NonNull SharedPreferencesWrapper wrapper) {
        // Each flag falls back to the shown default when its key is absent. The values are copied
        // into statics and change only when this method runs again.
        useWebsockets = wrapper.getBoolean("use_web_sockets", true);
        useSSL = wrapper.getBoolean("websocket_use_ssl", true);
        overrideLocationUpdateInterval = wrapper.getBoolean("location_update_override_interval", false);
        forceDisableSmartAlerts = wrapper.getBoolean("disable_smart_geofence_alerts", false);
        forceAllowCancelTasks = wrapper.getBoolean("force_allow_cancel_task", false);
    }

    public void initUserSettings(SharedPreferencesWrapper wrapper) {
        // Uses getSdkInstance, which does not build the client, so this must run after sdkClient
        // exists. onCreate meets that through its earlier preferences read.
        SoundUtil.updateAndInit(this, getSdkInstance(), wrapper);
        useGoingToBeLateAlerts = wrapper.getBoolean("pref_key_notification_alert_late", true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only records the event; nothing is released here.
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.low_memory);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // The interval is chosen once, on the first update, from the configuration at that time.
        // It is then kept for the life of the process even if beacon support changes later.
        if (locationUpdateThreshold == 0) {
            locationUpdateThreshold = getConfig().hasBeaconEnabled()
                    ? LOCATION_UPDATES_ACTION_FAST_THRESHOLD
                    : LOCATION_UPDATES_ACTION_NORMAL_THRESHOLD;
        }
        // verify the app status only once every locationUpdateThreshold location updates
        int counter = locationUpdateCounter % locationUpdateThreshold;
        // Worked example with threshold 30: the first update sees counter 0 and verifies, and
        // updates 2 to 30 see 1 to 29 and skip. Update 31 sees 30 % 30 = 0 and verifies again. The
        // stored counter stays within 1..threshold, so it never grows without bound. With beacons
        // (12), checks fall on updates 1, 13, 25 and so on.
        locationUpdateCounter = counter + 1;
        if (counter == 0) {
            getAppStatusVerifier().verify(location);
        }
    }

    //--------------------------------------------
    // Local AnalyticsController
    //--------------------------------------------
    @NonNull
    public AnalyticsController getAnalytics() {
        // Reads sdkClient directly instead of going through getSDKClientInstance, so the client
        // must already be built.
        return sdkClient.getAnalyticsController();
    }

    //--------------------------------------------
    // Stop progress dialog
    //--------------------------------------------
    public void stopProgress() {
        // Cancelling runs the dialog's cancel listener if one was set. The field is cleared either
        // way, so isShowingProgress turns false.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = null;
    }

    public boolean isShowingProgress() {
        // True only while a dialog exists and is actually on screen.
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showProgress(Context context, boolean cancelable) {
        // The message is the please_wait string from the resource holder, which is initialised
        // during the SDK client build.
        showProgress(context, BringgResources.INSTANCE.getString(R.string.please_wait), cancelable);
    }

    public void showProgress(Context context, String message) {
        // Defaults to a cancelable dialog with no cancel listener.
        showProgress(context, message, true);
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        showProgress(context, message, cancelable, null);
    }

    public void showProgress(@NonNull Context context, @NonNull String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Any previous dialog is cancelled first, so at most one progress dialog is up. If the
        // method then returns early, the field still points at the cancelled dialog, which
        // isShowingProgress reports as not showing.
        if (progressDialog != null) progressDialog.cancel();

        // Nothing is shown on an activity that reports itself inactive, where attaching a dialog
        // window could fail.
        if (context instanceof ForegroundAwareActivity && !((ForegroundAwareActivity) context).isActive()) {
            return;
        }

        // Also skipped while the app is in the background. In both skip cases nothing is shown and
        // no error is reported to the caller.
        if (getUiController().isAppInForeground()) {
            // The title is always the please-wait text and the message is the caller's. Touches
            // outside never dismiss the dialog; the back button cancels it only when cancelable is
            // true, and then cancelListener runs.
            progressDialog = new ProgressDialog(context, R.style.ProgressBar);
            progressDialog.setTitle(BringgResources.INSTANCE.getString(R.string.please_wait));
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    public void showProgress(Context context) {
        showProgress(context, BringgResources.INSTANCE.getString(R.string.please_wait), true);
    }

    public static boolean isNetworkAvailable() {
        // These static shortcuts read the instance field, so they need onCreate to have run. Each
        // one may build the SDK client on first use.
        return instance.isConnectionStatusOnline();
    }

    public static boolean isNetworkDisconnected() {
        return instance.isConnectionStatusOffline();
    }

    public String getAuthenticationToken() {
        // The token and user ID come from the SDK client's stored credentials; isLoggedIn builds
        // on the token.
        return getSDKClientInstance().getUserCredentials().getAuthenticationToken();
    }

    public long getUserId() {
        return getSDKClientInstance().getUserCredentials().getUserId();
    }

    @NonNull
    public LockScreenSupervisor getLockScreenSupervisor() {
        if (lockScreenSupervisor == null) {
            // Built on first request from sdkClient and a parking/driving notifier read without
            // building the client, so the client must already exist. The same supervisor is reused
            // afterwards, and onShiftEnd clears its pending callbacks only if it was created.
            lockScreenSupervisor = new LockScreenSupervisor(sdkClient, getParkingDrivingStateNotifier(), getAnalytics(), this);
        }
        return lockScreenSupervisor;
    }

    @NonNull
    @Override
    public LongProcessActionsHolder getLongProcessActionsHolder() {
        // Reads the sdkClient field directly; the qualified this here is the same object as this.
        return BringgApp.this.sdkClient.getLongProcessActionsHolder();
    }

    @NonNull
    public Executors getAppExecutors() {
        return getSDKClientInstance().getSdkExecutors();
    }

    public UrlLauncher getUrlLauncher() {
        // A new launcher is returned on each call; nothing is cached.
        return new CustomTabsUrlLauncher();
    }

    public PermissionsManager getPermissionsManager() {
        // Created once and reused. The same instance goes to the SDK factory and to the floating
        // SOS controller.
        if (permissionsManager == null) {
            permissionsManager = new PermissionsManager(this);
        }

        return permissionsManager;
    }

    /**
     * Builds the SDK client at most once, using double-checked locking on sdkLock. The unlocked
     * null check keeps later calls cheap, and the second check inside the lock stops two threads
     * that both saw null from building two clients.
     */
    public BringgSDKClient getSDKClientInstance() {
        if (sdkClient == null) {
            synchronized (sdkLock) {
                if (sdkClient == null) {
                    // The content manager, state manager and run-closing interactor are obtained
                    // first because the login actions and the factory take them as arguments.
                    ContentManager contentManager = getContentManager();
                    StateManager stateManager = getStateManager();
                    runClosingInteractor = getRunClosingInteractor();
                    UIController ui = getUiController();
                    // The application fills several constructor roles at once, since it implements
                    // many of the provider interfaces those parameters expect.
                    appLoginActions = new AppLoginActions(BringgApp.this, ui, this, this, this, stateManager, this, this, runClosingInteractor);
                    contentTaskProvider = new ContentTaskProvider(contentManager);
                    // Assigned before any of the wiring below. Calls in this block such as
                    // getSharedPreferencesWrapper and getContentManager re-enter
                    // getSDKClientInstance; with sdkClient already set they return at the first
                    // null check instead of rebuilding.
                    sdkClient = (BringgSDKClient) LeanBringgSDKFactory.init(BringgApp.this, contentTaskProvider, contentManager, getEventHandler(), getPermissionsManager(), new ServiceNotificationProvider(BringgApp.this), appLoginActions);
                    reactiveSDKClient = new ReactiveSDKAdapter(sdkClient);
                    // The content manager can only be initialised once the factory has returned
                    // the client. It receives both the client and its reactive wrapper.
                    contentManager.init(sdkClient, reactiveSDKClient, stateManager, sdkClient);

                    NeedToLeaveManager needToLeaveManager = getNeedToLeaveManager();
                    // Free-task handling needs the client's task actions, task fetcher and
                    // home-base manager, so it is built here and then registered for task-list
                    // changes.
                    freeTaskController = new FreeTaskController(this, sdkClient, ui, contentTaskProvider, sdkClient.getTaskActions(), stateManager, needToLeaveManager, sdkClient.getHomeBaseManager(), sdkClient.getTaskFetcher(), getSharedPreferencesWrapper(), sdkClient.getAnalyticsController().getTaskBroadcastAnalytics());
                    sdkClient.registerTaskListChangedListener(freeTaskController);

                    // The start and checkout controllers each get their own
                    // DoneWaypointActionCache but share the activity controller. Both are stored
                    // on the state manager rather than in this class.
                    StartTaskValidator startTaskValidator = new StartTaskValidator(sdkClient, contentTaskProvider, sdkClient.getTaskActionsProvider(), new TaskActionsDisplayDataStore(contentTaskProvider));
                    ActivityController activityController = sdkClient.getActivityController();
                    StartTaskController startTaskController = new StartTaskController(contentTaskProvider, sdkClient.getTaskActions(), new DoneWaypointActionCache(), activityController, startTaskValidator);
                    stateManager.setStartTaskController(startTaskController);

                    // The same SDK client fills three constructor slots of the error manager. The
                    // error manager is reused later as the target of the throttling-error
                    // listener.
                    ErrorManager errorManager = new ErrorManager(BringgApp.this, sdkClient, sdkClient, sdkClient, ui, contentManager);
                    sdkClient.setErrorCallback(errorManager);

                    // String lookups get a bundled source and a remote source that share one
                    // mapper. The resource holder is initialised only here, so string lookups
                    // elsewhere in this class depend on the client having been built.
                    BringgStringsMapper bringgStringsMapper = new BringgStringsMapper();
                    BringgResources.INSTANCE.init(new BundledStringsProvider(this, bringgStringsMapper),
                            new RemoteStringsProvider(sdkClient.getResourceProvider(), bringgStringsMapper));
                    // Car Bluetooth detection and near-home events are routed to app-side
                    // listeners built with the UI controller or the application.
                    CarBtListener carBtListener = new CarBtListener(BringgApp.this, ui);
                    sdkClient.getCarHandsFreeConnectionDataProvider().setCarBTDetectionListener(carBtListener);
                    sdkClient.getHomeBaseManager().setNearHomeStateListener(new NearHomeListener(BringgApp.this));
                    // The application receives both analytics and shift event reports through its
                    // report method.
                    sdkClient.setAnalyticsEventReporter(this);
                    sdkClient.setShiftEventReporter(this);
                    sdkClient.setGoogleApiTaskErrorListener(new GoogleApiTaskErrorResolutionExecutor(ui));

                    // observeForever registrations have no lifecycle owner, so these observers
                    // stay attached for the life of the process. This matches the client being
                    // built once per process.
                    sdkClient.setLongProcessResponseCallbackForAllRequests(new LongProcessNotifier(BringgApp.this));
                    sdkClient.chatLiveData().observeForever(new LiveDataObserver(BringgApp.this));

                    CheckoutTaskValidator checkoutTaskValidator = new CheckoutTaskValidator(sdkClient.getTaskActionsProvider(), sdkClient.getInventoryItemActionsProvider());
                    WaypointActions waypointActions = sdkClient.getWaypointActions();
                    CheckoutTaskController checkoutTaskController = new CheckoutTaskController(sdkClient, contentTaskProvider, waypointActions, new DoneWaypointActionCache(), activityController, checkoutTaskValidator);
                    stateManager.setCheckoutTaskController(checkoutTaskController);

                    // Geofence events from the client flow into the hands-free controller, which
                    // combines waypoint actions, checkout and transition reporting.
                    WaypointGeofenceListener waypointGeofenceListener = new WaypointGeofenceListener(BringgApp.this);
                    TransitionEventReporter transitionEventReporter = new TransitionEventReporter(BringgApp.this, sdkClient);

                    AppHandsFreeController bringgHandsFreeController = new AppHandsFreeController(sdkClient, BringgApp.this, waypointActions, checkoutTaskController, waypointGeofenceListener, transitionEventReporter);
                    sdkClient.geofenceEvents().observeForever(bringgHandsFreeController);
                    // Registers this application for configuration results; both success and
                    // failure lead to applyConfiguration.
                    sdkClient.registerConfigurationChangeListener(this);
                    sdkClient.setRunClosingInteractor(runClosingInteractor);

                    // getContentManager returns the manager already built at the top of this
                    // block.
                    sdkClient.setLocationWaypointProvider(getContentManager());
                    sdkClient.registerParkingListener(getParkingDrivingStateListener());
                    sdkClient.getTaskFetcher().getPendingTasksLiveData().observeForever(new ScreenUpdateObserver(BringgApp.this));

                    // End-of-shift responses become local broadcasts. Approval sends one plain
                    // intent; a pending response sends a delayed-ending intent that carries the
                    // next retry time.
                    sdkClient.setOnEndShiftResponseListener(new OnShiftEndListener() {
                        @Override
                        public void onEndShiftApproved() {
                            Intent intent = new Intent("shift ended successfully");
                            sendLocalAppBroadcast(intent);
                        }

                        @Override
                        public void onWaitingForEndShiftResponse() {
                            // stateManager here is the local captured at the top of this block.
                            // The broadcast is sent only if the client is still waiting for the
                            // end-shift response when the callback runs.
                            BringgSDKClient sdkClient = stateManager.app.getSDKClientInstance();
                            if (sdkClient.isWaitingForEndShiftResponse()) {
                                // The retry time, a long from the pending-request provider, is
                                // stored under the extra key "next schedule" for receivers to
                                // read.
                                long nextRetrySchedule = sdkClient.getPendingRequestDataProvider().getNextRetrySchedule();
                                Bundle extras = new Bundle();
                                extras.putLong("next schedule", nextRetrySchedule);
                                Intent delayedIntent = new Intent("shift ending delayed");
                                delayedIntent.putExtras(extras);
                                stateManager.app.sendLocalAppBroadcast(delayedIntent);
                            }
                        }
                    });

                    sdkClient.setThrottlingErrorListener(new ActivityTypeSelectedListener(errorManager));
                    // Removed-task handling is created before the canceled-tasks observer and the
                    // push message controller, because both take it.
                    removedTasksController = new RemovedTasksController(this, sdkClient, ui);
                    // One callback object serves both as the notifications updater and as the
                    // admin message listener.
                    AppRemoteTaskEventsCallback appRemoteTaskEventsCallback = new AppRemoteTaskEventsCallback(this);
                    sdkClient.setNotificationsUpdater(appRemoteTaskEventsCallback);
                    sdkClient.getAdminMessageEventListener().setOnNewMessageListener(appRemoteTaskEventsCallback);
                    sdkClient.setOnShiftEndedListener(new CallbackAdapter(this, stateManager));
                    sdkClient.getTaskRemovedEventHandler().getCanceledTasks().observeForever(new LoginStateObserver(removedTasksController));
                    // eventHandler is the field, already set because getEventHandler ran when the
                    // factory was called above.
                    fcmMessageController = new FCMMessageController(this, sdkClient, contentTaskProvider, eventHandler, removedTasksController);
                }
            }
        }

        return sdkClient;
    }

    @NonNull
    @Override
    public BringgSDKClient getSdkInstance() {
        // Returns the field without building the client, unlike getSDKClientInstance, so it is
        // null before the first build.
        return sdkClient;
    }

    public ParkingDrivingStateListener getParkingDrivingStateListener() {
        // Lazily created and cached; the same listener object is registered with the client during
        // the build.
        if (parkingDrivingStateListener == null) {
            parkingDrivingStateListener = new BringgParkingDrivingStateListener(this);
        }
        return parkingDrivingStateListener;
    }

    //--------------------------------------------
    // Connection
    //--------------------------------------------
    public void connectRealTimeClient() {
        // Connects only when the websocket flag read by initFlags is on; disconnectRealTimeClient
        // below runs regardless of the flag.
        if (useWebsockets) {
            getWebSocketHandler().connect();
        }
    }

    public void disconnectRealTimeClient() {
        getWebSocketHandler().disconnect();
    }

    @NonNull
    public RealTimeClient getWebSocketHandler() {
        return getSDKClientInstance().getRealTimeConnection();
    }

    public HomeBaseGeofenceManager getHomeBaseGeofenceManager() {
        return getSDKClientInstance().getHomeBaseManager();
    }

    @Nullable
    public ServerConfig getSelectedServerConfig() {
        return getSDKClientInstance().getSelectedServerConfig();
    }

    @NonNull
    public String getRegion() {
        return getSDKClientInstance().getRegion();
    }

    @NonNull
    public BringgEnvironment getEnvironment() {
        return getSDKClientInstance().getEnvironment();
    }

    public void setEnvironment(@NonNull BringgEnvironment environment) {
        getSDKClientInstance().setEnvironment(environment);
    }

    public boolean isDebugUser() {
        User user = getUser();
        // A missing user counts as neither debug nor beta, and isBetaDebugger needs both flags to
        // be true.
        return user != null && user.isDebug();
    }

    public boolean isBetaUser() {
        User user = getUser();
        return user != null && user.isBeta();
    }

    public boolean isBetaDebugger() {
        User user = getUser();
        return user != null && user.isBeta() && user.isDebug();
    }

    @NonNull
    public WaypointActions getWaypointActions() {
        return getSDKClientInstance().getWaypointActions();
    }

    @NonNull
    public Intent getIntent() {
        return new Intent();
    }

    @NonNull
    public Intent getIntentForActivity(Class<?> clazz) {
        return new Intent(this, clazz);
    }

    @Override
    public Location getLastLocation() {
        return getSDKClientInstance().getLastLocation();
    }

    @NonNull
    public EventHandler getEventHandler() {
        // Created once. The SDK build reads it through this getter, so it exists before the client
        // is made.
        if (eventHandler == null) {
            eventHandler = new EventHandler(this);
        }
        return eventHandler;
    }

    //---------------SORT---------------//

    @NonNull
    @Override
    public SortType getLastTaskSortingType() {
        // Stored as an int ID under last_sort. When nothing is stored, the priority sort's ID is
        // used, and SortType.getById turns the ID back into the enum.
        return SortType.getById(getSharedPreferencesWrapper().getInt("last_sort", SortType.PRIORITY.getId()));
    }

    public EmergencyClient getEmergencyClient() {
        // Uses sdkClient directly, so it needs the client to be built.
        return sdkClient.getEmergencyClient();
    }

    public boolean getNeedToDisplaySignUpDeliveryBlocksDialog() {
        return signUpDeliveryBlocksDialogNeeded;
    }

    public void setNeedToDisplaySignUpDeliveryBlocksDialog(boolean need) {
        signUpDeliveryBlocksDialogNeeded = need;
    }

    @VisibleForTesting
    public AppStatusVerifier getAppStatusVerifier() {
        // Lazily created and cached; onLocationChanged hands it the location once per threshold
        // interval.
        if (appStatusVerifier == null) {
            appStatusVerifier = new AppStatusVerifier(this);
        }
        return appStatusVerifier;
    }

    @Override
    @NonNull
    public ContentManager getContentManager() {
        if (contentManager == null) {
            // Built with the application filling all its roles and with a task memory manager. The
            // SDK build fetches it through this getter before creating the client.
            contentManager = new ContentManager(this,
                    new TasksContentManager(this, this, new TasksMemoryManager(this)));
        }
        return contentManager;
    }

    @Override
    @NonNull
    public BringgTaskStateListener getTaskStateListener() {
        // The SDK client itself acts as the task state listener.
        return getSDKClientInstance();
    }

    @Override
    public void onNewConfigurationSuccess(@NonNull Configuration config) {
        applyConfiguration(config);
    }

    @Override
    public void onNewConfigurationFailed(int error, Configuration config) {
        // A failed fetch still applies the configuration passed in, exactly as on success.
        applyConfiguration(config);
    }

    public void applyConfiguration(@NonNull Configuration config) {
        // Open deposits are refreshed only if a deposit manager has already been created and the
        // new configuration allows deposits.
        if (depositManager != null && config.allowDeposits()) {
            depositManager.getOpenDeposits(null);
        }

        // Sounds, theme color, the need-to-leave preference and the floating SOS service are
        // brought in line with the configuration. Only then is the ACTION_NEW_CONFIG broadcast
        // sent and the theme mode refreshed.
        SoundUtil.init(this, getSdkInstance());
        ColorManager.INSTANCE.setThemeColor(config.getThemeColor());
        // When the feature flags forbid drivers from configuring need-to-leave alerts, the
        // preference is forced to true. If the flags are missing or allow it, the stored value is
        // left alone.
        if (config.getFeatureFlags() != null && config.getFeatureFlags().forbidDriverConfigureNeedToLeaveAlerts()) {
            getSharedPreferencesWrapper().edit().putBoolean("pre_key_notification_need_to_leave", true).apply();
        }
        getFloatingSosServiceController().startOrStopByConfig();

        Intent intent = new Intent(BringgApp.ACTION_NEW_CONFIG);
        sendLocalAppBroadcast(intent);
        getThemeModeController().refresh();
    }

    @NonNull
    public NeedToLeaveManager getNeedToLeaveManager() {
        // Created once; the SDK build fetches it for the free-task controller.
        if (needToLeaveManager == null) {
            needToLeaveManager = new NeedToLeaveManager(this);
        }
        return needToLeaveManager;
    }

    @NonNull
    public ParkingDrivingStateNotifierProvider getParkingDrivingStateNotifier() {
        // Reads sdkClient directly; getLockScreenSupervisor relies on this.
        return sdkClient.getParkingDrivingStateNotifier();
    }

    public boolean isConnectionStatusOnline() {
        return getSDKClientInstance().isConnectionStatusOnline();
    }

    public boolean isConnectionStatusOffline() {
        return getSDKClientInstance().isConnectionStatusOffline();
    }

    public void setServerList(@NonNull Collection<ServerConfig> serverList) {
        // Hands the collection to the client as its endpoint list.
        getSDKClientInstance().setEndPointList(serverList);
    }

    @NonNull
    public EnvironmentConfig getEnvironmentConfig() {
        return getSDKClientInstance().getEnvironmentConfig();
    }

    //--------------------------------------------
    // MISC
    //--------------------------------------------

    public long getTimeFromShiftStart() {
        return getSDKClientInstance().getShift().getTimeFromStart();
    }

    @NonNull
    public TaskProvider getTaskProvider() {
        // contentTaskProvider is set only during the SDK client build, so callers need the client
        // built first.
        return contentTaskProvider;
    }

    @NonNull
    public BatteryState getBatteryState() {
        return getSDKClientInstance().getBatteryState();
    }

    public void createLogFile(@NonNull Context context, @NonNull String logName, @NonNull LogFileCallback callback) {
        getSDKClientInstance().getLogStorage().createLogFile(context, logName, callback);
    }

    @Override
    public int getCurrentActivityConfidenceLevel() {
        // The activity-detection getters here all read sdkClient directly, so they need the client
        // built. Each forwards to the activity controller unchanged.
        return sdkClient.getActivityController().getCurrentActivityConfidenceLevel();
    }

    @Override
    public int getPreviousActivityConfidenceLevel() {
        return sdkClient.getActivityController().getPreviousActivityConfidenceLevel();
    }

    @Override
    public int getLastMovingActivity() {
        return sdkClient.getActivityController().getLastMovingActivity();
    }

    @Override
    public int getCurrentUserActivity() {
        return sdkClient.getActivityController().getCurrentUserActivity();
    }

    @Override
    public int getPreviousActivity() {
        return sdkClient.getActivityController().getPreviousActivity();
    }

    @Override
    public long getTimeOfPreviousActivityChange() {
        return sdkClient.getActivityController().getTimeOfPreviousActivityChange();
    }

    @Override
    public long getLastTimeActivityChanged() {
        return sdkClient.getActivityController().getLastTimeActivityChanged();
    }

    @Override
    public long getLastTimeMovingActivityChanged() {
        return sdkClient.getActivityController().getLastTimeMovingActivityChanged();
    }

    @NonNull
    @Override
    public UserActionsApi getUserActionsApi() {
        // The HTTP API manager also serves as the user actions API.
        return getHttpApiManager();
    }

    public String getCredentials() {
        return getSDKClientInstance().getUserCredentials().getCredentials();
    }

    @Nullable
    public BringgShortcutManager getShortcutManager() {
        // Null on devices below API 25, where onCreate does not create it.
        return shortcutManager;
    }

    @Override
    @NonNull
    public StateManager getStateManager() {
        if (stateManager == null) {
            // Created once with the application and the content manager. The SDK build calls this
            // before creating the client so the start and checkout controllers can be attached to
            // it.
            stateManager = new StateManager(this, getContentManager(), this);
        }
        return stateManager;
    }

    public void clearSharedPreferencesState() {
        // Only the planning-done key is removed; other preferences remain.
        getSharedPreferencesWrapper().edit().remove(PREF_KEY_PLANNING_DONE).apply();
    }

    public SharedPreferencesWrapper getSharedPreferencesWrapper() {
        return getSDKClientInstance().getSharedPreferencesWrapper();
    }

    /**
     * Holds one pending suggestion at a time. A new call replaces any earlier marker, even one for
     * another task.
     */
    public synchronized void setTimeSuggestStartTask(long taskId, long timeToSuggestStartTask) {
        suggestStartTaskMarker = new SuggestStartTaskMarker(taskId, timeToSuggestStartTask);
    }

    /**
     * Consumes the marker. After setTimeSuggestStartTask(42, 5000), getTimeSuggestStartTask(7)
     * returns -1 and keeps the marker; getTimeSuggestStartTask(42) returns 5000 and clears it; a
     * second call for 42 returns -1. Both methods share this object's monitor, so the check and
     * the clear happen together.
     */
    public synchronized long getTimeSuggestStartTask(long taskId) {
        if (suggestStartTaskMarker != null && taskId == suggestStartTaskMarker.getTaskId()) {
            long timeToSuggestStartTask = suggestStartTaskMarker.getTimeSuggestedToStartTask();
            suggestStartTaskMarker = null;
            return timeToSuggestStartTask;
        }
        return -1;
    }

    public void sendLocalAppBroadcast(Intent intent) {
        // Broadcasts go through LocalBroadcastManager, so only receivers registered in this
        // process get them.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public long getSecondsSinceLastLocationReport() {
        return getSDKClientInstance().getSecondsSinceLastLocationReport();
    }

    //---------------Logout & Login---------------//
    public void publishPushToken() {
        // Both push-token methods do nothing until appLoginActions exists, and it is created
        // during the SDK build.
        if (appLoginActions != null) {
            appLoginActions.publishPushToken(getUserId());
        }
    }

    public void onNewPushToken(@NonNull String refreshedToken) {
        if (appLoginActions != null) {
            appLoginActions.onNewPushToken(refreshedToken);
        }
    }

    public void reportSilentStartTask(@NonNull Task task) {
        // Uses sdkClient directly, so the client must be built.
        sdkClient.reportSilentStartTask(task);
    }

    public void onShiftEnd() {
        // Order at shift end: reset the run-closing answer, drop the planning-done flag, cancel
        // the accept-task alert for every task held in memory, then clear lock screen callbacks if
        // that supervisor was ever created.
        releaseResources();
        clearSharedPreferencesState();

        // cancel acceptTaskAlerts
        Collection<Task> tasks = getContentManager().copyTasksFromMemory();
        // An empty task collection cancels nothing.
        for (Task task : tasks) {
            AlertManager.cancelAcceptTaskAlert(this, task.getId());
        }

        if (lockScreenSupervisor != null) {
            lockScreenSupervisor.removeCallbacksAndMessages();
        }
    }

    public void releaseResources() {
        // Does nothing if the interactor was never created.
        if (runClosingInteractor != null) {
            runClosingInteractor.resetCloseRunAnswerParam();
        }
    }

    @Override
    public void register(@Nullable OnShiftStartedListener listener) {
        // A null listener is passed to the client as is.
        getSDKClientInstance().setOnShiftStartedListener(listener);
    }

    @Override
    public void report(@NonNull Collection<EventReport> reports) {
        // Each SDK report becomes one analytics event; an empty collection logs nothing.
        for (EventReport report : reports) {
            Analytics.INSTANCE.log(new SdkAnalyticsEvent(report));
        }
    }

    public void handleFCMMessage(@NonNull Bundle extras) {
        // fcmMessageController exists only after the SDK build, so the client must be built before
        // messages are handed in.
        fcmMessageController.handleEvent(extras);
    }

    public void deleteImagesIfNeed() {
        // Gallery images are cleared only when the configuration enables automatic photo deletion.
        if (getConfig().isAutoDeletePhotosFromDevice()) {
            ImageUtil.clearImageGallery(this);
        }
    }

    @NonNull
    public ThemeModeController getThemeModeController() {
        if (themeModeController == null) {
            // The client fills three roles here, alongside its preferences wrapper and the app
            // executors.
            BringgSDKClient sdkClient = getSDKClientInstance();
            themeModeController = new ThemeModeController(this, sdkClient,
                    sdkClient.getSharedPreferencesWrapper(), sdkClient, sdkClient, getAppExecutors());
        }

        return themeModeController;
    }

    public @NonNull FloatingSosServiceController getFloatingSosServiceController() {
        if (floatingSosServiceController == null) {
            // Created once; applyConfiguration asks it to start or stop the service for each
            // configuration applied.
            floatingSosServiceController = new FloatingSosServiceController(this, getSDKClientInstance(), getPermissionsManager(), getStateManager());
        }
        return floatingSosServiceController;
    }

    public ReactiveSDKClient getReactiveSDKClient() {
        // Set during the SDK build and null before it.
        return reactiveSDKClient;
    }

    public PresenterProvider getPresenterProvider() {
        return presenterProvider;
    }

    public void logout() {
        BringgLog.info("BringgApp", "app is starting logout flow");
        // The logout itself is carried out by the SDK client; this method only logs and forwards.
        getSDKClientInstance().logout();
    }

    @NonNull
    public VoiceAssistancePreference getVoiceAssistancePreference() {
        if (voiceAssistancePreference == null) {
            voiceAssistancePreference = new VoiceAssistancePreference(getSharedPreferencesWrapper(), getSDKClientInstance());
        }
        return voiceAssistancePreference;
    }

    public void setRegion(@NonNull String region) {
        getSDKClientInstance().setRegion(region);
    }

    public void setSelectedServerConfig(@NonNull ServerConfig serverConfig) {
        getSDKClientInstance().setSelectedServerConfig(serverConfig);
    }

    @NonNull
    public RouteOptimizationContract.Presenter getRouteOptimizationViewPresenter(@NonNull OptimizationView view) {
        if (routeOptimizationPresenter == null) {
            // The presenter is created for the first view passed in and then cached. Later calls
            // return that same presenter whatever view they pass.
            routeOptimizationPresenter = (RouteOptimizationContract.Presenter) getPresenterProvider().of(view);
        }
        return routeOptimizationPresenter;
    }

    public void startTask(Task task) {
        // Starting a task goes through the state manager, which holds the start task controller
        // set during the SDK build.
        getStateManager().startTask(task);
    }

    @NonNull
    public CustomerPhoneActionsExecutor getCustomerPhoneActionsExecutor() {
        if (customerPhoneActionsExecutor == null) {
            BringgSDKClient sdkClient = getSDKClientInstance();

            // The client fills two roles, alongside its customer phone provider and key-value
            // storage.
            customerPhoneActionsExecutor = new CustomerPhoneActionsExecutor(sdkClient.getCustomerPhoneProvider(), sdkClient, sdkClient, sdkClient.getKeyValueStorage());
        }
        return customerPhoneActionsExecutor;
    }

    @Override
    @NonNull
    public RunDataProvider getRunDataProvider() {
        return getSDKClientInstance().getRunDataProvider();
    }

    @Override
    @NonNull
    public PollingService getPollingService() {
        return getSDKClientInstance().getPollingService();
    }

    @Override
    @NonNull
    public InventoryActions getInventoryActions() {
        return getSDKClientInstance().getInventoryActions();
    }

    public UserStateActionsProvider getUserStateActionsProvider() {
        return getSDKClientInstance().getUserStateActionsProvider();
    }

    @NonNull
    public InventoryItemActionsProvider getInventoryItemActionsProvider() {
        return getSDKClientInstance().getInventoryItemActionsProvider();
    }

    @NonNull
    public GeocodeProvider getGeocodeProvider() {
        return getSDKClientInstance().getGeocodeProvider();
    }

    @NonNull
    public AppRunClosingInteractor getRunClosingInteractor() {
        if (runClosingInteractor == null) {
            // Created once. The SDK build stores this same instance in runClosingInteractor and
            // passes it to the login actions and to the client.
            runClosingInteractor = new AppRunClosingInteractor(this);
        }

        return runClosingInteractor;
    }

    @NonNull
    public FreeTaskController getFreeTaskController() {
        // Set only during the SDK build, as is removedTasksController returned below.
        return freeTaskController;
    }

    public TaskAutomator getTaskAutomator() {
        return getSDKClientInstance().getTaskAutomator();
    }

    @NonNull
    public RemovedTasksController getRemovedTasksController() {
        return removedTasksController;
    }

    @NonNull
    @Override
    public ScanActions getScanActions() {
        // Scan actions are served by the client's scan supervisor.
        return getSDKClientInstance().getScanSupervisor();
    }

    @NonNull
    @Override
    public TaskBroadcastAnalytics getTaskBroadcastAnalytics() {
        // Goes through getAnalytics, which reads sdkClient directly.
        return getAnalytics().getTaskBroadcastAnalytics();
    }

    @NonNull
    public TaskActions getTaskActions() {
        return getSDKClientInstance().getTaskActions();
    }

    @Override
    @NonNull
    public KeyValueStorage getKeyValueStorage() {
        return getSDKClientInstance().getKeyValueStorage();
    }

    @Override
    @NonNull
    public RemotePushActions getPushActions() {
        // The client itself provides the push actions.
        return getSDKClientInstance();
    }
}
