package app.mappers;

import android.content.ActivityNotFoundException;
import android.database.Cursor;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.fragments.PickupListFragment;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

import evlaria.BringgSDKClient;
import evlaria.NetworkTrafficCallback;

import java.util.Objects;

/**
 * Wraps one target object whose type depends on the constructor; each interface method casts
 * target and works only on the instance built for it.
 */
public final class ClickActionHandler
    implements Interpolator,
        SynchronizationGuard.CriticalSection,
        SQLiteEventStore.Function,
        Deferred.DeferredHandler,
        SuccessContinuation,
        IDialogAction,
        NetworkTrafficCallback {

  public final int kind;
  public final Object target;

  public ClickActionHandler(String easingName) {
    this.kind = 0;
    this.target = easingName;
  }

  public ClickActionHandler(Uploader uploader) {
    this.kind = 1;
    this.target = uploader;
  }

  public ClickActionHandler(CrashlyticsNativeComponentDeferredProxy proxy) {
    this.kind = 3;
    this.target = proxy;
  }

  public ClickActionHandler(FirebaseRemoteConfig remoteConfig) {
    this.kind = 4;
    this.target = remoteConfig;
  }

  public ClickActionHandler(TaskListActivity taskListActivity) {
    this.kind = 5;
    this.target = taskListActivity;
  }

  public ClickActionHandler(PickupListFragment pickupListFragment) {
    this.kind = 6;
    this.target = pickupListFragment;
  }

  public ClickActionHandler(BringgSDKClient bringgSDKClient) {
    this.kind = 7;
    this.target = bringgSDKClient;
  }

  @Override
  public float getInterpolation(float input) {
    // Only valid for the easing-name constructor; target is the curve name.
    return (float) Easing.getInterpolator((String) this.target).get(input);
  }

  @Override
  public Object execute() {
    ((Uploader) this.target).clientHealthMetricsStore.resetClientMetrics();
    return null;
  }

  @Override
  public Object apply(Object input) {
    Cursor inputCursor = (Cursor) input;
    Encoding encoding = SQLiteEventStore.PROTOBUF_ENCODING;
    // target must be an SQLiteEventStore, which no constructor shown here accepts, or this cast
    // throws.
    SQLiteEventStore store = (SQLiteEventStore) this.target;
    Objects.requireNonNull(store);
    // Each row is column 0 row id and column 1 backend name; every row is recorded as dropped for
    // reaching max retries.
    while (inputCursor.moveToNext()) {
      int databaseRowId = inputCursor.getInt(0);
      String backendName = inputCursor.getString(1);
      store.recordLogEventDropped(
          databaseRowId, LogEventDropped.Reason.MAX_RETRIES_REACHED, backendName);
    }
    return null;
  }

  @Override
  public void handle(Provider provider) {
    CrashlyticsNativeComponentDeferredProxy _this =
        (CrashlyticsNativeComponentDeferredProxy) this.target;
    Objects.requireNonNull(_this);
    Logger.getLogger().d("Crashlytics native component now available.");
    // Publishes the native component once the deferred provider resolves.
    _this.availableNativeComponent.set((CrashlyticsNativeComponent) provider.get());
  }

  @Override
  public Task then(Object o) {
    FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) this.target;
    Void _void = (Void) o;
    // Fires after a successful fetch; the Void result is ignored and the fetched config is
    // activated.
    return remoteConfig.activate();
  }

  @Override
  public void onClick() {
    switch (kind) {
      case 5:
        TaskListActivity taskListActivity = (TaskListActivity) target;
        Objects.requireNonNull(taskListActivity);
        try {
          // If no settings screen can handle the intent, the error is logged and the activity is
          // closed.
          taskListActivity.startActivity(Utils.getIntentForSettingsScreen(taskListActivity));
        } catch (ActivityNotFoundException ex) {
          ActionMonitor.getInstance()
              .onError(
                  "TaskListActivity",
                  "showDialogDisableBackgroundRestricted " + ex.getMessage());
          taskListActivity.finish();
        }
        break;
      default:
        // Any kind other than 5 is treated as the pickup list fragment.
        PickupListFragment pickupListFragment = (PickupListFragment) target;
        pickupListFragment.finishPickup(pickupListFragment.pickupItemList);
        break;
    }
  }

  @Override
  public void onNetworkEvents(int noOfEvents) {
    ((BringgSDKClient) target).eventsCounterManager.updateEventsPayload(noOfEvents);
  }
}
