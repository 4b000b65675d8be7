/*
 * Both branches first dismiss the close tasks dialog, then pass the same four intent extras to the
 * answer callback the closing interactor currently holds. They clear the interactor's answer state
 * only when such a callback exists. The clicked button index is ignored, so the choice rests
 * entirely on the actionType fixed at construction.
 */
package com.galvoria.client.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvoria.client.controllers.AppRunClosingInteractor;

import evlaria.location.regiondetection.AnswerCloseRunCallback;

/**
 * Reports the driver's answer to the close run dialog: action type 0 keeps the run, any other ends it.
 */
public final class CloseRunDialogClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final AppRunClosingInteractor closingInteractor;
    /**
     * Supplies the geo type, the timestamps and the home id reported with the answer; a missing
     * long extra reads as 0 and a missing geo type as null.
     */
    public final Intent intent;
    public final int actionType;

    public CloseRunDialogClickListener(BaseActivity activity, AppRunClosingInteractor closingInteractor, Intent intent, int actionType) {
        this.activity = activity;
        this.closingInteractor = closingInteractor;
        this.intent = intent;
        this.actionType = actionType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (actionType) {
            case 0:
                activity.dismissCloseTasksDialog();
                // The callback is fetched at click time, so if none is set, nothing is reported
                // and the answer state is not reset.
                AnswerCloseRunCallback answerCloseRunCallback = closingInteractor.getAnswerCloseRunCallback();
                if (answerCloseRunCallback != null) {
                    answerCloseRunCallback.reportUserClickedKeepRun(
                            intent.getStringExtra("extra_geo_type"),
                            intent.getLongExtra("extra_time_stamp", 0),
                            intent.getLongExtra("extra_home_id", 0),
                            intent.getLongExtra("extra_time_dialog_displayed", 0)

                    );
                    closingInteractor.resetCloseRunAnswerParam();
                }
                break;
            default:
                // Any actionType other than 0, such as 1 or -1, lands here and reports that the
                // run ended.
                activity.dismissCloseTasksDialog();
                AnswerCloseRunCallback answerCloseRunCallback1 = closingInteractor.getAnswerCloseRunCallback();
                if (answerCloseRunCallback1 != null) {
                answerCloseRunCallback1.reportUserClickedEndRun(

                        intent.getStringExtra("extra_geo_type"),
                        intent.getLongExtra("extra_time_stamp", 0),
                        intent.getLongExtra("extra_home_id", 0),
                        intent.getLongExtra("extra_time_dialog_displayed", 0)
                );
                closingInteractor.resetCloseRunAnswerParam();
            }
        }
    }
}
