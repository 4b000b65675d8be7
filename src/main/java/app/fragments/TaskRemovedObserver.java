/*
 * Watches a map keyed by task id. When the id of the task shown by the free task fragment appears
 * among the keys, it logs that the task was removed and closes the fragment.
 */
package app.fragments;

import androidx.lifecycle.Observer;

import com.galvoria.client.ui.fragments.FreeTaskFragment;

import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;

import java.util.Map;

public final class TaskRemovedObserver<T> implements Observer {
    public final FreeTaskFragment fragment;

    public TaskRemovedObserver(FreeTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        {
            Map it = (Map)value;
            // Only the keys are checked, and the map's values are never read.
            if (it.containsKey(this.fragment.getCurrentTaskId())) {
                BringgLog.Companion.info(LogTag.TASK_ACCEPT, "dismiss incoming task fragment - task was removed");
                // The state-loss dismissal lets the fragment close even when the update arrives
                // after its state was saved.
                this.fragment.dismissAllowingStateLoss();
            }

        }
    }
}
