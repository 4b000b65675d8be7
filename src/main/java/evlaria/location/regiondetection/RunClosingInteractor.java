/*
 * The ask call passes the geofence type, the entrance time and the home id, and it answers through
 * the callback; getTimeDialogDisplayed gives the time the dialog was shown.
 */
package evlaria.location.regiondetection;

import androidx.annotation.NonNull;

/**
 * Asks the driver whether to close the run after getting home, and withdraws the question when the
 * driver leaves home first.
 */
public interface RunClosingInteractor {

    void askIfNeedToCloseRun(@NonNull String geoType, long geofenceEntranceTime, long homeId, @NonNull AnswerCloseRunCallback answerCloseRunCallback);

    void dismissNeedToCloseRunPopup();

    long getTimeDialogDisplayed();
}
