/*
 * Base activity that ties the screen to the driver's shift: starting a shift (location permission,
 * then preconditions through StartShiftViewModel), running work only once on shift, ending a shift
 * with a progress indicator and a retry banner, and handling driver actions such as photo,
 * signature, question and browser steps. startShift, onShiftStarted, onShiftStartFailed and
 * onShiftEnd form the start path, and endShift hands results back through EndShiftCallbackWrapper,
 * which always hides progress before forwarding. State shared across these calls includes
 * pendingShiftAction, the pending photo fields that survive recreation through the saved Bundle,
 * endShiftInProgress and two timers for the banner. onPostCreate must bind the banner views before
 * onResume shows them, and the end shift receiver is registered in onResume and unregistered in
 * onPause. It also starts, pauses and stops the speech recognition service, requesting the
 * microphone permission first when needed.
 */
package com.galvoria.client.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.PermissionLiveData;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.event.AnalyticsEvent;
import com.galvoria.client.ui.actions.TakeSignatureActivity;
import com.galvoria.client.ui.dialogs.FormBackPressDialog;
import com.galvoria.client.ui.dialogs.VoiceAssistanceDialog;
import com.galvoria.client.ui.form.FormFragment;
import com.galvoria.client.ui.fragments.AnotherDeviceDialog;
import com.galvoria.client.ui.fragments.DriverActionsFragment;
import com.galvoria.client.ui.fragments.DriverBrowserFragment;
import com.galvoria.client.ui.fragments.DriverQuestionDialog;
import com.galvoria.client.ui.fragments.LocationPermissionsFragment;
import com.galvoria.client.ui.interfaces.OnShiftExecutable;
import com.galvoria.client.ui.login.LoginActivity;
import com.galvoria.client.ui.shift.StartShiftDialog;
import com.galvoria.client.ui.shift.StartShiftViewModel;
import com.galvoria.client.ui.viewmodels.LocationState;
import com.galvoria.client.ui.viewmodels.LocationStateViewModel;
import com.galvoria.client.ui.voice.model.VoiceAssistancePreference;
import com.galvoria.client.ui.voice.speech.SpeechRecognitionService;
import com.galvoria.client.ui.voice.speech.SpeechRecognitionServiceController;
import com.galvoria.client.util.ImageUtil;
import com.galvoria.client.util.NotificationUtil;
import com.galvoria.client.util.UIState;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import app.callbacks.VersionUpgradeCallback;
import app.ui.listeners.ShiftAndDialogClickListener;

import evlaria.BringgSDKClient;
import evlaria.TaskActions;
import evlaria.actions.UserStateActionsSubmitter;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.QuestionActionData;
import evlaria.models.QuestionResult;
import evlaria.models.configuration.DriverActionItem;
import evlaria.models.enums.DriverActionRule;
import evlaria.models.enums.ImageType;
import evlaria.providers.ShiftStateProvider;
import evlaria.shift.EndShiftCallback;
import evlaria.util.event.EventObserver;

import app.ui.handlers.CameraEventCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;

import kotlin.Unit;

public class ShiftAwareActivity extends ForegroundAwareActivity implements FormFragment.OnFragmentInteractionListener,
        DriverActionsFragment.Listener, DriverBrowserFragment.DynamicDriverActionFragmentInteractionListener,
        SpeechRecognitionServiceController, ShiftStateProvider {
    public static final String KEY_NEXT_SCHEDULE = "next schedule";
    /**
     * The three action strings below are the filters endShiftReceiver is registered for in
     * onResume, so broadcasts with these actions reach it only while the activity is resumed.
     */
    public static final String SHIFT_ENDING_APPROVED = "shift ended successfully";
    public static final String SHIFT_ENDING_FAILED = "shift ending failed";
    public static final String SHIFT_ENDING_DELAYED = "shift ending delayed";

    /**
     * Period in milliseconds for ShiftTimerTask in showEndShiftRetry, so 10000 means the banner
     * task runs every 10 seconds.
     */
    public static final int TEXT_SWITCHER_INTERVAL = 10000;

    public BringgApp app;
    /**
     * Set together with photoUri in takePicture and consumed together for request code 11 in
     * onActivityResult; both are written to the saved Bundle so a camera launch survives activity
     * recreation.
     */
    public DriverActionItem pendingPhotoAction;
    public Uri photoUri;

    public EndShiftReceiver endShiftReceiver;
    @Nullable public AnotherDeviceDialog anotherDeviceDialog;
    @Nullable public View endShiftNotificationLayout;
    /**
     * Work queued by doWhenOnShift while the start shift dialog is open; it runs at most once in
     * onShiftStarted and is dropped on start failure, shift end or destroy.
     */
    @Nullable public OnShiftExecutable pendingShiftAction = null;
    public TextSwitcher endShiftNotificationTextSwitcher;
    public TextView endShiftNotificationCancelButton;
    /**
     * Recreated by updateEndShiftRetryView and cancelled and nulled by hideEndShiftRetry.
     */
    public CountDownTimer endShiftCountDownTimer;
    /**
     * Non-null means ShiftTimerTask is already scheduled; showEndShiftRetry uses this to avoid
     * stacking a second timer.
     */
    public Timer textSwitcherTimer;
    /**
     * Reset to 1 each time a new text timer is created in showEndShiftRetry.
     */
    public int currentTextIndex = 1;
    public long endShiftTimeLeft;

    /**
     * Written by onLocationStateChanged and read by startShift to decide whether the location
     * permissions dialog comes first.
     */
    public boolean locationPermissionGranted;
    /**
     * Consumed once by markActionDone, which casts it to DriverQuestionAnswerCallback, so any
     * value stored here must be of that type.
     */
    public ActionDoneCallback actionDoneCallback;

    public StartShiftViewModel shiftViewModel;
    /**
     * True only between endShift and hideEndShiftProgress, so stopProgress is called only when
     * this activity started the progress indicator.
     */
    public boolean endShiftInProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One receiver per activity instance; onResume registers it and onPause unregisters it.
        endShiftReceiver = new EndShiftReceiver(this);
        // Restore a photo action left pending when the activity was recreated during a camera
        // launch; -1 is the default because onSaveInstanceState writes the id only when an action
        // is pending.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photo uri");
            long pendingActionId = savedInstanceState.getLong("photo action id", -1);
            // For example, with no saved id getLong returns -1 and the lookup is skipped, leaving
            // pendingPhotoAction null.
            if (pendingActionId != -1) {
                pendingPhotoAction = getSdk().getUserStateActionsProvider().getActionById(pendingActionId);
            }
        }

        // Scoped to this activity, so the same StartShiftViewModel is returned after configuration
        // changes instead of a fresh one.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this,
                new StartShiftViewModel.Factory(getSdk()));
        shiftViewModel = viewModelProvider.get(StartShiftViewModel.class);
        // Seeds the location view model with the current shift flag, live fine location permission
        // data and location availability, then observes its state for the activity's lifetime.
        LocationStateViewModel.Factory viewModelFactory = new LocationStateViewModel.Factory(getSdk().isShiftActive(),
                new PermissionLiveData(this, Manifest.permission.ACCESS_FINE_LOCATION),
                getSdk().isLocationAvailable());
        LocationStateViewModel locationStateViewModel = new ViewModelProvider(this, viewModelFactory)
                .get(LocationStateViewModel.class);
        locationStateViewModel.getLocationState().observe(this, new LiveDataObserver(this));
    }

    @Override
    public void onDestroy() {
        // Dismiss and drop the dialog so it does not outlive the activity.
        if (anotherDeviceDialog != null) {
            anotherDeviceDialog.dismiss();
            anotherDeviceDialog = null;
        }
        // Prevents a queued action from running after this activity is gone.
        pendingShiftAction = null;
        // Also cancels both banner timers so their tasks stop with the activity.
        hideEndShiftRetry();
        super.onDestroy();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after the subclass onCreate has set its content view; layouts without this view
        // leave the field null, and every banner method then returns early.
        endShiftNotificationLayout = findViewById(R.id.end_shift_retry_view);
        if (endShiftNotificationLayout != null)
        {
            endShiftNotificationTextSwitcher = findViewById(R.id.end_shift_notification_bar_text);
            endShiftNotificationCancelButton = findViewById(R.id.end_shift_notification_bar_cancel_button);
            endShiftNotificationCancelButton.setOnClickListener(new ShiftAndDialogClickListener(this));

            // The factory must be in place before the switcher is given text, since it builds the
            // child views the switcher alternates between.
            endShiftNotificationTextSwitcher.setFactory(new TextSwitcherViewFactory(this));

            Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

            endShiftNotificationTextSwitcher.setInAnimation(in);
            endShiftNotificationTextSwitcher.setOutAnimation(out);

            // Show the banner at once if the SDK client is still waiting for a reply to an end
            // shift request.
            if (isWaitingForEndShift())
            {
                showEndShiftRetry();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (endShiftReceiver != null)
        {
            // The same receiver is registered once per action, and the single unregisterReceiver
            // call in onPause removes all three registrations.
            LocalBroadcastManager.getInstance(this).registerReceiver(endShiftReceiver, new IntentFilter(SHIFT_ENDING_APPROVED));
            LocalBroadcastManager.getInstance(this).registerReceiver(endShiftReceiver, new IntentFilter(SHIFT_ENDING_FAILED));
            LocalBroadcastManager.getInstance(this).registerReceiver(endShiftReceiver, new IntentFilter(SHIFT_ENDING_DELAYED));
        }
        // Re-sync on every resume: while an end shift reply is pending, show the banner and ask
        // the SDK client to refresh shift state; otherwise make sure the banner and its timers are
        // gone.
        if (isWaitingForEndShift())
        {
            showEndShiftRetry();
            getApp().getSDKClientInstance().refreshShiftState();
        } else {
            hideEndShiftRetry();
        }
    }

    @Override
    public void onPause()
    {
        if (endShiftReceiver != null)
        {
            //un registering the broadcast receiver
            LocalBroadcastManager.getInstance(this).unregisterReceiver(endShiftReceiver);
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // photoUri may be null here; the matching getParcelable in onCreate then restores null.
        outState.putParcelable("photo uri", photoUri);
        if (pendingPhotoAction != null) {
            outState.putLong("photo action id", pendingPhotoAction.getId());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cleared for every result so the permissions manager can request again later.
        getPermissionsManager().resetPermissionRequested();
        if (grantResults.length > 0) {
            // Walks permissions and results pairwise; for example permissions [CAMERA,
            // RECORD_AUDIO] with results [DENIED, GRANTED] starts speech recognition at index 1,
            // and all results still go to super afterwards.
            for (int index = 0; index < grantResults.length; index++) {
                String permission = permissions[index];
                int grantResult = grantResults[index];
                if (requestCode == Consts.RequestCodes.PERMISSION_CHECK_REQUEST_CODE && Manifest.permission.RECORD_AUDIO.equals(permission)
                        && grantResult == PackageManager.PERMISSION_GRANTED) {
                    startSpeechRecognitionService();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCloseClicked(@NonNull DriverActionsFragment fragment) {
        BringgLog.info(LogTag.START_SHIFT, "start shift actions dialog canceled");
        onShiftStartCanceled();
        removeFragment(fragment);
    }

    /**
     * Runs the executable now if on shift; otherwise keeps only the latest one, so a second call
     * before the shift starts replaces the first, and opens the start shift dialog whose action
     * events go to CameraEventCallback.
     */
    public void doWhenOnShift(@NonNull OnShiftExecutable executable) {
        // Nothing is queued or shown while the activity is finishing.
        if (isActivityFinishing()) {
            return;
        }
        if (getStateManager().isOnShift()) {
            executable.execute();
            return;
        }
        pendingShiftAction = executable;
        StartShiftDialog.Companion.show(getSupportFragmentManager()).getAction()
                .observe(this, new EventObserver<>(new CameraEventCallback(this)));
    }

    @CallSuper
    public void onShiftStarted() {
        // Runs the queued work once and clears it, so a later onShiftStarted does not repeat it.
        if (pendingShiftAction != null) {
            ToastUtil.showToast(this, BringgResources.INSTANCE.getString(R.string.shift_started_toast), Toast.LENGTH_SHORT);
            pendingShiftAction.execute();
            pendingShiftAction = null;
        }

        // Offers an upgrade dialog with VersionUpgradeCallback for the positive choice and no
        // callback for the negative one.
        if (getApp().getVersionChecker().shouldSuggestUpgrade())
        {
            BringgResources resources = BringgResources.INSTANCE;
            DialogUtil.createDecisionDialog(ShiftAwareActivity.this, resources.getString(R.string.suggest_version_upgrade_title),
                    resources.getString(R.string.suggest_version_upgrade_message), resources.getString(R.string.common_google_play_services_update_button),
                    resources.getString(R.string.dialog_not_now), new VersionUpgradeCallback(this), null);
        }

        // Both the view model and the state manager are told the shift started, on every call
        // including the already-on-shift path from startShift.
        shiftViewModel.onShiftStarted();
        getStateManager().onShiftStarted();

        // Dialog cleanup and the voice assistance prompt happen only while isInForeground() is
        // true.
        if (isInForeground())
        {
            // dismiss dialogs
            hideEndShiftProgress();
            if (anotherDeviceDialog != null) {
                anotherDeviceDialog.dismiss();
                anotherDeviceDialog = null;
            }

            if(getApp().getVoiceAssistancePreference().isAsk()) {
                showVoiceAssistanceDialog();
            }
        }
    }

    @CallSuper
    public void onShiftStartFailed()
    {
        // Dropping the queued action means it will not run if a later start succeeds.
        hideEndShiftProgress();
        pendingShiftAction = null;
    }

    @CallSuper
    public void onShiftStartCanceled()
    {
        // Cancel shares all of onShiftEnd's cleanup.
        onShiftEnd();
    }

    @CallSuper
    public void onShiftEnd()
    {
        // Clears queued work, closes the location dialog, tells the view model, and stops any
        // progress this activity started.
        pendingShiftAction = null;
        dismissLocationPermissionsDialog();
        shiftViewModel.onShiftEnded();
        hideEndShiftProgress();
        // The banner stays only while an end shift reply is pending and the connection is offline;
        // in every other case it is hidden and speech recognition stopped (showEndShiftRetry stops
        // it too).
        if (isWaitingForEndShift() && !getApp().isConnectionStatusOnline())
            showEndShiftRetry();
        else {
            hideEndShiftRetry();
            stopSpeechRecognitionService();
        }
    }

    public void startLoginActivity()
    {
        // Same as the Intent overload with no data or extras to forward.
        startLoginActivity(null);
    }

    public void startLoginActivity(@Nullable Intent intent) {
        // Mark the UI as on the login screen before launching it.
        getApp().getUiController().uiState = UIState.login_screen;

        Intent intentLogin = new Intent(ShiftAwareActivity.this, LoginActivity.class);
        // CLEAR_TOP with NEW_TASK brings LoginActivity to the top of its task, and finish below
        // removes this activity.
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Forwards the incoming intent's data URI and extras, when present, so the login screen
        // receives them.
        if (intent != null)
        {
            if (intent.getData() != null)
            {
                intentLogin.setData(intent.getData());
            }
            if (intent.getExtras() != null)
                intentLogin.putExtras(intent.getExtras());
        }
        startActivity(intentLogin);

        finish();
    }

    @Override
    public void onFormSubmitted(@NonNull FormFragment fragment) {
        // The fragment is removed first; if the form belonged to a driver action, that action is
        // then marked done under its own rule.
        removeFragment(fragment);
        DriverActionItem driverAction = fragment.getDriverActionItem();
        if (driverAction != null) {
            markActionDone(driverAction.getRule(), driverAction);
        }
    }

    /**
     * Hides the banner and cancels and nulls both timers; nulling textSwitcherTimer lets
     * showEndShiftRetry schedule a fresh one, and repeat calls find nulls and do nothing more.
     */
    public void hideEndShiftRetry()
    {
        if (endShiftNotificationLayout != null)
        {
            endShiftNotificationLayout.setVisibility(View.GONE);
        }
        if (textSwitcherTimer != null)
        {
            textSwitcherTimer.cancel();
            textSwitcherTimer = null;
        }
        if (endShiftCountDownTimer != null)
        {
            endShiftCountDownTimer.cancel();
            endShiftCountDownTimer = null;
        }
    }

    /**
     * Three paths: already on shift goes straight to onShiftStarted; without location permission
     * the permissions dialog is shown first; otherwise preconditions run through the view model.
     */
    public void startShift()
    {
        if (getStateManager().isOnShift())
        {
            onShiftStarted();
        }
        else if (!locationPermissionGranted)
        {
            LocationPermissionsFragment fragment = new LocationPermissionsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The listener is not recursive (false), so it sees only fragments of this manager,
            // and it unregisters itself after the first view destroyed event it receives.
            fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    super.onFragmentViewDestroyed(fm, f);
                    // Continue to the view model only if the shift did not start while the dialog
                    // was open.
                    if (f instanceof LocationPermissionsFragment && !isOnShift()) {
                        startShiftWithViewModel();
                    }
                    fm.unregisterFragmentLifecycleCallbacks(this);
                }
            }, false);
            // The tag lets dismissLocationPermissionsDialog find this dialog later.
            fragment.show(fragmentManager, "LocationPermissionsDialog");
        }
        else
        {
            startShiftWithViewModel();
        }
    }

    public final void startShiftWithViewModel()
    {
        // startShift returns LiveData of precondition events; old observers are removed first so
        // repeated calls on the same LiveData do not stack handlers.
        LiveData preconditions = shiftViewModel.startShift(this, false);
        preconditions.removeObservers(this);
        preconditions.observe(this, new EventObserver<>(new ActivityActionHandler(this)));
    }

    @VisibleForTesting
    public void onLocationStateChanged(@NonNull LocationState state)
    {
        // Cancels notification 9959 and closes the dialog when permission is granted or the driver
        // is off shift; for example, permission denied while on shift changes nothing but the
        // stored flag.
        locationPermissionGranted = state.isPermissionGranted();
        if (locationPermissionGranted || !state.isOnShift())
        {
            NotificationUtil.cancelNotification(this, 9959);
            dismissLocationPermissionsDialog();
        }
    }

    @Override
    public boolean isOnShift() {
        return getStateManager().isOnShift();
    }

    @Override
    public void pauseSpeechRecognitionService() {
        // Pause is sent unconditionally, while resume and stop below are sent only when the
        // service reports it is running.
        SpeechRecognitionService.pause(this);
    }

    @Override
    public void resumeSpeechRecognitionService() {
        if(isSpeechRecognitionServiceRunning())
            SpeechRecognitionService.resume(this);
    }

    @Override
    public void stopSpeechRecognitionService() {
        if(isSpeechRecognitionServiceRunning())
            SpeechRecognitionService.stop(this);
    }

    @Override
    public void startSpeechRecognitionService() {
        PermissionsManager permissionManager = getPermissionsManager();
        // status: 0 granted, 1 denied permanently, -1 may still be requested
        switch(permissionManager.checkPermissionStatus(this, Manifest.permission.RECORD_AUDIO))
        {
            case 0:
                // Granted: start the service right away.
                SpeechRecognitionService.start(getContext());
                break;

            case 1:
                // Permanently denied: a long toast naming the microphone, then the app settings
                // screen, since the system dialog cannot be shown again.
                BringgResources res = BringgResources.INSTANCE;
                Toast.makeText(this, res.getStringFormat(R.string.need_to_grant_access)
                        .with("resource_the_app_needs", res.getString(R.string.permission_microphone))
                        .format(), Toast.LENGTH_LONG).show();
                permissionManager.redirectToSettingsScreen(this);
                break;

            case -1:
                // Still requestable: the result arrives in onRequestPermissionsResult, which
                // starts the service if RECORD_AUDIO was granted; other status values do nothing.
                permissionManager.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO});
                break;
        }
    }

    @Override
    public boolean isSpeechRecognitionServiceRunning() {
        return SpeechRecognitionService.isRunning(this);
    }

    @Override
    public void markActionsDisplayed(@NonNull DriverActionRule rule, @NonNull Collection<DriverActionItem> actionItems) {
        // Delegates to the actions provider from the app config.
        getApp().getConfig().getUserStateActionsProvider().markActionsDisplayed(rule, actionItems);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the camera launch from takePicture; the pending fields are copied and
        // cleared first so a cancelled or failed capture also clears them.
        if (requestCode == 11) {
            DriverActionItem action = pendingPhotoAction;
            Uri uri = photoUri;
            pendingPhotoAction = null;
            photoUri = null;
            // The action is marked done whenever the result is OK and both fields were set, even
            // if the image could not be decoded and nothing was submitted.
            if (resultCode == RESULT_OK && action != null && uri != null) {
                Bitmap bitmap = ImageUtil.getImageFromUri(uri);
                if (bitmap != null) {
                    UserStateActionsSubmitter submitter = getUserStateActionsSubmitter();
                    submitter.submitImage(action.getId(), ImageType.PHOTO, bitmap, uri.getPath(), action.getRule());
                }
                markActionDone(action.getRule(), action);
            }
        } else {
            switch (requestCode) {
                // Start shift form: OK marks preconditions complete and re-enters startShift;
                // anything else counts as a cancelled start.
                case Consts.RequestCodes.REQUEST_CODE_START_SHIFT_FORM:
                {
                    if (resultCode == RESULT_OK)
                    {
                        shiftViewModel.onPreconditionsComplete();
                        startShift();
                    }
                    else
                    {
                        onShiftStartCanceled();
                    }
                    break;
                }

                // Request 12 is the signature screen from takeSignature; the action id comes back
                // in the result extras under "action id", with -1 when absent, and an unknown id
                // marks nothing.
                case 12:
                    if (resultCode == RESULT_OK) {

                        long actionId = data.getLongExtra("action id", -1);
                        DriverActionItem action = getSdk().getUserStateActionsProvider().getActionById(actionId);
                        if (action != null) {
                            markActionDone(action.getRule(), action);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void takePicture(@NonNull DriverActionItem action, @NonNull ArrayList<QuestionResult> answers) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.take_photo, "action_rule = " + action.getRule());
        Uri uri = ImageUtil.getOutputMediaFileUri(ShiftAwareActivity.this);
        photoUri = uri;
        pendingPhotoAction = action;
        Intent cameraIntent = ImageUtil.getIntentForFullPicture(uri);
        startActivityForResult(cameraIntent, 11);
    }

    @Override
    public void takeSignature(@NonNull DriverActionItem actionItem, @NonNull ArrayList<QuestionResult> answers,  @NonNull String disclaimer) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.comment_signature, "action_rule = " + actionItem.getRule());
        Bundle args = new Bundle();
        args.putLong("action id", actionItem.getId());
        args.putParcelableArrayList("question_results", answers);
        args.putString("extra_disclaimer", disclaimer);
        Intent intent = new Intent(this, TakeSignatureActivity.class).putExtras(args);
        startActivityForResult(intent, 12);
    }

    @Override
    public void askQuestion(@NonNull DriverActionItem action, @NonNull QuestionActionData data,  @NonNull ArrayList<QuestionResult> answers) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.ask_question, "action_rule = " + action.getRule());
        Collection<DriverActionItem> actionItems = getApp().getUserStateActionsProvider().getActionsByRule(action.getRule());
        DriverQuestionDialog
                .newInstance(actionItems, action, data, new DriverQuestionAnswerCallback(this, action, answers))
                .show(getSupportFragmentManager(), DriverQuestionDialog.getTAG());
    }

    /**
     * Records completion in the provider, notifies the open DriverActionsFragment found by tag,
     * then runs a pending answer callback once and clears it.
     */
    public void markActionDone(@NonNull DriverActionRule rule, @NonNull DriverActionItem actionItem) {
        getApp().getConfig().getUserStateActionsProvider().markActionDone(rule, actionItem);

        DriverActionsFragment fragment = (DriverActionsFragment) getSupportFragmentManager().findFragmentByTag("DriverActionsFragment");
        if (fragment != null)
        {
            fragment.onActionDone(actionItem);
        }
        if (actionDoneCallback != null)
        {
            ((DriverQuestionAnswerCallback) actionDoneCallback).submitAnsweredQuestions();
            actionDoneCallback = null;
        }
    }

    @NonNull
    public BringgSDKClient getSdk() {
        // Every SDK and manager getter here goes through getApp(), which caches the Application on
        // first use.
        return getApp().getSdkInstance();
    }

    @NonNull
    @Override
    public Collection<DriverActionItem> getTopLevelActions(@NonNull Collection<DriverActionItem> actionItems) {
        return getApp().getConfig().getUserStateActionsProvider().getTopLevelActions(actionItems);
    }

    @NonNull
    @Override
    public Collection<DriverActionItem> getAllActionsByRule(@NonNull DriverActionRule rule) {
        return getApp().getConfig().getUserStateActionsProvider().getActionsByRule(rule);
    }

    @NonNull
    @Override
    public Collection<DriverActionItem> getUnFulfilledMandatoryActionsByRule(@NonNull DriverActionRule rule) {
        return getApp().getConfig().getUserStateActionsProvider().getUnFulfilledMandatoryActionsByRule(rule);
    }

    @NonNull
    public TaskActions getTaskActions() {
        return getApp().getTaskActions();
    }

    @NonNull
    public UserStateActionsSubmitter getUserStateActionsSubmitter() {
        // Walks from the SDK client's action submitter to its user state submitter.
        return getApp().getSDKClientInstance().getActionSubmitter().getUserStateActionSubmitter();
    }

    @Override
    public void onBrowserLoaded(@NonNull DriverActionItem driverAction, @NonNull String accessBarcode, @NonNull ArrayList<QuestionResult> questionResultValues) {
        markActionDone(driverAction.getRule(), driverAction);

        if (!questionResultValues.isEmpty()) {
            QuestionResult questionResult = questionResultValues.get(0);
            long questionId = questionResult.getQuestionId();
            DriverActionItem questionAction = getApp().getConfig().getUserStateActionsProvider().getActionById(questionId);
            if (questionAction != null) {
                markActionDone(questionAction.getRule(), questionAction);
            }
            else {
                ActionMonitor.getInstance().onError("ShiftAwareActivity", "onBrowserLoaded: questionAction not found, question_id = " + questionId);
            }
        }
    }

    @Override
    public void onSubmitClicked(@NonNull DriverActionsFragment actionsFragment, @Nullable EndShiftCallback endShiftCallback) {
        removeFragment(actionsFragment);
        if (endShiftCallback != null) {
            endShift(endShiftCallback);
        } else {
            ActionMonitor.getInstance().onError("ShiftAwareActivity", "onSubmitClicked - endShift not called, callback is null");
        }
    }

    @Override
    public void onCloseClicked(@NonNull DriverActionsFragment fragment, @Nullable EndShiftCallback endShiftCallback) {
        removeFragment(fragment);
        if (endShiftCallback != null) {
            // Closing the end shift actions screen is reported to the caller as failure code -3.
            endShiftCallback.onEndShiftFailure(-3);
        } else {
            ActionMonitor.getInstance().onError("ShiftAwareActivity", "onCloseClicked - onEndShiftFailure not called, callback is null");
        }
    }

    @Override
    public void onSubmitClicked(@NonNull DriverActionsFragment fragment) {
        BringgLog.info(LogTag.START_SHIFT, "onSubmitClicked - startShift not called, callback is null");
        removeFragment(fragment);
        // Start shift path: preconditions are marked complete and startShift runs again from the
        // top.
        shiftViewModel.onPreconditionsComplete();
        startShift();
    }

    @Nullable
    public Fragment getTopFragment()
    {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Returns the last entry of getFragments(), or null when the list is empty; for [A, B] it
        // returns B.
        Fragment fragment = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
        return fragment;
    }

    @Override
    public void onBackPressed()
    {
        // Driver actions get their own close handling; a form with filled fields asks for
        // confirmation first; anything else uses the default back behaviour.
        Fragment fragment = getTopFragment();
        if (fragment instanceof DriverActionsFragment) {
            ((DriverActionsFragment) fragment).onClose();
        } else if (fragment instanceof FormFragment && ((FormFragment) fragment).hasFilledFields()) {
            FormBackPressDialog formBackPressDialog = new FormBackPressDialog(this);
            formBackPressDialog.getAction().observe(this, new EventObserver<>(new DialogActionHandler(this,
                    formBackPressDialog)));
            formBackPressDialog.show(getSupportFragmentManager(), "FormBackPressDialog");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static and returning Unit for Kotlin callers; the positive choice performs the default back
     * action without re-entering the form check, the negative one only dismisses the dialog, and
     * both are logged with the choice.
     */
    public static Unit handleFormBackPressResult(ShiftAwareActivity ShiftAwareActivity, FormBackPressDialog formBackPressDialog, FormBackPressDialog.DialogAction result) {
        boolean isPositive = result == FormBackPressDialog.DialogAction.BUTTON_POSITIVE;
        if (isPositive)  {
            ShiftAwareActivity.superOnBackPressed();
        } else {
            formBackPressDialog.dismiss();
        }
        Analytics.INSTANCE.log(new AnalyticsEvent("form_back_press_dialog_shown")
                .withParameter("ok_button_pressed", isPositive));
        return Unit.INSTANCE;
    }

    /**
     * A static method cannot call super, so this exposes the Activity back behaviour and skips the
     * overridden fragment checks.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    public void endShift(@NonNull EndShiftCallback endShiftCallback) {
        // An existing wrapper is reused, so the SDK callback never gains more than one wrapper
        // layer.
        EndShiftCallbackWrapper callback = (endShiftCallback instanceof EndShiftCallbackWrapper) ?
                (EndShiftCallbackWrapper) endShiftCallback :
                new EndShiftCallbackWrapper(endShiftCallback);

        // Set before showing progress so hideEndShiftProgress knows to stop it when any wrapper
        // callback arrives.
        endShiftInProgress = true;
        getApp().showProgress(this, BringgResources.INSTANCE.getString(R.string.ending_shift), false);
        getApp().getSDKClientInstance().endShift(callback);
    }

    void hideEndShiftProgress()
    {
        // Does nothing unless endShift started the progress indicator, so extra calls are
        // harmless.
        if (endShiftInProgress) {
            getApp().stopProgress();
            endShiftInProgress = false;
        }
    }

    boolean isWaitingForEndShift()
    {
        // Asks the SDK client whether an end shift reply is still pending.
        return getApp().getSDKClientInstance().isWaitingForEndShiftResponse();
    }

    public void updateEndShiftRetryView(long timeLeft)
    {
        // onShiftEnd runs first and may already show or hide the banner; the countdown is touched
        // only when the banner view exists and a reply is still pending.
        onShiftEnd();
        if (endShiftNotificationLayout == null)
            return;
        if (isWaitingForEndShift())
        {
            showEndShiftRetry();
            if (endShiftCountDownTimer != null)
            {
                // The old countdown is cancelled before replacement so only one runs; the new one
                // gets timeLeft and a 1000 interval.
                endShiftCountDownTimer.cancel();
            }
            endShiftCountDownTimer = new EndShiftRetryTimer(this, timeLeft, 1000);
            endShiftCountDownTimer.start();
        }
    }

    public void showEndShiftRetry()
    {
        // Progress and speech recognition stop even on layouts without the banner view.
        hideEndShiftProgress();
        stopSpeechRecognitionService();
        if (endShiftNotificationLayout == null)
            return;
        endShiftNotificationLayout.setVisibility(View.VISIBLE);
        // Starts the text timer only when none is scheduled, so repeat calls keep one timer; its
        // task first runs with no delay (0) and then every TEXT_SWITCHER_INTERVAL.
        if (textSwitcherTimer == null)
        {
            currentTextIndex = 1;
            if (textSwitcherTimer != null)
                textSwitcherTimer.cancel();
            textSwitcherTimer = new Timer();
            textSwitcherTimer.scheduleAtFixedRate(new ShiftTimerTask(this), 0, TEXT_SWITCHER_INTERVAL); // every 10 seconds
        }
    }

    public final void dismissLocationPermissionsDialog()
    {
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("LocationPermissionsDialog");
        if (dialogFragment != null)
        {
            // commitAllowingStateLoss lets removal go through even after state was saved, since
            // onShiftEnd and onLocationStateChanged can run at any point in the lifecycle.
            getSupportFragmentManager().beginTransaction()
                    .hide(dialogFragment)
                    .remove(dialogFragment)
                    .commitAllowingStateLoss();
        }
    }

    @NonNull
    public BringgApp getApp() {
        // Cached on first call; getApplication returns the same object for the process, so caching
        // does not change the result.
        if (app == null) {
            app = (BringgApp) getApplication();
        }
        return app;
    }

    public StateManager getStateManager()
    {
        return getApp().getStateManager();
    }

    @NonNull
    @Override
    public PermissionsManager getPermissionsManager() {
        return getApp().getPermissionsManager();
    }

    public final void showVoiceAssistanceDialog() {
        // Shown only if no dialog with this tag exists and the activity is in the foreground; an
        // IllegalStateException from show is logged instead of crashing.
        boolean alreadyShown = getSupportFragmentManager().findFragmentByTag("VoiceAssistanceDialog") != null;
        if (!alreadyShown && isInForeground()) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.voice_assistance, "showVoiceAssistanceDialog");
            try {
                new VoiceAssistanceDialog().show(getSupportFragmentManager(), "VoiceAssistanceDialog");
            } catch (IllegalStateException e) {
                ActionMonitor.getInstance().onError("ShiftAwareActivity", "showVoiceAssistanceDialog: " + e.getMessage());
            }
        }
    }

    public void checkVoiceAssistancePreference() {
        VoiceAssistancePreference pref = getApp().getVoiceAssistancePreference();
        // A pending prompt takes priority; only when no prompt is due does an enabled preference
        // start recognition directly.
        if (pref.isDialogShouldBeShown()) {
            showVoiceAssistanceDialog();
        } else if (pref.isEnabled()) {
            startSpeechRecognitionService();
        }
    }

    public interface ActionDoneCallback {
        void submitAnsweredQuestions();
    }

    @IdRes
    public int getMainContainerViewId() {
        return R.id.content_view;
    }

    /**
     * Wraps a possibly null caller callback; every path hides this activity's progress before
     * forwarding.
     */
    public class EndShiftCallbackWrapper implements EndShiftCallback {
        public final EndShiftCallback callback;

        public EndShiftCallbackWrapper(@Nullable EndShiftCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onEndShiftSuccess() {
            // Progress is hidden and the state manager ends the shift before the caller hears of
            // success.
            hideEndShiftProgress();
            getStateManager().endShift();
            if (callback != null) {
                callback.onEndShiftSuccess();
            }
        }

        @Override
        public void onEndShiftFailure(int errorCode) {
            hideEndShiftProgress();
            // Error codes 8 or 7 open the before-end-shift actions screen with the caller's
            // callback instead of reporting failure; its submit and close listeners above then
            // retry endShift or report -3, and other codes go straight to the caller.
            if (8 == errorCode || 7 == errorCode) {
                DriverActionsFragment fragment = DriverActionsFragment.newInstance(
                    DriverActionRule.BEFORE_END_SHIFT,
                    BringgResources.INSTANCE.getString(R.string.end_shift),
                    getApp().getConfig().getLogoUrl(),
                    getMainContainerViewId()
                );
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(getMainContainerViewId(), fragment, "DriverActionsFragment")
                        .addToBackStack("DriverActionsFragment")
                        .setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
                        .commit();
                fragment.setEndShiftCallback(callback);
            }
            else if (callback != null) {
                callback.onEndShiftFailure(errorCode);
            }
        }

        @Override
        public void onEndShiftRetryLater() {
            // Only progress is hidden here; the caller decides how to retry.
            hideEndShiftProgress();
            if (callback != null) {
                callback.onEndShiftRetryLater();
            }
        }
    }
}
