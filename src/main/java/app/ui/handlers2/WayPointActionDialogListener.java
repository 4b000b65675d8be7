/*
 * Handles a choice in a way point photo source dialog. It dismisses the dialog, then opens the
 * gallery or the camera for a result, passing the action data and flag along.
 */
package app.ui.handlers2;

import android.app.Activity;
import android.content.DialogInterface;

import com.galvoria.client.util.WayPointActionHandler;

import evlaria.actions.ActionData;

public final class WayPointActionDialogListener implements DialogInterface.OnClickListener {
    public final CharSequence[] items;
    public final Activity activity;
    public final ActionData actionData;
    public final boolean flag;

    public WayPointActionDialogListener(CharSequence[] items, Activity activity, ActionData actionData, boolean flag) {
        this.items = items;
        this.activity = activity;
        this.actionData = actionData;
        this.flag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The gallery opens only when the first of exactly two items is chosen. Any other case
        // opens the camera: choosing which 1 of two items launches the camera, and so does which 0
        // of a one-item list.
        if (which == 0 && items.length == 2) {
            WayPointActionHandler.launchGalleryForResult(activity, actionData, flag);
        } else {
            WayPointActionHandler.launchCameraForResult(activity, actionData, flag);
        }
    }
}
