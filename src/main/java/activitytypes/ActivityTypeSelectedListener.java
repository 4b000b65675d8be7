/*
 * Bridges the activity-type picker to the way point fragment. The fragment's listener is read at
 * selection time rather than captured, so a listener attached or cleared later is respected.
 */
package activitytypes;

import com.galvoria.client.ui.Views.ChooseActivityTypeView;
import com.galvoria.client.ui.fragments.WayPointFragment;

/**
 * Passes the activity type chosen on a way point screen to the host, for the fragment's task and
 * way point, and then runs the pending next step, if any.
 */
public final class ActivityTypeSelectedListener implements ChooseActivityTypeView.OnActivityTypeSelectedListener {
    public final WayPointFragment fragment;

    public ActivityTypeSelectedListener(WayPointFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityTypeSelected(ChooseActivityTypeView.TypeActivity type, WayPointFragment.NextWayPointActionCallback callback) {
        WayPointFragment.WayPointFragmentInteractionListener listener = fragment.mListener;
        // With no listener attached the choice is dropped, but the next step below still runs.
        if (listener != null) {
            listener.onActivityTypeSelected(fragment.getTaskId(), fragment.getWayPointId(), type);
        }
        // A null callback means there is no pending next step.
        if (callback != null) {
            callback.onNext();
        }
    }
}
