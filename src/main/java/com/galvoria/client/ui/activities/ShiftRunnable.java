/*
 * Defers one of three actions until the user is on shift, chosen by kind. With an inventory update
 * activity, kind 0 shows progress and asks the task fetcher for open tasks, and kind 1 shows the
 * inventory update error dialog, whose button finishes editing. The signature-card constructor
 * fixes kind 2, which submits the drawn signature.
 */
package com.galvoria.client.ui.activities;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.Views.mandatoryActionCards.SignatureCard;
import com.galvoria.client.ui.actions.views.SignatureViewWithTouchPointsDetection;
import com.galvoria.client.ui.interfaces.OnShiftExecutable;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.models.configuration.TaskAction;

public final class ShiftRunnable implements OnShiftExecutable {
    // selects which of the actions below execute() runs
    public final int kind;
    public final Object target;

    public ShiftRunnable(SignatureCard card) {
        this.kind = 2;
        this.target = card;
    }

    /**
     * kind should be 0 or 1 here, because any other value reaches the signature branch and its
     * cast to SignatureCard.
     */
    public ShiftRunnable(UpdateInventoryActivity activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override // com.galvoria.client.ui.interfaces.OnShiftExecutable
    public final void execute() {
        if (kind == 0) {
            UpdateInventoryActivity activity = (UpdateInventoryActivity) this.target;
            activity.showProgress(true);
            activity.getApp().getSDKClientInstance().getTaskFetcher().getOpenTasks();
        } else if (kind == 1) {
            UpdateInventoryActivity activity = (UpdateInventoryActivity) this.target;
            activity.showInventoryErrorDialog(R.string.inventory_list_update, new InventoryDialogListener(activity));
        } else {
            SignatureCard card = (SignatureCard) this.target;
            // Queued messages with what value 1 are cleared from the card's handler first, even
            // when the signature view turns out to be missing.
            card.handler.removeMessages(1);
            if (card.signatureView == null) {
                ActionMonitor.getInstance().onError("SignatureCard", "onDoneClicked called when signatureView is null");
                return;
            }
            // A view with no signature yields a null bitmap, which leads to the failure toast
            // below; touch points come only from the touch-detecting view subclass and are null
            // otherwise.
            Bitmap bitmap = card.signatureView.hasSignature() ? card.signatureView.getBitmap() : null;
            String formattedTouchPoints = card.signatureView instanceof SignatureViewWithTouchPointsDetection ? ((SignatureViewWithTouchPointsDetection) card.signatureView).getFormattedTouchPoints() : null;
            if (bitmap == null) {
                ToastUtil.showToast(card.getContext(), BringgResources.INSTANCE.getString(R.string.failed_to_save_signature), Toast.LENGTH_SHORT);
                ActionMonitor.getInstance().onError("failed to save signature", "Image could not be saved");
            } else if (card.taskActionItem == null) {
                ActionMonitor.getInstance().onError("SignatureCard", "onDoneClicked take signature card has no actionItem, can't submit the signature without it");
                // Without an action item the signature cannot be submitted, so the card shows an
                // error and the drawing is kept.
                card.displayErrorMessage(TaskAction.TAKE_SIGNATURE, 3);
            } else {
                // The view is cleared only on this success path, before the listener receives the
                // bitmap, the touch points and the sharing flag.
                card.signatureView.clear();
                card.interactionListener.onTakingSignatureSuccess(card.taskActionItem, bitmap, formattedTouchPoints, card.shouldBeSharedWithCustomer());
            }
        }
    }
}
