/*
 * Turns callback values into screen actions for one of two activities. The constructor picks the
 * mode: kind 0 handles answers from the group-mode confirm dialog on the drawer scan activity.
 * Kind 1 handles start-shift progress updates on a shift-aware activity. invoke checks kind, casts
 * the stored target and the argument back to the types for that mode, and calls methods on the
 * activity. Most start-shift error codes end with onShiftStartFailed. Some error codes open
 * another screen instead.
 */
package com.galvoria.client.ui.activities;

import android.content.Intent;
import android.widget.Toast;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.dialogs.GroupModeConfirmDialog;
import com.galvoria.client.ui.fragments.AnotherDeviceDialog;
import com.galvoria.client.ui.fragments.DriverActionsFragment;
import com.galvoria.client.ui.shift.StartShiftProgress;
import com.galvoria.client.ui.shift.form.StartShiftFormActivity;
import com.galvoria.client.util.AppMigrationHelper;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.enums.DriverActionRule;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements the raw Function1, so invoke takes and returns Object. Each caller must pass the
 * argument type that matches the constructor it used, or the cast in invoke throws
 * ClassCastException.
 */
public final class ActivityActionHandler implements Function1 {
    /**
     * Only the constructors set this: 0 for the dialog mode and 1 for the shift mode. invoke's
     * default branch takes every value other than 0.
     */
    public final int kind;
    /**
     * The activity the callback acts on. Its runtime type depends on kind and is cast back in
     * invoke.
     */
    public final Object target;

    public ActivityActionHandler(DrawerScanWithModesActivity drawerScanWithModesActivity) {
        this.kind = 0;
        this.target = drawerScanWithModesActivity;
    }
    public ActivityActionHandler(ShiftAwareActivity shiftUIComponent) {
        this.kind = 1;
        this.target = shiftUIComponent;
    }

    @Override
    public final Object invoke(Object object) {
        switch (kind) {
            case 0: {
                DrawerScanWithModesActivity drawerScanWithModesActivity = (DrawerScanWithModesActivity)target;
                GroupModeConfirmDialog.DialogAction dialogAction = (GroupModeConfirmDialog.DialogAction)object;
                // A null dialogAction would throw NullPointerException here, because Java switches
                // on enums that way.
                switch (dialogAction) {
                    case BUTTON_POSITIVE: {
                        drawerScanWithModesActivity.initializeGroupMode();
                    } break;
                    case BUTTON_NEGATIVE: {
                        drawerScanWithModesActivity.dismiss();
                    } break;
                    // Any dialog action other than positive or negative is ignored, and Unit is
                    // still returned.
                    default: {
                        // do nothing
                    } break;
                }
                // Function1 must return a value, so both branches return Unit.INSTANCE.
                return Unit.INSTANCE;
            }
            default: {
                ShiftAwareActivity shiftUIComponent = (ShiftAwareActivity)target;
                StartShiftProgress startShiftProgress = (StartShiftProgress)object;
                // The progress value is matched by subclass with instanceof. A value of any other
                // type matches no branch and has no effect.
                if (startShiftProgress instanceof StartShiftProgress.Success) {
                    BringgLog.info(LogTag.START_SHIFT, "shift started after start shift from dialog");
                    // On success, the progress and retry UI are hidden before onShiftStarted runs.
                    shiftUIComponent.hideEndShiftProgress();
                    shiftUIComponent.hideEndShiftRetry();
                    shiftUIComponent.onShiftStarted();
                } else if (startShiftProgress instanceof StartShiftProgress.Canceled) {
                    shiftUIComponent.hideEndShiftProgress();
                    shiftUIComponent.onShiftStartCanceled();
                } else if (startShiftProgress instanceof StartShiftProgress.RequestInProgress) {
                    // The flag is set before the progress indicator with the starting-shift text
                    // is shown.
                    shiftUIComponent.endShiftInProgress = true;
                    shiftUIComponent.getApp().showProgress(shiftUIComponent, BringgResources.INSTANCE.getString(R.string.starting_shift), false);
                } else if (startShiftProgress instanceof StartShiftProgress.Error) {
                    // The progress is hidden first, so every error case below starts with it
                    // closed.
                    shiftUIComponent.hideEndShiftProgress();
                    StartShiftProgress.ErrorCode error = ((StartShiftProgress.Error)startShiftProgress).getError();
                    // A null error code would throw NullPointerException, because Java switches on
                    // enums that way.
                    switch (error) {
                        case NOT_LOGGED_IN: {
                            // The failure callback runs before the login screen opens.
                            shiftUIComponent.onShiftStartFailed();
                            shiftUIComponent.startLoginActivity();
                        } break;
                        case NO_CONNECTION: {
                            ToastUtil.showToast(shiftUIComponent, BringgResources.INSTANCE.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
                            shiftUIComponent.onShiftStartFailed();
                        } break;
                        case PACKAGE_MIGRATION_REQUIRED: {
                            // A new migration helper is built on each call, from the app's SDK
                            // instance.
                            AppMigrationHelper migrationHelper = new AppMigrationHelper(shiftUIComponent.getApp().getSdkInstance());
                            migrationHelper.handleAppMigrationIfNeeded(shiftUIComponent);
                            shiftUIComponent.onShiftStartFailed();
                        } break;
                        // This case, REQUIRED_ACTIONS and ANOTHER_DEVICE do not call
                        // onShiftStartFailed. They open another screen instead. Here, the form's
                        // result comes back through REQUEST_CODE_START_SHIFT_FORM.
                        case PRE_CONDITIONS_REQUIRED: {
                            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.start_shift, "startShift(): shift has preconditions. starting StartShiftFormActivity");
                            shiftUIComponent.startActivityForResult(new Intent(shiftUIComponent, StartShiftFormActivity.class), Consts.RequestCodes.REQUEST_CODE_START_SHIFT_FORM);
                        } break;
                        case REQUIRED_ACTIONS: {
                            // The fragment gets the before-start-shift rule, the start-shift
                            // title, the logo URL from the app config, and the main container id.
                            DriverActionsFragment fragment = DriverActionsFragment.newInstance(DriverActionRule.BEFORE_START_SHIFT, BringgResources.INSTANCE.getString(R.string.start_shift), shiftUIComponent.getApp().getConfig().getLogoUrl(), shiftUIComponent.getMainContainerViewId());
                            // The fragment is added over the main container and pushed on the back
                            // stack, both under the same tag, so a back press removes it.
                            shiftUIComponent.getSupportFragmentManager().beginTransaction().add(shiftUIComponent.getMainContainerViewId(), fragment, "DriverActionsFragment").addToBackStack("DriverActionsFragment").setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).commit();
                        } break;
                        case ANOTHER_DEVICE: {
                            // The dialog is kept in the activity's field so the activity can reach
                            // it later.
                            shiftUIComponent.anotherDeviceDialog = AnotherDeviceDialog.newInstance();
                            shiftUIComponent.getSupportFragmentManager().beginTransaction().addToBackStack(null).add(shiftUIComponent.getMainContainerViewId(), shiftUIComponent.anotherDeviceDialog, "another device").commit();
                        } break;
                        case OUTSIDE_FROM_TEAM_LOCATION: {
                            // Each alert shows with a null title and only a message. This case,
                            // the two time-of-day cases and REMOTE_ERROR differ only in the
                            // message text.
                            DialogUtil.showAlert(shiftUIComponent, null, BringgResources.INSTANCE.getString(R.string.start_shift_failed_by_distance));
                            shiftUIComponent.onShiftStartFailed();
                        } break;
                        case OUTSIDE_TEAM_LOCATION_AND_NOT_ALLOWED_BY_TIME_OF_DAY: {
                            DialogUtil.showAlert(shiftUIComponent, null, BringgResources.INSTANCE.getString(R.string.start_shift_failed_by_distance_and_time));
                            shiftUIComponent.onShiftStartFailed();
                        } break;
                        case NOT_ALLOWED_BY_TIME_OF_DAY: {
                            DialogUtil.showAlert(shiftUIComponent, null, BringgResources.INSTANCE.getString(R.string.start_shift_failed_by_time));
                            shiftUIComponent.onShiftStartFailed();
                        } break;
                        case REMOTE_ERROR: {
                            DialogUtil.showAlert(shiftUIComponent, null, BringgResources.INSTANCE.getString(R.string.start_shift_failed));
                            shiftUIComponent.onShiftStartFailed();
                        } break;
                        // Any other error code does nothing beyond hiding the progress above.
                        default:
                            break;
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
