/*
 * One adapter type serves several callback interfaces: the constructor overload chosen fixes kind
 * and target, and each interface method casts target to the type that its matching constructor
 * stored. A method must therefore be called only on an instance built by its matching constructor;
 * any other target fails the cast with ClassCastException. The interpolator eases by a named
 * curve, then activates fetched remote config, onClick serves either the task list screen or the
 * pickup fragment, and the network callback forwards event counts.
 */
package app.mappers;

import android.content.ActivityNotFoundException;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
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
 * target and works only on the instance built for it. Kinds 1 to 3 were transport-runtime's and
 * Crashlytics' own lambdas (private Uploader.clientHealthMetricsStore, SQLiteEventStore.Function and
 * PROTOBUF_ENCODING, CrashlyticsNativeComponentDeferredProxy.availableNativeComponent in the served
 * jars); the libraries run their own.
 */
public final class ClickActionHandler
    implements Interpolator,
        SuccessContinuation,
        IDialogAction,
        NetworkTrafficCallback {

  /**
   * Only onClick reads kind: 5 means an activity target, and any other value is treated as a
   * fragment target.
   */
  public final int kind;
  public final Object target;

  public ClickActionHandler(String easingName) {
    this.kind = 0;
    this.target = easingName;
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
    // The stored string names the easing curve to look up; the curve's double result is narrowed
    // to float.
    return (float) Easing.getInterpolator((String) this.target).get(input);
  }

  @Override
  public Task then(Object o) {
    FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) this.target;
    Void _void = (Void) o;
    // The previous task's Void result is ignored; the chained task is the one returned by
    // activate, so it completes once the fetched values are activated.
    return remoteConfig.activate();
  }

  @Override
  public void onClick() {
    switch (kind) {
      case 5:
        TaskListActivity taskListActivity = (TaskListActivity) target;
        Objects.requireNonNull(taskListActivity);
        try {
          // Opens the settings screen built for this activity; if no app can handle that intent,
          // the error is logged under the activity's name and the activity is finished instead.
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
        PickupListFragment pickupListFragment = (PickupListFragment) target;
        // Completes the pickup with the fragment's own current item list.
        pickupListFragment.finishPickup(pickupListFragment.pickupItemList);
        break;
    }
  }

  /**
   * Passes the event count unchanged to the client's events counter manager.
   */
  @Override
  public void onNetworkEvents(int noOfEvents) {
    ((BringgSDKClient) target).eventsCounterManager.updateEventsPayload(noOfEvents);
  }
}
