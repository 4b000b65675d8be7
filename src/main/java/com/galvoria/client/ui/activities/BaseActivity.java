/*
 * Base screen for the app's activities that wires shared behavior into the lifecycle. Subclasses
 * supply the layout through setContentView() and a popup receiver, and onCreate adds the route
 * optimization and floating inventory banners when the configuration enables them. Local broadcast
 * receivers for popups, errors, the voice assistant and close-tasks prompts are registered in
 * onResume and unregistered in onPause, so they act only while the screen is in front. The
 * close-tasks question moves between a dialog while the screen is shown and a notification while
 * it is not, through the shared run closing interactor. Permission results, activity results and
 * back presses also pass through this class.
 */
package com.galvoria.client.ui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.ContentManager;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.AppRunClosingInteractor;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.databinding.LayoutOptimizationProgressBinding;
import com.galvoria.client.databinding.LayoutPendingFloatingInventoryBinding;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.form.FormFragment;
import com.galvoria.client.ui.fragments.DriverActionsFragment;
import com.galvoria.client.ui.route_optimization.OptimizationView;
import com.galvoria.client.ui.route_optimization.RouteOptimizationContract;
import com.galvoria.client.ui.voice.VoiceAssistantActivity;
import com.galvoria.client.util.NavigationUtil;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.dialogs.SimpleMessageDialog;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import app.callbacks2.ScreenUpdateObserver;
import app.scan.ConnectivityObserver;
import app.scan.LoginStateObserver;

import evlaria.PermissionVerifier;
import evlaria.connection.long_process_request.actions.LongProcessAction;
import evlaria.logging.BringgLog;
import evlaria.models.User;
import evlaria.models.tasks.Waypoint;
import evlaria.providers.ConfigProvider;
import evlaria.providers.TaskProvider;
import evlaria.tasks.NoteActions;

import java.util.ArrayList;
import java.util.Set;

public abstract class BaseActivity extends SearchableActivity implements ActivityListener {

    /**
     * Action and extra-key strings for the app's local broadcasts and intents; senders and
     * receivers match on these exact values, so changing one breaks the pairing.
     */
    public static final String ERROR_EVENT = "error-event";
    public static final String TASK_ADDED = "task added";
    public static final String TASK_UPDATED = "task updated";
    public static final String TASK_VIEWED = "task viewed";
    public static final String TASK_LIST_UPDATED = "task list updated";
    public static final String ANNOUNCEMENT_EVENT = "new-announcement";
    public static final String WAY_POINT_UPDATED = "way-point updated";
    public static final String LONG_PROCESS_DONE = "long_process_done";
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_BREAK_ID = "break_id";
    public static final String KEY_WAY_POINT_ID = "way point id";
    public static final String KEY_TASK_INVENTORY_ID = "task_inventory_id";
    public static final String KEY_IS_BROADCAST = "is_broadcast";

    public static final String EXTRA_TIME_STAMP = "extra_time_stamp";

    public static final long EXTRA_EMPTY_LONG = -1;

    public static final String KEY_ACTION_DATA = "action data";
    public static final String KEY_ACTION_ID = "action id";
    public static final String KEY_QUESTION_RESULTS = "question_results";
    public static final String INVENTORY_ADDED = "inventory added";

    public static final String KEY_REQUIRED_ACTIONS = "required_actions";
    public static final String KEY_NOTE_DATA = "note_data";

    public static final String EXTRA_LONG_PROCESS_REQUEST_ID = "EXTRA_LONG_PROCESS_REQUEST_ID";
    public static final String ACTION_TASK_STARTED_FROM_NOTIFICATION = "ACTION_TASK_STARTED_FROM_NOTIFICATION";

    /**
     * Set true in onResume and false in onPause; isInForeground combines it with the finishing
     * check.
     */
    public boolean inForeground = false;

    public boolean showingMessages;
    public BroadcastReceiver messageReceiver;
    public BroadcastReceiver errorReceiver;
    public BroadcastReceiver voiceAssistantReceiver;


    /**
     * Receives the whole denied set after each permissions result; when null, no one is notified.
     */
    public PermissionVerifier.OnPermissionsResultListener permissionsResultListener;
    public FrameLayout root;
    public TextView topNotificationView;

    public final long maxSpeed = 500L;
    public final long[] speed = new long[]{3000L, 2000L, 1000L};

    public static final String ACTION_PIC_FROM_CAMERA = "com.galvoria.client.PIC_FROM_CAMERA";
    public static final String ACTION_PIC_FROM_GALLERY = "com.galvoria.client.PIC_FROM_GALLERY";
    public static final String ACTION_CONNECTION_ON = "com.galvoria.client.CONNECTION_ON";

    public static final int NOTIFICATION_ID_GOT_HOME_AND_ASK_DRIVER_CLOSE_TASKS = 22;
    public static final int NOTIFICATION_ID_SIGN_UP_DELIVERY_BLOCKS = 23;

    public static final String EXTRA_GEO_TYPE = "extra_geo_type";

    public static final String EXTRA_HOME_ID = "extra_home_id";
    public static final String ACTION_ASK_DRIVER_TO_CLOSE_TASK = "action_ask_driver_to_close_task";
    public static final String ACTION_RESET_ASK_DRIVER_TO_CLOSE_TASK = "ACTION_RESET_ASK_DRIVER_TO_CLOSE_TASK";
    public static final String ACTION_START_TASK_REMINDER_START = "start_task_reminder_start";
    public static final String ACTION_START_TASK_REMINDER_VIEW_ORDER = "view_order";


    public static final String ACTION_START_BREAK_REMINDER = "start_break_reminder";
    public static final String EXTRA_CANCELABLE = "EXTRA_CANCELABLE";

    public static final String EXTRA_TIME_DIALOG_DISPLAYED = "extra_time_dialog_displayed";
    public static final String EXTRA_NUM_ACTIVE_TASKS_ASSIGNED = "extra_num_active_tasks_assigned";
    public static final String ACTION_SIGN_UP_DELIVERY_BLOCKS = "ACTION_SIGN_UP_DELIVERY_BLOCKS";
    public static final String ACTION_START_TASK_REMINDER_DIALOG = "start_task_reminder_dialog";
    public static final String ACTION_END_BREAK_REMINDER = "end_task_reminder";

    /**
     * Turns "error occurred" broadcasts into user feedback chosen by the "error type" extra;
     * intents with another action or with no type are ignored.
     */
    public class ErrorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, @NonNull Intent intent) {

            if ("error occurred".equals(intent.getAction()) && intent.getStringExtra("error type") != null) {

                String errorType = intent.getStringExtra("error type");

                if ("no connection".equals(errorType)) {
                    // The no-connection toast is shown only while the app still reports its
                    // connection status as online.
                    if (getApp().isConnectionStatusOnline()) {
                        ToastUtil.showToast(context, R.string.error_message_network_unavailable, Toast.LENGTH_SHORT);
                    }
                } else if ("connection timed out".equals(errorType)) {
                    // timeouts are not reported to the user
                } else if ("internal_error".equals(errorType)) {
                    ToastUtil.showToast(context, "error connecting to server", Toast.LENGTH_SHORT);

                } else if ("gms_disabled".equals(errorType)) {
                    ToastUtil.showToast(context, "geofencing unavailable, please enable google services from your location settings", Toast.LENGTH_SHORT);
                } else if ("api error".equals(errorType)) {
                    // API errors are only logged, and only when a non-empty reason is attached.
                    String reason = intent.getStringExtra("error_reason");
                    if (reason != null && !reason.isEmpty()) {
                        Log.e("BaseActivity", reason);
                    }
                }
            }

        }
    }

    @NonNull
    public NoteActions getNoteActions() {
        return getApp().getSDKClientInstance().getWaypointNoteActions();
    }

    @NonNull
    public TaskProvider getTaskProvider() {
        return getApp().getSDKClientInstance().getTaskProvider();
    }

    @NonNull
    public ConfigProvider getConfigProvider() {
        // The SDK client itself serves as the configuration provider.
        return getApp().getSDKClientInstance();
    }

    public abstract void setContentView();

    public abstract PopupReceiver getPopupReceiver();


    /**
     * Registered in onResume under two separate filters and unregistered once in onPause; one
     * unregisterReceiver call removes every registration of the receiver.
     */
    public final BroadcastReceiver closeTasksReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_ASK_DRIVER_TO_CLOSE_TASK.equals(intent.getAction())) {
                showAskIfToCloseTasksDialog(intent);
            } else if (ACTION_RESET_ASK_DRIVER_TO_CLOSE_TASK.equals(intent.getAction())) {
                dismissCloseTasksDialog();
            }
        }
    };

    public void showSnackBar(View root, int messageResId) {
        Snackbar snackbar = Snackbar.make(root, BringgResources.INSTANCE.getString(messageResId), Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * A task counts as local when the content manager finds it by id.
     */
    public boolean isTaskExistsLocally(long taskId) {
        return getContentManager().getTaskById(taskId) != null;
    }

    @Override
    public boolean isInForeground() {
        // Needs both the resumed flag and an activity that is not finishing, so a screen that is
        // closing reports false.
        return inForeground && !isActivityFinishing();
    }

    /**
     * Held so the dialog can be closed from the reset broadcast or from onPause; null while no
     * dialog is open.
     */
    public Dialog closeTasksDialog = null;

    public final void dismissCloseTasksDialog() {
        // With no dialog open this does nothing, and clearing the field makes a second call do
        // nothing too.
        if (closeTasksDialog != null) {
            closeTasksDialog.dismiss();
            closeTasksDialog = null;
        }
    }

    public final void showAskIfToCloseTasksDialog(@NonNull Intent placeIntent) {

        BringgApp app = getApp();

        final AppRunClosingInteractor runClosingInteractor = app.getRunClosingInteractor();

        // The active task count is 1 when the intent lacks the extra; the two click listeners
        // differ only in their last argument, 0 and 1.
        closeTasksDialog = DialogUtil.showAskIfToCloseTasks(this, placeIntent.getIntExtra(EXTRA_NUM_ACTIVE_TASKS_ASSIGNED, 1), new CloseRunDialogClickListener(this, runClosingInteractor, placeIntent, 0), new CloseRunDialogClickListener(this, runClosingInteractor, placeIntent, 1));

        // The time of display is stored through the interactor right after the dialog is shown.
        runClosingInteractor.updateTimeDialogDisplayedParam(System.currentTimeMillis());
    }

    /**
     * Results are published here only after some caller has asked for this LiveData through
     * activityResultLiveData; the request flag never goes back to false.
     */
    public final MutableLiveData<ActivityResult> activityResults = new MutableLiveData<>();
    public boolean activityResultRequested = false;

    @NonNull
    @Override
    public LiveData<ActivityResult> activityResultLiveData() {
        activityResultRequested = true;
        return activityResults;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultRequested) {
            // Results that arrive before the first request are dropped, not queued.
            activityResults.setValue(new ActivityResult(requestCode, resultCode, data));
        }
    }

    @Override
    public void onBackPressed() {
        // A top fragment other than DriverActionsFragment or FormFragment gets custom handling:
        // the activity finishes when the fragment back stack is empty, otherwise one entry is
        // popped. With no top fragment, or one of those two types, the superclass decides.
        Fragment topFragment = getTopFragment();
        if (topFragment != null &&
                !(topFragment instanceof DriverActionsFragment) &&
                !(topFragment instanceof FormFragment)) {
            if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @NonNull
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The abstract setContentView must run before any findViewById below, because the views
        // looked up come from the subclass layout.
        setContentView();

        root = findViewById(android.R.id.content);

        topNotificationView = findViewById(R.id.top_notification_view);

        // The subclass may return null, which onResume and onPause check before registering or
        // unregistering it.
        messageReceiver = getPopupReceiver();

        errorReceiver = new ErrorReceiver();

        // Observers given this activity as lifecycle owner are removed when it is destroyed, so no
        // manual cleanup is needed for them.
        getSdk().networkConnectivity().observe(this, new ConnectivityObserver(this));

        voiceAssistantReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                startActivity(new Intent(BaseActivity.this, VoiceAssistantActivity.class));
            }
        };


        // The optimization banner is built only when the configuration allows it and the layout
        // has the container; otherwise routeOptimizationView stays null and the resume and destroy
        // hooks skip the presenter.
        if (getConfigProvider().getConfiguration().allowRouteOptimization()) {
            ViewGroup fragmentContainer = findViewById(R.id.activity_top_message_container);
            if (fragmentContainer != null) {
                // Inflating with attachToRoot true adds the banner straight into the container.
                LayoutOptimizationProgressBinding layoutBinding = LayoutOptimizationProgressBinding.inflate(getLayoutInflater(), fragmentContainer, true);
                routeOptimizationView = new OptimizationView(layoutBinding, getSupportFragmentManager(), this);
                RouteOptimizationContract.Presenter presenter = getApp().getRouteOptimizationViewPresenter(routeOptimizationView);
                presenter.attachView(routeOptimizationView);
                // optimization results are delivered to the presenter
                getSdk().getRouteOptimizer().getOptimizationResult().observe(this, new LoginStateObserver(presenter));

            }
        }

        // Same pattern for pending floating inventory: the banner binding is updated by an
        // observer of the items to collect, tied to this activity's lifecycle.
        if (getConfigProvider().getConfiguration().getFloatingInventoryConfig().getEnabled()) {
            ViewGroup fragmentContainer = findViewById(R.id.pending_floating_inventory_top_message_container);
            if (fragmentContainer != null) {
                LayoutPendingFloatingInventoryBinding layoutBinding = LayoutPendingFloatingInventoryBinding.inflate(getLayoutInflater(), fragmentContainer, true);
                getSdk().getFloatingInventoryData().getItemsToCollect().observe(this, new ScreenUpdateObserver(layoutBinding));

            }
        }
    }

    /**
     * Non-null only when onCreate built the optimization banner; it is the key used to get the
     * presenter in onResume and onDestroy.
     */
    @Nullable
    public OptimizationView routeOptimizationView;

    @Override
    public void onDestroy() {
        if (routeOptimizationView != null) {
            // Detaches the view that onCreate and onResume attached, before the activity goes
            // away.
            getApp().getRouteOptimizationViewPresenter(routeOptimizationView).detachView();
        }
        // Any progress indicator the app is showing is stopped when this screen is destroyed.
        getApp().stopProgress();
        super.onDestroy();
    }

    public void onNavigateToWayPoint(@NonNull Waypoint wayPoint) {
        // The navigate action is recorded before navigation starts.
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.navigate);

        NavigationUtil.navigateAction(this, wayPoint);
    }


    @Override
    public void onPause() {
        // Cleared first, so isInForeground already reports false while the rest of the pause runs.
        inForeground = false;

        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        }

        if (errorReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
        }

        if (voiceAssistantReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceAssistantReceiver);
        }


        // Registered without condition in onResume, so it is unregistered here with no null check.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeTasksReceiver);

        // The class name of the screen being left is saved as the last screen.
        StateManager.saveLastScreen(getClass().getName());

        // An open close-tasks dialog is closed; if the interactor still holds a pending request,
        // it is shown again as a notification so the question is not lost while the screen is
        // hidden. onResume cancels that notification and reopens the dialog.
        dismissCloseTasksDialog();

        AppRunClosingInteractor runClosingInteractor = getApp().getRunClosingInteractor();
        Intent askIfToCloseTasksIntent = runClosingInteractor.getIntentAskIfToCloseTasks();

        if (askIfToCloseTasksIntent != null) {
            int numActiveTasksAssigned = askIfToCloseTasksIntent.getIntExtra(EXTRA_NUM_ACTIVE_TASKS_ASSIGNED, 1);
            runClosingInteractor.showNotificationAskIfToCloseTask(numActiveTasksAssigned);
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        PermissionsManager permissionsManager = getApp().getPermissionsManager();

        Set<String> deniedPermissions = permissionsManager.getDeniedPermissions();

        // Walks the permissions and results arrays in parallel: granted entries leave the stored
        // denied set, the others join it and are logged. For example, CAMERA granted and a
        // location permission denied removes CAMERA and adds the location permission.
        for (int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            final int result = grantResults[i];
            if (result == PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.remove(permission);
            } else {
                deniedPermissions.add(permission);
                ActionMonitor.getInstance()
                        .onAction(
                                ActionMonitor.UserAction.permission_denied,
                                "user denied permission " + permission + ", result=" + PermissionsManager.getReadableStatus(this, result)
                        );
            }
        }

        // The set is written back before the listener runs, and the listener gets a new list
        // copied from it, so changes it makes do not reach the manager's set.
        permissionsManager.updateDeniedPermissions(deniedPermissions);

        if (permissionsResultListener != null) {
            permissionsResultListener.onRequestPermissionsResult(new ArrayList<>(deniedPermissions));
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sets the listener that receives the denied permissions after a permissions request.
     *
     * @param listener the new permissions listener
     */
    public void setPermissionsResultListener(PermissionVerifier.OnPermissionsResultListener
                                                     listener) {
        permissionsResultListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set right after super.onResume and cleared again in onPause.
        inForeground = true;

        if (routeOptimizationView != null) {
            // The presenter is attached again on each resume, matching the attach done in
            // onCreate.
            getApp().getRouteOptimizationViewPresenter(routeOptimizationView).attachView(routeOptimizationView);
        }

        if (messageReceiver != null) {
            // The popup receiver listens for announcements, error events and the need-to-leave
            // request; the base PopupReceiver acts only on the last two.
            IntentFilter popupFilter = new IntentFilter(ANNOUNCEMENT_EVENT);
            popupFilter.addAction(ERROR_EVENT);
            popupFilter.addAction("display need to leave dialog");
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                    popupFilter
            );
        }

        if (errorReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver,
                    new IntentFilter("error occurred")
            );
        }

        // The same receiver is registered twice, once per action; closeTasksReceiver then picks
        // its branch by the intent action.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeTasksReceiver,
                new IntentFilter(ACTION_RESET_ASK_DRIVER_TO_CLOSE_TASK));

        LocalBroadcastManager.getInstance(this).registerReceiver(closeTasksReceiver,
                new IntentFilter(ACTION_ASK_DRIVER_TO_CLOSE_TASK));

        LocalBroadcastManager.getInstance(this).registerReceiver(voiceAssistantReceiver,
                new IntentFilter("start_voice_assistant")
        );


        BringgApp bringgApp = getApp();
        AppRunClosingInteractor runClosingInteractor = bringgApp.getRunClosingInteractor();

        // The pending request is read before the notification that onPause may have posted is
        // cancelled, then shown as a dialog instead.
        Intent askIfToCloseTasksIntent = runClosingInteractor.getIntentAskIfToCloseTasks();
        runClosingInteractor.cancelNotificationAskIfToCloseTask();

        if (askIfToCloseTasksIntent != null) {
            showAskIfToCloseTasksDialog(askIfToCloseTasksIntent);
        }

        // If the network is neither available nor disconnected, the banner keeps its current
        // state.
        if (topNotificationView != null) {
            if (BringgApp.isNetworkAvailable()) {
                topNotificationView.setVisibility(View.GONE);
            } else if (BringgApp.isNetworkDisconnected()) {
                topNotificationView.setVisibility(View.VISIBLE);
                topNotificationView.setText(R.string.no_internet_connection);
            }
        }

        bringgApp.getUiController().onActivityResumed(this);

        // Runs at most one queued long process action per resume, and only when the feature is
        // enabled in config and the user is on shift.
        if (getApp().getConfig().isEnableLongProcessRequest() && getApp().getSDKClientInstance().isOnShift()) {
            LongProcessAction nextAction = getApp().getSDKClientInstance().getLongProcessActionsHolder().getNextActionAndRemove();
            if (nextAction != null) {
                nextAction.invoke();
            }
        }
    }

    public void openEditWayPointActivity(Waypoint wayPoint) {
        openEditWayPointActivity(wayPoint, Consts.RequestCodes.REQUEST_CODE_EDIT_WAY_POINT);
    }

    public void openMapActivity() {
        BringgLog.info("BaseActivity", "open task map screen");
        // NO_HISTORY keeps the map screen out of the back stack, so it is removed once the user
        // leaves it.
        startActivity(new Intent(this, MapViewActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        );
    }

    public void startTaskListActivity() {
        startActivity(new Intent(this, TaskListActivity.class));
    }

    /**
     * Started for a result, which reaches onActivityResult and, once requested, activityResults.
     * The launcher extra carries the simple class name of the calling screen.
     */
    public void openEditWayPointActivity(@NonNull Waypoint waypoint, int requestCode) {
        startActivityForResult(new Intent(this, EditWayPointActivity.class)
                        .putExtra("key_way_point_id", waypoint.getId())
                        .putExtra("key_task_id", waypoint.getTaskId())
                        .putExtra("extra_launcher", this.getClass().getSimpleName())
                ,
                requestCode
        );
    }

    @Override
    public void startActivity(Intent intent) {
        // A null intent is ignored instead of being passed to the framework.
        if (intent == null) {
            return;
        }

        super.startActivity(intent);
    }

    @Override
    @NonNull
    public ContentManager getContentManager() {
        return getApp().getContentManager();
    }

    /*
     * subclasses override this method to enable search
     */
    @Override
    public boolean enableSearch() {
        return false;
    }

    @Nullable
    public User getLocalUser() {
        return getApp().getUser();
    }

    /**
     * Tells the screens that show way points to refresh after the given way point changed.
     */
    public void onWayPointUpdated(long taskId, long wayPointId) {
        // The broadcast carries both ids under KEY_TASK_ID and KEY_WAY_POINT_ID, the same keys
        // PopupReceiver reads.
        getApp().sendLocalAppBroadcast(new Intent(WAY_POINT_UPDATED).putExtra(KEY_TASK_ID, taskId).putExtra(KEY_WAY_POINT_ID, wayPointId));
    }

    /**
     * Handles the broadcasts that onResume registers for messageReceiver.
     */
    public class PopupReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, @NonNull Intent intent) {

            final String action = intent.getAction();

            // Intents without an action are reported to the action monitor and dropped.
            if (TextUtils.isEmpty(action)) {
                ActionMonitor.getInstance().onError("PopupReceiver onReceive", "got intent with no action");
                return;
            }

            if (ERROR_EVENT.equals(action)) {
                // The error extra holds a string resource id, and general_error is used when it is
                // missing.
                int error = intent.getIntExtra("error", R.string.general_error);
                SimpleMessageDialog newFragment = SimpleMessageDialog.newInstance(error);
                newFragment.show(getSupportFragmentManager(), "Error Dialog");
            } else if ("display need to leave dialog".equals(action)) {
                // Missing task or way point ids arrive as 0; the need-to-leave manager decides
                // whether a dialog is needed.
                getApp().getNeedToLeaveManager().createAndStartLeaveNowDialogIfNeeded(
                        BaseActivity.this,
                        intent.getLongExtra(KEY_TASK_ID, 0),
                        intent.getLongExtra(KEY_WAY_POINT_ID, 0)
                );
            }
        }
    }
}
