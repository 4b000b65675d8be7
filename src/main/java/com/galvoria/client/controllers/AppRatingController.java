/*
 * Decides when to offer a rate-the-app dialog and keeps the user's answers in shared preferences.
 * onAppOpen clears the rated flag and restarts the waiting period when the stored app_version
 * differs from the fixed value this code writes, and it records a first open time if none is
 * stored. showDialogIfNeeded then shows the dialog once the configured number of days has passed
 * since that time. The dialog's listener writes the answer back: a rating sets app_already_rated,
 * Later restarts the waiting period, and No thanks sets no_display_dialog_selected, which stops
 * both paths. The ratingDialog field is shared state that stops a second dialog from opening over
 * the first.
 */
package com.galvoria.client.controllers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.Views.RateAppView;
import com.galvoria.client.ui.activities.ForegroundAwareActivity;
import com.galvoria.client.ui.login.LoginActivity;
import com.galvoria.client.util.Utils;

import evlaria.logging.BringgLog;
import evlaria.providers.ConfigProvider;
import evlaria.storage.kvs.SharedPreferencesWrapper;

import java.util.concurrent.TimeUnit;

/**
 * Controller to check if app need to show dialog asking to rate the app, when user open the app.
 */
public class AppRatingController {

    public static final String TAG = "AppRatingController";

    public final Context context;
    public final SharedPreferencesWrapper preferences;
    public Dialog ratingDialog;
    public final ConfigProvider configProvider;

    public AppRatingController(Context context, SharedPreferencesWrapper preferences, ConfigProvider configProvider) {
        this.preferences = preferences;
        this.context = context;
        this.configProvider = configProvider;
    }

    @VisibleForTesting
    public void dismissRateAppDialog() {
        // Only a dialog that is still showing is dismissed and released; a dialog that failed to
        // show stays referenced until the next one replaces it.
        if (ratingDialog != null && ratingDialog.isShowing()) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
    }

    public void saveFirstTimeAppOpen() {
        // Both onAppOpen and onLaterClicked call this, so overwriting the value restarts the
        // waiting period counted in showDialogIfNeeded.
        preferences.edit().putLong("first_time_app_open", System.currentTimeMillis()).apply();
    }

    public void onAppOpen() {
        if (configProvider.getConfiguration().isAppRatingDisable()) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.AppRating, "onAppOpen App rating disable = false");
            return;
        }

        if (!Utils.isStoreVersion(context)) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.AppRating, "onAppOpen isStoreVersion = false");
            return;
        }

        if (preferences.getBoolean("no_display_dialog_selected", false)) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.AppRating, "onAppOpen isUserSelectNotRate = true");
            return;
        }

        // On a fresh install getInt returns the default 0, which differs from the constant, so the
        // first open also takes this branch and stores the start time.
        boolean isUpdateApp = 1929019021 != preferences.getInt("app_version", 0);
        if (isUpdateApp) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.AppRating, "onAppOpen version code changed");
            // Clearing app_already_rated means a user who rated before is asked again after the
            // stored value changes, but a no_display_dialog_selected choice is kept and still
            // blocks the dialog.
            preferences.edit().putBoolean("app_already_rated", false).apply();
            preferences.edit().putInt("app_version", 1929019021).apply();
            saveFirstTimeAppOpen();
        } else if (preferences.getLong("first_time_app_open", 0) == 0) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.AppRating, "onAppOpen first time set currentTimeMillis = " + System.currentTimeMillis());
            saveFirstTimeAppOpen();
        }
    }

    public void ratingAppInGooglePlay() {
        Utils.startGooglePlayActivity(context, context.getPackageName());
    }

    public void sendFeedback(@NonNull ForegroundAwareActivity activity) {
        final String feedbackEmail = configProvider.getConfiguration().getFeedbackEmail();
        Utils.sendSupportEmail((BringgApp) activity.getApplication(), activity, feedbackEmail, "Feedback: Android Client", null);
    }


    public void showDialogIfNeeded(ForegroundAwareActivity activity) {
        if (configProvider.getConfiguration().isAppRatingDisable()) {
            return;
        }
        if (!activity.isInForeground()) {
            return;
        }
        if (ratingDialog != null && ratingDialog.isShowing()) {
            // The dialog is already showing
            return;
        }
        if (!Utils.isStoreVersion(context)) {
            return;
        }
        if (preferences.getBoolean("no_display_dialog_selected", false)) {
            return;
        }
        if (preferences.getBoolean("app_already_rated", false)) {
            return;
        }

        int appRatingDays = configProvider.getConfiguration().getDaysToReviewDriverApp();
        long firstTimeAppOpen = preferences.getLong("first_time_app_open", 0);
        // For example, with 7 days configured and a start time stored 8 days ago, the elapsed
        // 691200000 ms exceeds 604800000 ms, so the dialog is shown. A day count of zero or less,
        // or a start time of 0, turns the dialog off. The int days value is multiplied by a long,
        // so the product is computed as a long.
        boolean isShowDialog = appRatingDays > 0 && firstTimeAppOpen > 0 && (System.currentTimeMillis() - firstTimeAppOpen > appRatingDays * TimeUnit.DAYS.toMillis(1));
        if (isShowDialog) {
            // This test runs only after the timing test passes, and a finishing activity is logged
            // as an error rather than given a dialog.
            if (!activity.isActive()) {
                ActionMonitor.getInstance().onError(TAG, "showDialog() call when activity is finishing");
                return;
            }

            // The login screen never shows the dialog, even when every other condition holds.
            if (activity instanceof LoginActivity) {
                return;
            }

            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.AppRating, "showDialog");
            showRateAppDialog(activity);

        }
    }

    public void showRateAppDialog(@NonNull final ForegroundAwareActivity activity) {
        RateAppView rateAppView = new RateAppView(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(rateAppView);
        // The field is assigned before show() so that dismissRateAppDialog and the isShowing check
        // in showDialogIfNeeded can see this dialog.
        ratingDialog = builder.create();
        rateAppView.setRateAppViewListener(new RateAppView.RateAppViewListener() {

            @Override
            public void onAppRated(int rate) {
                dismissRateAppDialog();
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.AppRating, "onAppRated stars = " + rate);
                preferences.edit().putBoolean("app_already_rated", true).apply();
                // Ratings of 4 or 5 open the store page, and 1 to 3 open a feedback email to the
                // configured address.
                if (rate >= 4) {
                    ratingAppInGooglePlay();
                } else {
                    sendFeedback(activity);
                }
            }

            @Override
            public void onLaterClicked() {
                dismissRateAppDialog();
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.AppRating, "onLaterClicked");
                // Later restarts the waiting period, so the dialog comes back only after another
                // full configured period.
                saveFirstTimeAppOpen();
            }

            @Override
            public void onNoThanksClicked() {
                dismissRateAppDialog();
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.AppRating, "onNoThanksClicked");
                preferences.edit().putBoolean("no_display_dialog_selected", true).apply();
            }
        });

        // A failure to show is logged and not rethrown; ratingDialog then holds a dialog that is
        // not showing, so a later showDialogIfNeeded call is not blocked.
        try {
            ratingDialog.show();
        } catch (Throwable e) {
            BringgLog.error(TAG, "failed to show rate dialog\n" + evlaria.util.Utils.stackTraceToString(e));
        }
    }

}
