/*
 * Routes one event to one of three activities, chosen by the constructor that built the handler.
 * Type 0 handles drawer events for a DrawerActivity, type 1 handles a merge-tasks confirm dialog
 * choice for a DrawerScanWithModesActivity, and type 2 passes a cancel-task result to
 * TaskActivity. The target is stored as Object and cast back in invoke according to type, so type
 * and target are always set together by one constructor. Every branch returns Unit.INSTANCE, as a
 * Kotlin one-argument function returning Unit requires.
 */
package com.galvoria.client.ui.activities;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.ui.actions.viewmodels.CancelTaskViewModel;
import com.galvoria.client.ui.dialogs.MergeTasksConfirmDialog;
import com.galvoria.client.ui.drawer.DrawerEvent;
import com.galvoria.client.util.WayPointActionHandler;

import evlaria.logging.BringgLog;
import evlaria.tasks.CreateTaskRequest;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ActivityEventHandler implements Function1 {

	/**
	 * Selects the invoke branch: 0, 1, or any other value (2 from the TaskActivity constructor)
	 * for the default branch.
	 */
	public final int type;

	public final Object target;

	@Override
	public final Object invoke(Object obj) {
		switch (this.type) {
			case 0: {
				DrawerActivity activity = (DrawerActivity) this.target;
				DrawerEvent event = (DrawerEvent) obj;
				Objects.requireNonNull(activity);
				if (event instanceof DrawerEvent.ItemClick) {
					activity.selectDrawerItem(((DrawerEvent.ItemClick) event).getItem());
				} else if (event instanceof DrawerEvent.SwitchShiftState) {
					activity.switchShiftState(((DrawerEvent.SwitchShiftState) event).isOnShift());
				} else if (event instanceof DrawerEvent.ProfilePictureClick) {
					// The receiver is stored in the activity's localReceiver field, replacing any
					// earlier value, and is registered before the profile picture flow starts so
					// an image-updated broadcast that flow triggers can be received.
					activity.localReceiver = new DriverImageReceiver(activity);
					LocalBroadcastManager.getInstance(activity).registerReceiver(activity.localReceiver, new IntentFilter("user_profile_image_updated"));
					WayPointActionHandler.takeProfilePicture(activity, activity.getApp().getPermissionsManager());
				} else if (event instanceof DrawerEvent.Close) {
					activity.closeDrawer();
				}
				return Unit.INSTANCE;
			}
			case 1: {
				DrawerScanWithModesActivity drawerScanWithModesActivity = (DrawerScanWithModesActivity) this.target;
				MergeTasksConfirmDialog.DialogAction dialogAction = (MergeTasksConfirmDialog.DialogAction) obj;
				Objects.requireNonNull(drawerScanWithModesActivity);
				// Only the positive button starts a merge, and any other action changes nothing.
				// The progress indicator is shown before groupOrders, which gets a request from an
				// empty builder and a DrawerTaskCreateCallback bound to the same activity.
				if (dialogAction == MergeTasksConfirmDialog.DialogAction.BUTTON_POSITIVE) {
					BringgLog.info("DrawerScanWithModesActivity", "merge tasks button clicked");
					drawerScanWithModesActivity.getApp().showProgress(drawerScanWithModesActivity);
					drawerScanWithModesActivity.groupOrders(new CreateTaskRequest.Builder().build(), new DrawerTaskCreateCallback(drawerScanWithModesActivity));
				}
				return Unit.INSTANCE;
			}
			default: {
				TaskActivity taskActivity = (TaskActivity) this.target;
				CancelTaskViewModel.CancelTaskResult cancelTaskResult = (CancelTaskViewModel.CancelTaskResult) obj;
				taskActivity.handleCancelTaskResult(cancelTaskResult);
				return Unit.INSTANCE;
			}
		}
	}

	public ActivityEventHandler(DrawerActivity drawerActivity) {
		this.type = 0;
		this.target = drawerActivity;
	}

	public ActivityEventHandler(DrawerScanWithModesActivity drawerScanWithModesActivity) {
		this.type = 1;
		this.target = drawerScanWithModesActivity;
	}

	public ActivityEventHandler(TaskActivity taskActivity) {
		this.type = 2;
		this.target = taskActivity;
	}
}
