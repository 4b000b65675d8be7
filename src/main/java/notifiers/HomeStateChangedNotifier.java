/*
 * When run, reads the activity's slider and sets its corner radius from the slider's current
 * height.
 */
package notifiers;

import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.util.ext.ViewExtensions;

/**
 * Runs once the shift slider has collapsed after a completed slide: rounds the slider to its
 * collapsed shape; the reset animation gives it back its usual radius.
 */
public final class HomeStateChangedNotifier implements Runnable {
    public final TaskListActivity activity;

    public HomeStateChangedNotifier(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.shiftSlider != null) {
            // Half the height gives fully round ends; a 48 px slider gets a radius of 24. The null
            // check covers a screen without the slider.
            ViewExtensions.setBorderRadius(activity.shiftSlider, activity.shiftSlider.getHeight() / 2);
        }
    }
}
