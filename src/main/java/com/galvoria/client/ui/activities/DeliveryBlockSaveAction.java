/*
 * Maps the user's answer in the calendar update dialog to actions on the delivery blocks activity.
 * Yes and no each store a calendar option preference, and only yes also changes the calendar. Not
 * now stores nothing and only sets the activity's postponed flag.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.dialogs.CalendarUpdateDialog;
import com.galvoria.client.ui.preferences.DeliveryBlocksSaveOptionListPreference;

import evlaria.logging.BringgLog;
import evlaria.models.DeliveryBlock;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Handles the calendar prompt after a delivery block is saved; mode 0 (assign) adds the block to
 * the calendar, any other mode (unassign) removes it.
 */
public final class DeliveryBlockSaveAction implements Function1 {
    // 0: add the block to the calendar, otherwise remove it
    public final int mode;
    public final DeliveryBlocksActivity deliveryBlocksActivity;
    public final DeliveryBlock deliveryBlock;

    public DeliveryBlockSaveAction(DeliveryBlocksActivity deliveryBlocksActivity, DeliveryBlock deliveryBlock, int mode) {
        this.mode = mode;
        this.deliveryBlocksActivity = deliveryBlocksActivity;
        this.deliveryBlock = deliveryBlock;
    }

    @Override
    public final Object invoke(Object obj) {
        CalendarUpdateDialog.DialogAction action = (CalendarUpdateDialog.DialogAction) obj;
        switch (mode) {
            case 0:
                // Any action other than the three named ones falls to default and does nothing.
                switch (action) {
                    case BUTTON_YES:
                        deliveryBlocksActivity.saveCalendarOption(DeliveryBlocksSaveOptionListPreference.DELIVERY_BLOCKS_OPTION_YES);
                        deliveryBlocksActivity.addToCalendar(deliveryBlock);
                        break;
                    case BUTTON_NO:
                        deliveryBlocksActivity.saveCalendarOption(DeliveryBlocksSaveOptionListPreference.DELIVERY_BLOCKS_OPTION_NO);
                        break;
                    case BUTTON_NOT_NOW:
                        // Not now saves no option, so the stored preference stays unchanged and
                        // only the activity's flag records the postponement.
                        deliveryBlocksActivity.calendarPromptPostponed = true;
                        break;
                    default:
                        break;
                }
                // Unit is returned for every action because Function1 needs a value.
                return Unit.INSTANCE;
            default:
                // Every mode other than 0, not just 1, takes this branch.
                switch (action) {
                    // Same outcome mapping as mode 0, with each choice logged and the block removed
                    // from the calendar instead of added.
                    case BUTTON_YES:
                        // Only this branch logs the choice; answers given in mode 0 are not
                        // logged.
                        BringgLog.info(DeliveryBlocksActivity.TAG, "delivery blocks save option select: YES");
                        deliveryBlocksActivity.saveCalendarOption(DeliveryBlocksSaveOptionListPreference.DELIVERY_BLOCKS_OPTION_YES);
                        deliveryBlocksActivity.removeFromCalendar(deliveryBlock);
                        break;
                    case BUTTON_NO:
                        BringgLog.info(DeliveryBlocksActivity.TAG, "delivery blocks save option select: NO");
                        deliveryBlocksActivity.saveCalendarOption(DeliveryBlocksSaveOptionListPreference.DELIVERY_BLOCKS_OPTION_NO);
                        break;
                    case BUTTON_NOT_NOW:
                        BringgLog.info(DeliveryBlocksActivity.TAG, "delivery blocks save option select: NOT NOW");
                        deliveryBlocksActivity.calendarPromptPostponed = true;
                        break;
                    default:
                        break;
                }
                return Unit.INSTANCE;
        }
    }
}
