package transport;

import android.database.Cursor;
import android.util.Log;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.abt.AbtException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

import evlaria.listeners.OnLeftHomeListener;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

// Shared callback holder; the type of target depends on which callback is invoked.
public final class BackgroundRestrictedCancelListener implements SQLiteEventStore.b_2, Continuation, OnLeftHomeListener, IDialogAction {
    /**
     * Each callback casts target to the type it needs. A call that does not match the constructor
     * used throws ClassCastException.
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

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore$b_2
    public final Object apply(Object obj) {
        Map map = (Map) (this.target);
        Cursor cursor = (Cursor) obj;

        Encoding encoding = SQLiteEventStore.f;

        // Groups rows by the id in column 0. Each id's set is created the first time the id
        // appears, then receives an entry built from columns 1 and 2.
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);

            Set set = (Set) map.get(Long.valueOf(id));

            if (set == null) {
                set = new HashSet();

                map.put(Long.valueOf(id), set);
            }
            set.add(new SQLiteEventStore.c_2(cursor.getString(1), cursor.getString(2), null));
        }
        // The result is left in the map; the return value carries nothing.
        return null;
    }

    @Override // com.galvoria.client.util.ui.dialogs.IDialogAction
    public final void onClick() {
        ((TaskListActivity) (this.target)).finish();
    }

    @Override // evlaria.listeners.OnLeftHomeListener
    public final void onUserLeftHome() {
        ((StateManager) (this.target)).autoStartNextTask(1);
    }

    /**
     * Returns true whenever the task succeeded, even if the result is null or the experiments fail
     * to parse. Returns false only when the task failed.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {

        FirebaseRemoteConfig firebaseRemoteConfig = (FirebaseRemoteConfig) (this.target);

        Objects.requireNonNull(firebaseRemoteConfig);

        boolean activated = true;

        if (task.isSuccessful()) {

            // This is cleared on every successful task, before the result is checked.
            firebaseRemoteConfig.d.clear();

            if (task.getResult() != null) {

                JSONArray abtExperiments = ((ConfigContainer) task.getResult()).getAbtExperiments();

                if (firebaseRemoteConfig.b != null) {
                    try {
                        List<Map<String, String>> experiments = FirebaseRemoteConfig.b(abtExperiments);

                        firebaseRemoteConfig.b.replaceAllExperiments(experiments);
                    } catch (JSONException e) {

                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);

                    } catch (AbtException unused) {

                    }
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");

            }
        } else {
            activated = false;
        }
        return Boolean.valueOf(activated);
    }
}
