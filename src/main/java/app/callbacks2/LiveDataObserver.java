/*
 * One LiveData observer shared by four owners. Each constructor fixes kind, and onChanged casts
 * both target and the emitted value to the types for that kind. The value is a chat data store for
 * the app, a message collection for the custom bar, free tasks for the task list, and canceled
 * tasks for the inventory screen.
 */
package app.callbacks2;

import androidx.lifecycle.Observer;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.CustomBarActivity;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.activities.UpdateInventoryActivity;
import com.galvoria.client.ui.fragments.FreeTaskFragment;

import evlaria.chat.interfaces.ChatDataStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public final class LiveDataObserver implements Observer {

    public final int           kind;
    public final Object      target;

    public LiveDataObserver(final CustomBarActivity activity) {
        kind = 1;
        this.target = activity;
    }

    public LiveDataObserver(final TaskListActivity activity) {
        kind = 2;
        this.target = activity;
    }

    public LiveDataObserver(final UpdateInventoryActivity activity) {
        kind = 3;
        this.target = activity;
    }

    public LiveDataObserver(final BringgApp bringgApp) {
        kind = 0;
        this.target = bringgApp;
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            case 0:
                final BringgApp bringgApp = (BringgApp)   target;
                final ChatDataStore dataStore = (ChatDataStore) o;
                ChatNotifier chatNotifier = bringgApp.chatNotifier;
                // A non-null store creates a notifier only when none exists, because each
                // ChatNotifier calls observeForever on the unread conversations, and a second one
                // would add a second observer. A null store just drops the reference.
                if (dataStore != null) {//starts tracking unread chat conversations.
                    if (chatNotifier == null)
                        bringgApp.chatNotifier = new ChatNotifier(bringgApp, dataStore);
                } else {
                    bringgApp.chatNotifier = null;
                }
                break;
            case 1:
                CustomBarActivity.showOrUpdateMessages((CustomBarActivity) target, (Collection) o);
                break;
            case 2:
                final TaskListActivity  activity = (TaskListActivity) target;
                final Map map        = (Map) o;
                if(map.isEmpty())                    FreeTaskFragment.Companion.onFreeTasksChanged(activity.getSupportFragmentManager(), Collections.emptyMap());
                else {
                    // The mass-accept path needs at least two free tasks and batch accept
                    // notifications switched on. For example, three tasks with the flag on are
                    // posted as a list to the view model, while one task, or any count with the
                    // flag off, goes to the free task fragment.
                    if(map.size() != 1 && activity.getConfigProvider().getConfiguration().isBatchAcceptNotifications()) {
                        activity.massAcceptViewModel.getTasks().postValue(new ArrayList<>(map.values()));
                    } else FreeTaskFragment.Companion.onFreeTasksChanged(activity.getSupportFragmentManager(), map);
                }
                break;
            case 3:
                final UpdateInventoryActivity inventoryActivity = (UpdateInventoryActivity) target;
                // Passes the activity's own task_id with the map so the activity can check the
                // canceled set against its task.
                inventoryActivity.onCanceledTasksChanged(inventoryActivity.task_id, (Map) o);
                break;
        }
    }
}
