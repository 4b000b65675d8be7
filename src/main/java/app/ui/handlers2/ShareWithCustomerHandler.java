/*
 * Kotlin function callback that receives the user's share-with-customer choice and records it on
 * the action data. It then submits the photo note with the bitmap, note text, note actions, intent
 * and callback captured at construction.
 */
package app.ui.handlers2;

import android.content.Intent;
import android.graphics.Bitmap;

import com.galvoria.client.ui.activities.ActivityListener;
import com.galvoria.client.ui.interfaces.PendingActionCallback;
import com.galvoria.client.util.WayPointActionHandler;

import evlaria.actions.ActionData;
import evlaria.tasks.NoteActions;

import kotlin.jvm.functions.Function1;

public final class ShareWithCustomerHandler implements Function1 {
    public final ActionData actionData;
    public final ActivityListener activityListener;
    public final Bitmap bitmap;
    public final String note;
    public final NoteActions noteActions;
    public final Intent intent;
    public final PendingActionCallback callback;

    public ShareWithCustomerHandler(ActionData actionData, ActivityListener activityListener, Bitmap bitmap, String note, NoteActions noteActions, Intent intent, PendingActionCallback pendingActionCallback) {
        this.actionData = actionData;
        this.activityListener = activityListener;
        this.bitmap = bitmap;
        this.note = note;
        this.noteActions = noteActions;
        this.intent = intent;
        this.callback = pendingActionCallback;
    }

    @Override
    public final Object invoke(Object shareWithCustomer) {
        // The choice is written onto actionData before submitPhotoNote receives that same object,
        // so these two calls must stay in this order.
        actionData.setShareWithCustomer((Boolean) shareWithCustomer);
        WayPointActionHandler.submitPhotoNote(activityListener.getActivity(), actionData, bitmap, note, noteActions, intent, callback);
        // Function1 requires an Object result; nothing is returned here.
        return null;
    }
}
