package handlers;

import com.galvoria.client.ui.activities.ShiftAwareActivity;
import com.galvoria.client.ui.shift.StartShiftDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Answer of the "must be on shift" dialog: the positive button starts the shift (the pending
 * action runs once it has started); any other answer drops the pending action.
 */
public final class StartShiftDialogActionHandler implements Function1<StartShiftDialog.DialogAction, Unit> {
    public final ShiftAwareActivity activity;

    public StartShiftDialogActionHandler(ShiftAwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Unit invoke(StartShiftDialog.DialogAction action) {
        if (action == StartShiftDialog.DialogAction.BUTTON_POSITIVE) {
            activity.startShift();
        } else {
            activity.pendingShiftAction = null;
        }
        return Unit.INSTANCE;
    }
}
