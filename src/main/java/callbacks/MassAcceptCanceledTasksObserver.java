/*
 * Passes the key set of each emitted map to the fragment's view model, which removes those tasks.
 * The map values are not read, hence the wildcard type.
 */
package callbacks;

import androidx.lifecycle.Observer;

import com.galvoria.client.ui.fragments.MassAcceptFragment;

import java.util.Map;

/**
 * Takes tasks canceled while the mass-accept screen is open off its list; the map is keyed by
 * task id.
 */
public final class MassAcceptCanceledTasksObserver implements Observer<Map<Long, ?>> {
    public final MassAcceptFragment fragment;

    public MassAcceptCanceledTasksObserver(MassAcceptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Map<Long, ?> canceledTasks) {
        // The emitted map must not be null, since keySet is called on it directly.
        fragment.getViewModel().onTasksRemoved(canceledTasks.keySet());
    }
}
