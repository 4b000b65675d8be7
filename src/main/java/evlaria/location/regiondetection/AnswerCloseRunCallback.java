/*
 * Interface for reporting what happened to a prompt tied to an audit id and a smart-alert trigger
 * time: dismissed on leaving home, skipped because there are no tasks, or a keep-run or end-run
 * click, each with timestamps.
 */
package evlaria.location.regiondetection;

public interface AnswerCloseRunCallback {

	void reportDismissedOnLeftHome(String auditId, long smartAlertTriggeredTime, long alertDisplayedTimestamp, long displayDuration);

	void reportDidNotDisplayDialogBecauseThereAreNoTasks(String auditId, long smartAlertTriggeredTime, long skippedTimestamp);

    void reportUserClickedKeepRun(String auditId, long smartAlertTriggeredTime, long currentTimestamp, long displayDuration);

	void reportUserClickedEndRun(String auditId, long smartAlertTriggeredTime, long currentTimestamp, long displayDuration);
}
