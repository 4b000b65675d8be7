/*
 * Wraps one target object and serves three unrelated callbacks, each casting target to the type it
 * expects. A dialog click finishes a TaskListActivity. Leaving home auto-starts the next task on a
 * StateManager with the GEOFENCE action type. A task continuation applies a FirebaseRemoteConfig
 * activation result. The constructor used decides which callback may run; invoking another one
 * throws ClassCastException.
 */
package transport;

import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.abt.AbtException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

import evlaria.listeners.OnLeftHomeListener;
import evlaria.util.ActionType;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

// Shared callback holder; the type of target depends on which callback is invoked. Its cursor
// mapping was transport-runtime's own SQLiteEventStore lambda (R8 b_2, c_2, f, in no served jar).
public final class BackgroundRestrictedCancelListener implements Continuation, OnLeftHomeListener, IDialogAction {
    /**
     * This is a FirebaseRemoteConfig, StateManager or TaskListActivity, matching the constructor
     * that was called.
     */
    public final Object target;

    public BackgroundRestrictedCancelListener(FirebaseRemoteConfig target) {
        this.target = target;
    }

    public BackgroundRestrictedCancelListener(StateManager target) {
        this.target = target;
    }

    public BackgroundRestrictedCancelListener(TaskListActivity target) {
        this.target = target;
    }

    /**
     * This is valid only when the TaskListActivity constructor was used.
     */
    @Override // com.galvoria.client.util.ui.dialogs.IDialogAction
    public final void onClick() {
        ((TaskListActivity) (this.target)).finish();
    }

    /**
     * This is valid only when the StateManager constructor was used.
     */
    @Override // evlaria.listeners.OnLeftHomeListener
    public final void onUserLeftHome() {
        ((StateManager) (this.target)).autoStartNextTask(ActionType.GEOFENCE);
    }

    /**
     * This is valid only when the FirebaseRemoteConfig constructor was used; it returns true when
     * the task succeeded and false otherwise.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {

        FirebaseRemoteConfig firebaseRemoteConfig = (FirebaseRemoteConfig) (this.target);

        Objects.requireNonNull(firebaseRemoteConfig);

        // The result stays true on every successful path, including a null result and an
        // experiment parse error.
        boolean activated = true;

        if (task.isSuccessful()) {

            firebaseRemoteConfig.d.clear();

            // A null result is only logged, and the continuation still returns true.
            if (task.getResult() != null) {

                JSONArray abtExperiments = ((ConfigContainer) task.getResult()).getAbtExperiments();

                if (firebaseRemoteConfig.b != null) {
                    try {
                        List<Map<String, String>> experiments = FirebaseRemoteConfig.b(abtExperiments);

                        firebaseRemoteConfig.b.replaceAllExperiments(experiments);
                    } catch (JSONException e) {

                        // A parse failure is logged but does not change the returned value.
                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);

                    } catch (AbtException unused) {

                    }
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");

            }
        } else {
            // A failed task is the only case that yields false.
            activated = false;
        }
        return Boolean.valueOf(activated);
    }
}
