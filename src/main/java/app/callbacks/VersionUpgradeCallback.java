/*
 * Dialog action that, on click, has the utility class open the store listing for this activity's
 * own package name, so the listing matches the running app.
 */
package app.callbacks;

import com.galvoria.client.ui.activities.ShiftAwareActivity;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

/**
 * Accepts the suggested version upgrade: opens the app's store page.
 */
public final class VersionUpgradeCallback implements IDialogAction {
    public final ShiftAwareActivity activity;

    public VersionUpgradeCallback(ShiftAwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        Utils.startGooglePlayActivity(activity, activity.getPackageName());
    }
}
