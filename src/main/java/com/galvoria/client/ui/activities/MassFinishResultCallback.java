/*
 * Receives the result of finishing the tasks before a shift action. On success it goes on with the
 * drawer activity's shift action for the stored route code and name. On failure it logs the whole
 * result and shows a long toast, and the shift action does not run.
 */
package com.galvoria.client.ui.activities;

import android.widget.Toast;

import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.content.ResultCallback;
import evlaria.driver.model.result.MassFinishTasksResult;
import evlaria.logging.BringgLog;

public final class MassFinishResultCallback implements ResultCallback<MassFinishTasksResult> {

  public final DrawerActivity.ShiftClickListener drawerListener;
  public final int routeCode;
  public final String routeName;

  public MassFinishResultCallback(DrawerActivity.ShiftClickListener drawerListener, int routeCode,
      String routeName) {
    this.drawerListener = drawerListener;
    this.routeCode = routeCode;
    this.routeName = routeName;
  }

  @Override
  public void onResult(final MassFinishTasksResult result) {
    if (result.getSuccess()) {
      drawerListener.drawerActivity.handleShiftAction(routeCode, routeName);
    } else {
      BringgLog.error("DrawerActivity", "error completing tasks before end shift, result=" + result);
      ToastUtil.showToast(drawerListener.drawerActivity, "Couldn't finish shift, some tasks failed to finish", Toast.LENGTH_LONG);
    }
  }
}
