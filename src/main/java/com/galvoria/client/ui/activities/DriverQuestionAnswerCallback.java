/*
 * Collects a driver's answers to a question item and decides when to submit them. Each answer is
 * appended to a shared list. A null answer ends the question at once: the item is marked done and
 * the list is submitted with the item's rule. A real answer hands off to DriverActionHandler for
 * the follow-up action and registers a second instance as the activity's actionDoneCallback.
 * submitAnsweredQuestions later clears that callback, submits the same list and marks the item
 * done.
 */
package com.galvoria.client.ui.activities;

import androidx.fragment.app.Fragment;

import com.galvoria.client.controllers.actions.driver.DriverActionHandler;
import com.galvoria.client.ui.fragments.DriverActionsFragment;
import com.galvoria.client.ui.fragments.DriverQuestionDialog;

import evlaria.models.QuestionResult;
import evlaria.models.configuration.DriverActionItem;
import evlaria.models.enums.DriverActionRule;

import java.util.ArrayList;

public final class DriverQuestionAnswerCallback
        implements
        DriverQuestionDialog.Callback,
        ShiftAwareActivity.ActionDoneCallback {

    public final ShiftAwareActivity shiftActivity;
    public final DriverActionItem item;
    public final ArrayList answers;

    public DriverQuestionAnswerCallback(ShiftAwareActivity activity, DriverActionItem item, ArrayList answers
    ) {
        this.shiftActivity = activity;
        this.item = item;
        this.answers = answers;
    }


    @Override
    public void onAnswerClicked(DriverActionItem driverActionItem) {
        // A null answer is stored with id 0, so the question still gets an entry in the submitted
        // list.
        answers.add(new QuestionResult(item.getId(), driverActionItem == null ? 0L : driverActionItem.getId()));
        if (driverActionItem == null) {
            shiftActivity.markActionDone(item.getRule(), item);
            DriverActionRule rule = item.getRule();
            shiftActivity.getUserStateActionsSubmitter().submitQuestionResults(answers, rule);
        } else {
            Fragment topFragment = shiftActivity.getTopFragment();
            // If the top fragment is not a DriverActionsFragment, the answer is recorded but
            // nothing is submitted and no follow-up runs.
            if (topFragment instanceof DriverActionsFragment) {
                ArrayList actions = new ArrayList<>(shiftActivity.getAllActionsByRule(driverActionItem.getRule()));
                new DriverActionHandler((DriverActionsFragment) topFragment).handleActionClicked(actions, driverActionItem, answers);
                // A callback is registered only when none is pending, so an earlier one is kept.
                // The same list object is passed on, so answers added later reach it.
                if (shiftActivity.actionDoneCallback == null) {
                    shiftActivity.actionDoneCallback = new DriverQuestionAnswerCallback(shiftActivity, answers, item);
                }
            }
        }
    }



    //implementation of ShiftAwareActivity.ActionDoneCallback

    public DriverQuestionAnswerCallback(ShiftAwareActivity activity, ArrayList answers, DriverActionItem item) {
        this.shiftActivity = activity;
        this.answers = answers;
        this.item = item;
    }

    @Override
    public void submitAnsweredQuestions() {
        // Cleared before submitting, so a later answer can register a fresh callback.
        shiftActivity.actionDoneCallback = null;
        DriverActionRule rule = item.getRule();
        shiftActivity.getUserStateActionsSubmitter().submitQuestionResults(answers, rule);
        shiftActivity.markActionDone(item.getRule(), item);
    }



}
