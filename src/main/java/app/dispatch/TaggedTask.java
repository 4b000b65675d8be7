/*
 * Packs a target object and one argument into a Runnable, so a call on some component can be
 * handed to anything that runs Runnables and performed later. Each constructor overload fixes a
 * numeric kind for its pair of types, and run() switches on that kind, casts target and argument
 * back to those types and does the work: finishing a job, delivering events and callbacks,
 * updating debug screens, uploading action images, retrying configuration fetches, recording
 * network changes and checking smart alerts, homes and regions against a new location. The fields
 * are final and written only by constructors, so each instance's kind always matches the types its
 * case casts to.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.location.Location;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.perf.config.DeviceCacheManager;
import com.google.firebase.perf.transport.TransportManager;
import com.google.gson.JsonObject;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.activities.DrawerScanWithModesActivity;
import com.galvoria.client.ui.activities.debug.HomeMapActivity;
import com.galvoria.client.ui.activities.debug.logs.LogEntry;
import com.galvoria.client.ui.activities.debug.logs.LogScreen;
import com.galvoria.client.ui.adapters.FormImageAdapter;
import com.galvoria.client.ui.adapters.tasklist.RunsAdapter;
import com.galvoria.client.ui.fragments.TaskListFragment;

import app.bluetooth.CarBluetoothProfileParser;

import evlaria.BringgSDKClient;
import evlaria.actions.ImageUtil;
import evlaria.actions.UserStateActionSubmitter;
import evlaria.actions.user_state_action_data.UserStateActionImageData;
import evlaria.configuration.ConfigurationChangeRegistry;
import evlaria.configuration.ConfigurationFetchTimerTask;
import evlaria.configuration.ConfigurationFetcher;
import evlaria.connection.enums.StateNetwork;
import evlaria.connection.http.api.NetworkConnectionManager;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.monitored_objects.BatteryState;
import evlaria.location.DebuggingHomeDetectionListener;
import evlaria.location.geofence.BringgGeofence;
import evlaria.location.geofence.HomeGeofence;
import evlaria.location.home.HomeBaseGeofenceManager;
import evlaria.location.home.WifiBlockTracker;
import evlaria.location.regiondetection.MonitoredRegion;
import evlaria.location.regiondetection.SmartAlert;
import evlaria.location.regiondetection.SmartAlertActivityData;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.location.regiondetection.SmartAlertManager;
import evlaria.location.wifi.WifiDetectionResult;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.Home;
import evlaria.models.User;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.ConfigurationConsumer;
import evlaria.models.enums.DriverActionRule;
import evlaria.models.enums.ImageType;
import evlaria.providers.SubmitDepositCallback;
import evlaria.shift.GetShiftResultCallback;
import evlaria.shift.Shift;
import evlaria.shift.ShiftStatusUpdater;
import evlaria.storage.content.SdkDbStorage;
import evlaria.util.BluetoothStateProvider;
import evlaria.util.LocationUtil;
import evlaria.util.Utils;
import evlaria.util.ext.DateExtensions;

import app.transport.TransportEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Tagged task to be executed. Kinds 0, 1, 3, 4, 8 and 9 were library lambdas (androidx.browser's
 * TrustedWebActivityServiceConnectionPool.b, constraintlayout's ViewTransition.p/q, Firebase
 * components' OptionalProvider and LazySet, zxing-embedded's CaptureManager$a and CameraInstance.c:
 * R8 names in no served jar); the libraries run their own.
 */
public final class TaggedTask implements Runnable {

  /**
   * The value handed to the target's call; its runtime type is the one the constructor paired with
   * kind, and kinds 6, 12 and 16 check it for null before use.
   */
  public final Object argument;
  /**
   * Chooses the branch in run(); every constructor writes a distinct value, and kind 29 has no
   * case of its own, so it reaches the default branch.
   */
  public final int kind;
  /**
   * The object acted on, cast in run() to the type of the constructor that set kind.
   */
  public final Object target;

  /** Constructs smart alert task */
  public TaggedTask(SmartAlertManager smartAlertManager, Location location) {
    // In run() this location is fed to every smart alert, every home the manager is in, every
    // monitored region and every debugging listener of the manager.
    kind = 26;
    target = smartAlertManager;
    argument = location;
  }

  /** Constructs wifi block tracker task */
  public TaggedTask(WifiBlockTracker wifiBlockTracker, Location location) {
    // In run() the location is checked against the tracker's home Wi-Fi and may end its Wi-Fi
    // block.
    kind = 25;
    target = wifiBlockTracker;
    argument = location;
  }

  /** Constructs http response callback task */
  public TaggedTask(HttpResponseCallback httpResponseCallback, WrappedResponse wrappedResponse) {
    // In run() onReceive gets the response on whatever thread runs this task.
    kind = 24;
    target = httpResponseCallback;
    argument = wrappedResponse;
  }

  /** Constructs network connection manager task */
  public TaggedTask(NetworkConnectionManager networkConnectionManager, StateNetwork stateNetwork) {
    // In run() this state is stored as the current one, with the manager's own state field stored
    // as the previous one.
    kind = 23;
    target = networkConnectionManager;
    argument = stateNetwork;
  }

  /** Constructs configuration fetcher task */
  public TaggedTask(ConfigurationFetcher configurationFetcher,
      ConfigurationFetcher.FetchConfigCallback fetchConfigCallback) {
    kind = 22;
    target = configurationFetcher;
    argument = fetchConfigCallback;
  }

  /** Constructs configuration change registry task */
  public TaggedTask(ConfigurationChangeRegistry configurationChangeRegistry, Configuration configuration) {
    // In run() this configuration reaches the registry's consumers only while logged in.
    kind = 21;
    target = configurationChangeRegistry;
    argument = configuration;
  }

  /** Constructs car bluetooth profile parser task */
  public TaggedTask(CarBluetoothProfileParser carBluetoothProfileParser, ArrayList arrayList) {
    kind = 20;
    target = carBluetoothProfileParser;
    argument = arrayList;
  }

  /** Constructs user state action submitter task */
  public TaggedTask(UserStateActionSubmitter userStateActionSubmitter, UserStateActionImageData imageData) {
    kind = 19;
    target = userStateActionSubmitter;
    argument = imageData;
  }

  /** Constructs bringg SDK client task */
  public TaggedTask(BringgSDKClient bringgSDKClient, User user) {
    kind = 18;
    target = bringgSDKClient;
    argument = user;
  }

  /**
   * Constructs the beacon task: run() connects beacon detection for this home when beacons are
   * enabled for it and the client is on shift, and stops the beacon service otherwise, including
   * when home is null.
   */
  public TaggedTask(BringgSDKClient bringgSDKClient, Home home) {
    kind = 16;
    target = bringgSDKClient;
    argument = home;
  }

  /** Constructs scan activity transition task */
  public TaggedTask(DrawerScanWithModesActivity activity, Transition transition) {
    kind = 10;
    target = activity;
    argument = transition;
  }

  /** Constructs home map log line task */
  public TaggedTask(HomeMapActivity activity, String message) {
    // In run() the message gets a time prefix and becomes a new row of the activity's log list.
    kind = 11;
    target = activity;
    argument = message;
  }

  /** Constructs home map location task */
  public TaggedTask(HomeMapActivity activity, Location location) {
    kind = 12;
    target = activity;
    argument = location;
  }

  /** Constructs log screen entry task */
  public TaggedTask(LogScreen logScreen, LogEntry logEntry) {
    kind = 13;
    target = logScreen;
    argument = logEntry;
  }

  /** Constructs task list fragment task */
  public TaggedTask(TaskListFragment taskListFragment, String query) {
    kind = 15;
    target = taskListFragment;
    argument = query;
  }

  /** Constructs image view holder task */
  public TaggedTask(FormImageAdapter.ImageViewHolder imageViewHolder, Runnable runnable) {
    // In run() the runnable becomes the end action of a collapse animation, so it runs after the
    // animation rather than at once.
    kind = 14;
    target = imageViewHolder;
    argument = runnable;
  }

  /** Constructs transport manager task */
  public TaggedTask(TransportManager transportManager, TransportEvent transportEvent) {
    kind = 7;
    target = transportManager;
    argument = transportEvent;
  }

  /** Constructs device cache manager task */
  public TaggedTask(DeviceCacheManager deviceCacheManager, Context context) {
    kind = 6;
    target = deviceCacheManager;
    argument = context;
  }

  /** Constructs map entry task */
  public TaggedTask(Map.Entry entry, Event event) {
    kind = 5;
    target = entry;
    argument = event;
  }

  /** Constructs job info scheduler task */
  public TaggedTask(JobInfoSchedulerService jobInfoSchedulerService, JobParameters jobParameters) {
    kind = 2;
    target = jobInfoSchedulerService;
    argument = jobParameters;
  }

  /** Constructs sdk db storage task */
  public TaggedTask(SdkDbStorage sdkDbStorage, User user) {
    kind = 17;
    target = sdkDbStorage;
    argument = user;
  }

  /** Constructs submit deposit callback task */
  public TaggedTask(SubmitDepositCallback submitDepositCallback, JSONObject response) {
    // In run() only the response's "deposit" object reaches the callback.
    kind = 27;
    target = submitDepositCallback;
    argument = response;
  }

  /** Constructs get shift status callback task */
  public TaggedTask(GetShiftResultCallback callback, Shift shift) {
    kind = 29;
    target = callback;
    argument = shift;
  }

  /** Shift status updater task */
  public TaggedTask(ShiftStatusUpdater shiftStatusUpdater, Shift shift) {
    kind = 28;
    target = shiftStatusUpdater;
    argument = shift;
  }

  @Override
  public final void run() {
    // Each case casts target and argument to the types of its constructor; because kind is fixed
    // together with those types, the casts match for every instance built by these constructors.
    switch (kind) {
      case 2: {
        JobService jobService = (JobInfoSchedulerService) target;
        // Passing false tells the job scheduler the job is done and needs no reschedule.
        jobService.jobFinished((JobParameters) argument, false);
        return;
      }
      case 5: {
        // The entry's key is the handler that receives the event; the entry's value is not read.
        Map.Entry entry = (Map.Entry) target;
        Event event = (Event) argument;
        ((EventHandler) entry.getKey()).handle(event);
        return;
      }
      case 6: {
        DeviceCacheManager deviceCacheManager = (DeviceCacheManager) target;
        Context context = (Context) argument;
        // Lazy, one-time initialization. It is a no-op once the preferences are loaded or when no
        // context is given.
        if (deviceCacheManager.a == null && context != null) {
          // MODE_PRIVATE keeps the preferences file readable only by this app's user id.
          deviceCacheManager.a = context.getSharedPreferences("FirebasePerfSharedPrefs", Context.MODE_PRIVATE);
        }
        return;
      }
      case 7: {
        TransportManager transportManager = (TransportManager) target;
        TransportEvent transportEvent = (TransportEvent) argument;
        // The event is unpacked into its payload and state, the two values d takes.
        transportManager.d(transportEvent.payload, transportEvent.state);
        return;
      }
      case 10: {
        DrawerScanWithModesActivity activity = (DrawerScanWithModesActivity) target;
        Transition transition = (Transition) argument;
        // Once the activity is finishing, no transition is started and the views are left as they
        // are.
        if (!activity.isActivityFinishing()) {
          // beginDelayedTransition must come before the visibility changes: it records the current
          // layout so the two changes below are animated with the given transition instead of
          // applied at once; INVISIBLE keeps the views' space in the layout.
          TransitionManager.beginDelayedTransition(activity.groupItemsView, transition);
          activity.itemAddedLayout.setVisibility(View.INVISIBLE);
          activity.itemAddedLayoutPointer.setVisibility(View.INVISIBLE);
        }
        return;
      }
      case 11: {
        HomeMapActivity activity = (HomeMapActivity) target;
        // Each row is the formatted current time, " | " and the message, so rows read "<time> |
        // <message>".
        activity.logLines.add(
            DateExtensions.toLogDate(System.currentTimeMillis()) + " | "
                + (String) argument);
        // Only the last position is announced, matching the append at the end, so one row is
        // inserted without rebinding the others.
        activity.logAdapter.notifyItemInserted(activity.logLines.size() - 1);
        return;
      }
      case 12: {
        HomeMapActivity activity = (HomeMapActivity) target;
        Location location = (Location) argument;
        // The previous marker is removed first so at most one "You are here" marker is on the map;
        // a null location removes it and does nothing else.
        if (activity.marker != null) {
          activity.marker.remove();
        }
        if (location != null) {
          // Two equal LatLng values are built, one for the marker and one for the camera move.
          LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
          LatLng latLng2 = new LatLng(location.getLatitude(), location.getLongitude());
          activity.marker = activity.map.addMarker(
              new MarkerOptions()
                  .position(latLng)
                  .title("You are here"));
          // moveCamera centres on the fix at once, then animateCamera zooms to level 15 around
          // that centre.
          activity.map.moveCamera(CameraUpdateFactory.newLatLng(latLng2));
          activity.map.animateCamera(CameraUpdateFactory.zoomTo(15.0f));

          // The interval stays 0 on the first update, while lastEventTime is still 0; later it is
          // the gap since the previous update, because the time is stored below for the next one.
          long elapsedTimeMs = 0L;
          if (activity.lastEventTime != 0L) {
            elapsedTimeMs = System.currentTimeMillis() - activity.lastEventTime;
          }
          activity.lastEventTime = System.currentTimeMillis();

          // Integer division truncates, so 2999 ms logs as 2 seconds.
          long elapsedTimeSec = elapsedTimeMs / 1000;
          HomeBaseGeofenceManager homeBaseManager = BringgApp.getInstance().getSDKClientInstance()
              .getHomeBaseManager();
          // One line is logged per home, with the distance to it, the interval and the manager's
          // home-state text appended straight after the interval; updateHomeState then runs once
          // after the loop.
          for (Home home : homeBaseManager.getHomeList()) {
            float distBetween = LocationUtil.distanceBetween(location, home.getLat(), home.getLng());
            String distanceFormatted = HomeMapActivity.NUMBER_FORMAT.format(distBetween);
            activity.log("Got location update, distance from homeId [" + home.getId()
                + "]: " + distanceFormatted + ", updateIntervalSec=" + elapsedTimeSec + homeBaseManager.printHomeStatesLog());
          }
          activity.updateHomeState();
        }
        return;
      }
      case 13: {
        LogScreen logScreen = (LogScreen) target;
        LogEntry logEntry = (LogEntry) argument;
        // The colour span covers the whole text, so each entry shows in its own colour.
        SpannableString spannableString = new SpannableString(logEntry.toString());
        spannableString.setSpan(new ForegroundColorSpan(logEntry.getColor()), 0, spannableString.length(), 0);

        // Without a filter every entry goes to the view. With one, every entry is kept in fullLog
        // and only entries whose title matches the filter reach the view, so fullLog also holds
        // entries the view hides.
        if (logScreen.logFilter == null) {
          logScreen.logView.append(spannableString);
          logScreen.logView.append("\n");
        } else {
          logScreen.fullLog.append(spannableString);
          if (logScreen.logFilter.isLogPattern(logEntry.getTitle())) {
            logScreen.logView.append(spannableString);
            logScreen.logView.append("\n");
          }
        }

        // Caps the view: past 40000 characters the first 10000 are dropped, so 40050 characters
        // become 30050, keeping the newest text.
        if (logScreen.logView.getText() != null && logScreen.logView.getText().length() > 40000) {
          TextView textView = logScreen.logView;
          textView.setText(textView.getText().subSequence(10000, logScreen.logView.getText().length()));
        }
        return;
      }
      case 14: {
        FormImageAdapter.ImageViewHolder imageViewHolder = (FormImageAdapter.ImageViewHolder) target;
        Runnable endAction = (Runnable) argument;
        // The container shrinks vertically to scale 0 over 150 ms, and the caller's runnable runs
        // when that animation ends.
        ViewPropertyAnimator viewPropertyAnimator = imageViewHolder.imageContainer.animate().scaleY(0.0f);
        viewPropertyAnimator.setDuration(150);
        viewPropertyAnimator.withEndAction(endAction);
        return;
      }
      case 15: {
        TaskListFragment taskListFragment = (TaskListFragment) target;
        String query = (String) argument;
        RunsAdapter runsAdapter = taskListFragment.runsAdapter;
        // With a null adapter the query is dropped and no user action is recorded.
        if (runsAdapter != null) {
          runsAdapter.getFilter().filter(query);
          ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.task_list_filter,
              "apply task list filtering, query=" + query);
        }
        return;
      }
      case 16: {
        BringgSDKClient bringgSDKClient = (BringgSDKClient) target;
        Home home = (Home) argument;
        // The beacon decision and the connect or stop that follows run under the client's lock, so
        // they form one step with respect to other code locking the same client.
        synchronized (bringgSDKClient) {
          // A null home counts as beacons disabled and leads to stopBeaconService.
          boolean beaconEnabled = home != null && home.isBeaconEnabled();
          if (beaconEnabled && bringgSDKClient.isOnShift()) {
            HomeBaseGeofenceManager homeBaseGeofenceManager = bringgSDKClient.getHomeBaseManager();
            SmartAlertManager smartAlertManager = bringgSDKClient.smartAlertManager;
            // The client itself fills two of the parameters, next to its context, home manager,
            // API and the smart alert manager's debugging listeners.
            bringgSDKClient.beaconDetectionSupervisor.connect(
                bringgSDKClient.context,
                bringgSDKClient,
                homeBaseGeofenceManager,
                bringgSDKClient,
                bringgSDKClient.getApi(),
                smartAlertManager.getDebuggingHomeDetectionListeners(),
                home);
            return;
          }
          bringgSDKClient.stopBeaconService();
          return;
        }
      }
      case 17: {
        ((SdkDbStorage) target).addUser((User) argument);
        return;
      }
      case 18: {
        BringgSDKClient bringgSDKClient = (BringgSDKClient) target;
        User user = (User) argument;
        // Region and configuration are read from the client when the task runs, not when it was
        // built.
        bringgSDKClient.loginStateListener.onUserLoggedIn(bringgSDKClient.getRegion(), user, bringgSDKClient.getConfiguration());
        return;
      }
      case 19: {
        UserStateActionSubmitter userStateActionSubmitter = (UserStateActionSubmitter) target;
        UserStateActionImageData imageData = (UserStateActionImageData) argument;
        // The bitmap is compressed once and the same bytes serve either upload.
        byte[] bitmapCompressionBytes =
            ImageUtil.getBitmapCompressionBytes(imageData.getBitmap());
        // Storage is asked for every image, whatever its type, before any upload.
        userStateActionSubmitter.imageStorage.storeImageIfNeeded(imageData.getBitmap(), imageData.getImageType());
        ImageType imageType = imageData.getImageType();
        String formGroupUUID = imageData.getFormGroupUUID();
        long activationId = imageData.getActionId();
        DriverActionRule rule = imageData.getRule();
        // The shift id passed to the upload depends on the action rule.
        long shiftId = userStateActionSubmitter.getShiftId(rule);
        // Only SIGNATURE and PHOTO images are uploaded; any other type is stored as above but not
        // sent.
        if (imageType == ImageType.SIGNATURE) {
          userStateActionSubmitter.userActionsApi.uploadSignatureOnDriverActionFlow(
              shiftId, bitmapCompressionBytes, formGroupUUID, activationId, rule);
        } else if (imageType == ImageType.PHOTO) {
          userStateActionSubmitter.userActionsApi.uploadImageOnDriverActionFlow(
              shiftId, bitmapCompressionBytes, formGroupUUID, activationId, rule);
        }
        return;
      }
      case 20: {
        CarBluetoothProfileParser carBluetoothProfileParser = (CarBluetoothProfileParser) target;
        ArrayList arrayList = (ArrayList) argument;
        // The parsed list is delivered together with the parser's selection listener.
        carBluetoothProfileParser.detectionListener.onDetectionListReady(arrayList, carBluetoothProfileParser.selectionListener);
        return;
      }
      case 21: {
        ConfigurationChangeRegistry configurationChangeRegistry = (ConfigurationChangeRegistry) target;
        Configuration configuration = (Configuration) argument;
        // While logged out the configuration is dropped and no consumer hears of it; otherwise
        // each consumer gets it in the collection's iteration order.
        if (configurationChangeRegistry.loginStateProvider.isLoggedIn()) {
          for (ConfigurationConsumer configurationConsumer : configurationChangeRegistry.consumers) {
            configurationConsumer.onNewConfigurationSuccess(configuration);
          }
        }
        return;
      }
      case 22: {
        ConfigurationFetcher configurationFetcher = (ConfigurationFetcher) target;
        ConfigurationFetcher.FetchConfigCallback fetchConfigCallback =
            (ConfigurationFetcher.FetchConfigCallback) argument;
        // While needsRefresh() is false nothing is fetched and the callback is not called.
        if (configurationFetcher.needsRefresh()) {
          JSONObject configuration = configurationFetcher.configApi.getConfiguration();
          // A null result is a failure. Retries at counts 0 to 4 wait 2 s each; at count 5
          // onFetchConfigFailed fires once, then counts 5 to 24 wait 30 s each; at 25 retries
          // stop. That gives 5 short and 20 long retries, about 10 + 600 = 610 s of waiting in
          // all.
          if (configuration == null) {
            if (configurationFetcher.retryCount < 5) {
              BringgLog.info(LogTag.GET_CONFIG,
                  "retry shortly, retries:" + configurationFetcher.retryCount);
              configurationFetcher.retryCount++;
              Timer timer = new Timer();
              // Each retry schedules a ConfigurationFetchTimerTask with the same fetcher and
              // callback on a new Timer.
              timer.schedule(new ConfigurationFetchTimerTask(configurationFetcher, fetchConfigCallback), 2000L);
            } else {
              if (configurationFetcher.retryCount == 5) {
                fetchConfigCallback.onFetchConfigFailed();
              }
              if (configurationFetcher.retryCount < 25) {
                BringgLog.info(LogTag.GET_CONFIG, "retry later, retries:" + configurationFetcher.retryCount);
                configurationFetcher.retryCount++;
                Timer timer = new Timer();
                timer.schedule(new ConfigurationFetchTimerTask(configurationFetcher, fetchConfigCallback), 30000L);
              } else {
                BringgLog.info(LogTag.GET_CONFIG, "stop retries");
              }
            }
          } else {
            // Success records the fetch time and resets retryCount, so a later failure starts
            // again with the 2 s retries.
            configurationFetcher.lastFetchTime = System.currentTimeMillis();
            configurationFetcher.retryCount = 0;
            fetchConfigCallback.onFetchConfigSuccess(configuration);
          }
        }
        return;
      }
      case 23: {
        NetworkConnectionManager networkConnectionManager = (NetworkConnectionManager) target;
        StateNetwork stateNetwork = (StateNetwork) argument;
        // Three values are saved: the change time, the new state and the manager's state field as
        // the previous state. That field is only read here, so it gives the previous state only if
        // the manager has not yet replaced it with stateNetwork when this runs.
        networkConnectionManager.storage.save(
            "network changed ts",
            System.currentTimeMillis());
        networkConnectionManager.storage.save(
            "current network state",
            Utils.getNetworkStateStr(stateNetwork));
        networkConnectionManager.storage.save(
            "previous network state",
            Utils.getNetworkStateStr(networkConnectionManager.state));
        return;
      }
      case 24: {
        ((HttpResponseCallback) target).onReceive((WrappedResponse) argument);
        return;
      }
      case 25: {
        WifiBlockTracker wifiBlockTracker = (WifiBlockTracker) target;
        Location location = (Location) argument;
        // The detection result is built for the tracker's home at this location; the exit listener
        // fires only when endWifiBlock returns true for that result.
        WifiDetectionResult wifiDetectionResult = wifiBlockTracker.homeWifiDetector.createHomeDetectionResult(
            wifiBlockTracker.home, location);
        boolean endWifiBlock = wifiBlockTracker.endWifiBlock(wifiDetectionResult);
        if (endWifiBlock) {
          wifiBlockTracker.gotHomeListener.onExitWifiRange(
              wifiBlockTracker.home, wifiDetectionResult);
        }
        return;
      }
      case 26: {
        SmartAlertManager smartAlertManager = (SmartAlertManager) target;
        Location location = (Location) argument;
        // A null lastLocationProvider, or a latitude or longitude failing isValidCoordinate, logs
        // an error and ends the task with no further work.
        boolean shouldNotify = smartAlertManager.lastLocationProvider != null;
        if (!shouldNotify) {
          BringgLog.error("SmartAlertManager", "shouldn't notify. activityChangedEventHandler is null");
        } else if (!LocationUtil.isValidCoordinate(location.getLatitude()) || !LocationUtil.isValidCoordinate(location.getLongitude())) {
          BringgLog.error("SmartAlertManager",
              "invalid location. lat = " + location.getLatitude() + " lng = " + location.getLongitude());
          shouldNotify = false;
        }
        if (shouldNotify) {
          if (!smartAlertManager.smartAlerts.isEmpty()) {
            // Activity, charger, car Bluetooth, device data, battery and Bluetooth values are read
            // once before the loop, so every alert in this pass is evaluated against the same
            // snapshot.
            int currentUserActivity = smartAlertManager.userStatusProvider.getCurrentUserActivity();
            int currentActivityConfidenceLevel = smartAlertManager.userStatusProvider.getCurrentActivityConfidenceLevel();
            long lastTimeActivityChanged = smartAlertManager.userStatusProvider.getLastTimeActivityChanged();
            SmartAlertActivityData smartAlertActivityData = new SmartAlertActivityData(
                currentUserActivity,
                currentActivityConfidenceLevel,
                lastTimeActivityChanged);
            long lastChargerConnectedAt = smartAlertManager.chargingStatusProvider.getLastChargerConnectedAt();
            long lastChargerDisconnectedAt = smartAlertManager.chargingStatusProvider.getLastChargerDisconnectedAt();
            boolean beaconConfigEnabled;
            int carBTConnectionState = smartAlertManager.carHandsFreeConnectionDataProvider.getCarBTConnectionState();
            JsonObject deviceDataJson = smartAlertManager.userStatusProvider.getDeviceDataJson();
            BatteryState batteryState = smartAlertManager.batteryStateProvider.getBatteryState();
            boolean isBluetoothEnabled = BluetoothStateProvider.isBluetoothEnabled();
            Set<Map.Entry<String, SmartAlert>> set = smartAlertManager.smartAlerts.entrySet();
            for (Map.Entry<String, SmartAlert> entry : set) {
              SmartAlert smartAlert = entry.getValue();
              if (smartAlert != null) {
                // Each alert gets a fresh builder carrying the shared snapshot plus its own
                // original trigger and geofence.
                SmartAlertData.Builder dataBuilder = new SmartAlertData.Builder().location(location).activityData(smartAlertActivityData).triggerType(3).originallyTriggeredBy(smartAlert.originalTrigger).geofence(smartAlert.getGeofence()).lastConnectedToChargerAt(lastChargerConnectedAt).lastDisconnectedToChargerAt(lastChargerDisconnectedAt).detectedInCar(carBTConnectionState).deviceDataJson(deviceDataJson).batteryLevel(batteryState.getLevel()).chargingState(batteryState.getChargingState())
                    .deviceBluetoothEnabled(isBluetoothEnabled);
                BringgGeofence geofence = smartAlert.getGeofence();
                // Only home geofences get beaconConfigEnabled; the home is looked up by request
                // id, and an unknown id counts as beacons disabled.
                if (geofence.isHomeGeofence()) {
                  Home homeByGeofenceId = smartAlertManager.homeBaseGeofenceManager.getHomeByGeofenceId(((HomeGeofence) geofence).getRequestId());
                  beaconConfigEnabled = homeByGeofenceId != null && homeByGeofenceId.isBeaconEnabled();
                  dataBuilder.beaconConfigEnabled(beaconConfigEnabled);
                }
                dataBuilder.networkState(smartAlertManager.networkStateProvider.getCurrentNetworkState());
                // A null alert is logged with its key and skipped; the remaining alerts still run.
                smartAlert.evaluate(dataBuilder.build());
              } else {
                BringgLog.error("SmartAlertManager", "notifyLocationChanged: smartAlert is null. key = " + entry.getKey());
              }
            }
          }
          List<Home> homeList = smartAlertManager.homeBaseGeofenceManager.getHomeList();
          // Fixes whose accuracy value is above the configured bad-accuracy limit are skipped
          // for home and region checks.
          boolean accurateFix = !(location.getAccuracy() > smartAlertManager.configProvider.getConfiguration().getSmartAlertConfig().getBadAccuracy());
          for (Home home : homeList) {
            // checkHomeGeofencesForExit runs once for each home the manager is in, with the same
            // arguments each time.
            if (accurateFix && smartAlertManager.isInHome(home)) {
              smartAlertManager.checkHomeGeofencesForExit(SmartAlert.TRIGGER_TYPE_LOCATION, location);
            }
          }
          if (accurateFix && !smartAlertManager.monitoredRegions.isEmpty()) {
            long currentTimeMillis = System.currentTimeMillis();
            // An explicit iterator lets expired and monitor-once regions be removed during the
            // loop without a ConcurrentModificationException.
            Iterator<MonitoredRegion> iterator = smartAlertManager.monitoredRegions.values().iterator();
            while (iterator.hasNext()) {
              MonitoredRegion next = iterator.next();
              // A region whose expiration time is before now is removed without a distance check.
              if (next.getExpirationTime() < currentTimeMillis) {
                iterator.remove();
              } else {
                float distanceBetween = LocationUtil.distanceBetween(
                    location,
                    next.getLat(),
                    next.getLng());
                int radius = next.getRadius();
                int transitionType = next.getTransitionType();
                // Type 1 fires while the fix is strictly inside the radius and type 2 while
                // strictly outside; with radius 50, distance 30 fires type 1, 80 fires type 2 and
                // exactly 50 fires neither. Callbacks fire on every qualifying fix unless
                // monitorOnce removes the region after the first.
                if (transitionType == 1 && distanceBetween < radius) {
                  next.getOnRegionChangedCallback().onRegionChanged();
                  if (next.isMonitorOnce()) {
                    iterator.remove();
                  }
                } else if (transitionType == 2 && distanceBetween > radius) {
                  next.getOnRegionChangedCallback().onRegionChanged();
                  if (next.isMonitorOnce()) {
                    iterator.remove();
                  }
                }
              }
            }
          }
          // Debugging listeners get every location that passed the validity checks, accurate or
          // not.
          Set<DebuggingHomeDetectionListener> listeners = smartAlertManager.debuggingHomeDetectionListeners;
          for (DebuggingHomeDetectionListener debuggingHomeDetectionListener : listeners) {
            debuggingHomeDetectionListener.onLocationChanged(location);
          }
          return;
        }
        return;
      }
      case 27: {
        JSONObject response = (JSONObject) this.argument;
        SubmitDepositCallback submitDepositCallback = (SubmitDepositCallback) this.target;
        // optJSONObject returns null when "deposit" is missing or not an object, so the callback
        // can receive null.
        submitDepositCallback.onDepositSubmitted(response.optJSONObject("deposit"));
        break;
      }
      case 28: {
        ShiftStatusUpdater shiftStatusUpdater = (ShiftStatusUpdater) this.target;
        Shift shift = (Shift) this.argument;
        shiftStatusUpdater.shiftStorage.updateShift(shift);
        break;
      }
      // Kind 29 is the only constructor-set kind without its own case, so it is handled here.
      default: {
        GetShiftResultCallback callback = (GetShiftResultCallback) this.target;
        Shift shift = (Shift) this.argument;

        callback.onGetShiftStatusResult(shift);
        break;
      }
    }
  }
}
