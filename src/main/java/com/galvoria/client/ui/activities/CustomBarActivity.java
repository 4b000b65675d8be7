/*
 * Base screen for activities that carry a toolbar: it installs the subclass toolbar as the action
 * bar, tints the status bar and header icons, and builds an options menu whose items depend on the
 * layout, office number, home-base state and debug flags. The admin message inbox is driven by
 * showMessages, closeMessages and updateInboxMenuItem, which share the showingMessages flag and
 * inboxMenuItem and are fed by repository LiveData and by a "new-announcement" intent that
 * onPostResume consumes. A note-added local broadcast receiver is built in onCreate, registered in
 * onResume and unregistered in onPause, so note dialogs appear only while resumed. Activity
 * results, canceled-task updates and group-task completion can cancel a task, finish the screen or
 * show dialogs, and showProgress switches between the app-wide progress dialog and the layout
 * progress bar.
 */
package com.galvoria.client.ui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.ActionMonitor.UserAction;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.event.AnalyticsEvent;
import com.galvoria.client.long_process_request.LongProcessActionGroupTask;
import com.galvoria.client.ui.activities.debug.logs.LogScreen;
import com.galvoria.client.ui.create_order.CreateOrderActivity;
import com.galvoria.client.ui.dialogs.OkDialog;
import com.galvoria.client.ui.fragments.AdminMessageFragment;
import com.galvoria.client.ui.fragments.NoteAddedDialog;
import com.galvoria.client.util.PhoneUtil;
import com.galvoria.client.util.ui.ColorUtils;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.content.announcements.AdminMessageRepository;
import evlaria.content.announcements.Message;
import evlaria.content.tasks.CanceledTask;
import evlaria.controllers.InventoryItemActionsProvider;
import evlaria.controllers.TaskActionsProvider;
import evlaria.logging.BringgLog;
import evlaria.models.Merchant;
import evlaria.models.NoteData;
import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.ClusterArea;
import evlaria.models.tasks.Task;
import evlaria.util.Utils;
import evlaria.util.event.EventObserver;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * base activity that contain the custom menu items and the toolbar actions
 */
@SuppressWarnings({"JavadocReference"})
public abstract class CustomBarActivity extends BaseActivity implements LongProcessActionGroupTask.OnLongProcessGroupTaskListener {


    // Reason code passed to the state manager's cancelTask when cancelTaskWithoutAddress cancels a
    // task whose way point address is not valid.
    public static final int REASON_CANCEL_BAD_ADDRESS = 1886;
    // For this request code, onActivityResult calls getSdk().onTaskListSet() whatever the result
    // code is.
    public static final int REQUEST_CODE_LOCATION_DIALOG = 1000;
    // Read in onCreate after the subclass toolbar is installed; stays null when the screen has no
    // support action bar.
    public ActionBar actionBar;
    public Toolbar toolBar;
    // Looked up by R.id.progressBar in onCreate, so it is null for layouts without that view;
    // showProgress checks it before use.
    public ProgressBar progressBar;
    public ActionMonitor actionMonitor;
    // Built in onCreate, registered in onResume and unregistered in onPause, so it only receives
    // broadcasts while the screen is resumed.
    public BroadcastReceiver noteAddedReceiver;
    // Set in onCreateOptionsMenu only when the layout contains R.id.content_view, otherwise null;
    // while null, updateInboxMenuItem does nothing.
    public MenuItem inboxMenuItem;
    // Set when the launching or a new intent has the action "new-announcement"; onPostResume
    // consumes it once to open the inbox.
    public boolean shouldShowAdminMessages;
    // Holds the checkout-failure alert from onResume; it is dismissed before a new one replaces it
    // and again in onDestroy.
    public Dialog currentDialog;

    // Returns a new receiver object on every call.
    @Override
    public PopupReceiver getPopupReceiver() {
        return new PopupReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar must become the support action bar before getSupportActionBar is read below,
        // otherwise actionBar would not reflect it.
        toolBar = getToolBar();
        if(toolBar != null){
            setSupportActionBar(toolBar);
        }
        actionMonitor = ActionMonitor.getInstance();

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            // The Up button shown here is routed to onBackPressed by onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        setStatusBarColor();

        progressBar = findViewById(R.id.progressBar);

        // Shows NoteAddedDialog for a note posted by someone else on a known task that has not
        // started, only while in foreground and on shift.
        noteAddedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.galvoria.client.ACTION_NOTE_ADDED".equals(intent.getAction()) && inForeground) {

                    if (getStateManager().isOnShift()) {
                        // Missing extras default to 0; getLocalTask treats taskId 0 as "use the
                        // active task".
                        long taskId = intent.getLongExtra("taskId", 0L);
                        long wayPointId = intent.getLongExtra("way point id", 0L);
                        NoteData noteData = intent.getParcelableExtra("note_data");
                        //if no data is present dont show a notification. If we're called to show the notification, someone has posted a
                        //note. if sent by the agent ignore it, otherwise show the dialog.
                        if (noteData == null) {
                            return;
                        }

                        boolean isMyNote = noteData.isMyNote(getApp().getUser());
                        if (isMyNote) return;

                        // getLocalTask falls back to the active task when taskId is unknown, so
                        // the dialog may be about the active task.
                        Task task = getLocalTask(taskId);
                        if (task == null) {
                            ActionMonitor.getInstance().onAction(UserAction.warning_log, "ignoring note added dialog since failed to find task");
                            return;
                        }

                        if (task.isStarted()) {
                            //task started, do not notify
                            ActionMonitor.getInstance().onAction(UserAction.comment_note, "task is active, will not show note added dialog");
                        } else {
                            ActionMonitor.getInstance().onAction(UserAction.comment_note, "showing note added dialog");
                            NoteAddedDialog.newInstance(taskId, wayPointId, noteData)
                                    .show(getSupportFragmentManager(), "NoteAddedDialog");
                        }
                    }
                }
            }
        };

        // An activity started with the "new-announcement" action opens the inbox in onPostResume.
        if (getIntent() != null) {
            getIntent().getAction();
            if ("new-announcement".equals(getIntent().getAction())) {
                shouldShowAdminMessages = true;
            }
        }
        // Applies the header tint to the call-office icon before the menu uses it.
        setIconColorFilter(R.drawable.header_call_office);
    }

    // The actionLog overloads forward to actionMonitor, which is only assigned in onCreate, so
    // they must not be called earlier.
    public void actionLog(UserAction action, String scanString, long wayPointId){
        actionMonitor.onAction(action, scanString, wayPointId);
    }

    public void actionLog(UserAction action, String folderName){
        actionMonitor.onAction(action, folderName);
    }

    public void actionLog(UserAction action){
        actionMonitor.onAction(action);
    }

    @NonNull
    public Configuration getConfig(){
        return getApp().getConfig();
    }

    public Fragment getFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @NonNull
    public InventoryItemActionsProvider getInventoryItemActionsProvider() {
        return getApp().getInventoryItemActionsProvider();
    }

    @NonNull
    public TaskActionsProvider getTaskActionsProvider() {
        return getApp().getSDKClientInstance().getTaskActionsProvider();
    }

    // showMessages adds the inbox fragment to this container; onCreateOptionsMenu looks up
    // R.id.content_view itself, so overriding this changes where the fragment goes but not whether
    // the inbox item is inflated.
    @Override
    @IdRes
    public int getMainContainerViewId() {
        return R.id.content_view;
    }

    // Subclasses return true to allow the navigate-home item; onCreateOptionsMenu also requires an
    // active team with a valid location, not being in any home base and no active task.
    public boolean shouldShowNavigateHome() {
        return false;
    }

    /**
     * abstract method for getting the action bar of the screen
     * @return the action bar.
     */
    public abstract Toolbar getToolBar();

    // Handles the location dialog first, then two canceled results: a canceled way point
    // verification cancels the task named by the extras, and a canceled permission check
    // re-validates permissions; super runs last for every request code.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOCATION_DIALOG) {
            getSdk().onTaskListSet();
        }
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == Consts.RequestCodes.REQUEST_CODE_WAY_POINT_DETAILS_VERIFIED) {
                if (data != null) {
                    // Missing extras become 0, which cancelTaskWithoutAddress rejects and logs as
                    // an error.
                    cancelTaskWithoutAddress(data.getLongExtra("key_task_id", 0L), data.getLongExtra("key_way_point_id", 0L));
                }
            } else if (requestCode == Consts.RequestCodes.PERMISSION_CHECK_REQUEST_CODE) {
                PermissionsManager permissionsManager = getApp().getPermissionsManager();
                if (permissionsManager != null) {
                    permissionsManager.validateLastRequestedPermissionsArePermitted(this);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Example: taskId 5 is not stored but active task 7 exists, so getLocalTask returns task 7,
    // the ids differ and the screen finishes without clearing state; if no active task exists
    // either, task is null, clearActiveTask(5) runs and the screen finishes.
    public void onCanceledTasksChanged(long taskId, @NonNull Map<Long, CanceledTask> canceledTasks) {
        Task task = getLocalTask(taskId);
        if (task == null || (taskId != 0 && task.getId() != taskId)) {
            // The task is gone locally, so the screen has nothing to show; unless another task is
            // active, the active-task state is cleared before finishing so it does not keep
            // pointing at the missing task.
            BringgLog.error("CustomBarActivity", "finishing task activity - task not found locally when updating canceled tasks, taskId=" + taskId);
            if (task == null) {
                getStateManager().clearActiveTask(taskId);
            }
            finish();
            return;
        }

        // Without a cluster only the task's own id is checked; with a cluster, e.g. ids [3, 4] and
        // canceledTasks containing 4, the toast shows and the screen finishes once, because return
        // stops the loop after the first match.
        ClusterArea clusterArea = task.getClusterArea();
        if (clusterArea == null) {
            if (canceledTasks.containsKey(task.getId())) {
                ToastUtil.showToast(this, R.string.task_canceled_message, Toast.LENGTH_LONG);
                finish();
            }
        } else {
            //finish if any task of the cluster was canceled
            for (long clusterTaskId : clusterArea.getTaskIds()) {
                if (canceledTasks.containsKey(clusterTaskId)) {
                    ToastUtil.showToast(this, R.string.task_canceled_message, Toast.LENGTH_LONG);
                    finish();
                    return;
                }
            }
        }
    }

    // Rebuilt after each invalidateOptionsMenu call from onResume, so every item condition below
    // is checked again on each resume.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();

        //when using the main content view, will show inbox item, otherwise not
        boolean isContentMessages = findViewById(R.id.content_view) != null;
        if (isContentMessages) {
            inflater.inflate(R.menu.menu_item_admin_message_inbox, menu);
            inboxMenuItem = menu.findItem(R.id.action_show_messages);

            // Tints the three inbox icons that updateInboxMenuItem switches between.
            setIconColorFilter(R.drawable.header_inbox_incoming);
            setIconColorFilter(R.drawable.header_inbox_open);
            setIconColorFilter(R.drawable.header_inbox_closed);

            LiveData<Collection<Message>> messages = getAdminMessageRepository().getMessages();
            // Each collection the repository emits while this activity is at least started goes
            // through showOrUpdateMessages.
            messages.observe(this, value -> showOrUpdateMessages(this, value));
        } else {
            // Cleared so updateInboxMenuItem skips icon updates on layouts without the main
            // content view.
            inboxMenuItem = null;
        }

        if (PhoneUtil.hasOfficeNumber()) {
            inflater.inflate(R.menu.menu_item_call_office, menu);
        }

        if (shouldShowNavigateHome() && getSdk().getTeamRepository().getActiveTeamWithValidLocation() != null) {
            if (!getApp().getHomeBaseGeofenceManager().isInAnyHome() && !getContentManager().hasActiveTask()) {
                inflater.inflate(R.menu.menu_item_navigate_home, menu);
            }
        }

        //add global debugging tools if necessary
        if (getApp().isDebugUser()) {
            inflater.inflate(R.menu.debug_logs_item, menu);
        }

        if (getApp().isBetaDebugger()) {
            inflater.inflate(R.menu.menu_beta_debugger, menu);
        }
        return true;
    }

    // With unread items the inbox fragment is opened (showMessages ignores it when already showing
    // or after state is saved); otherwise only the inbox icon is refreshed, and a null or empty
    // collection ends in closeMessages or hides the item.
    public static void showOrUpdateMessages(CustomBarActivity customBarActivity, @Nullable Collection<Message> messages) {
        AdminMessageRepository adminMessageRepository = customBarActivity.getAdminMessageRepository();
        if (adminMessageRepository.hasUnreadItems()) {
            customBarActivity.showMessages(messages);
        } else {
            customBarActivity.updateInboxMenuItem(messages);
        }
    }

    // Fetched from the application singleton's SDK client on every call rather than cached.
    @NonNull
    private AdminMessageRepository getAdminMessageRepository() {
        return BringgApp.getInstance().getSDKClientInstance().getAdminMessageRepository();
    }

    // Opens the inbox here, after resume, where fragment state is no longer saved; the flag is
    // cleared first so one announcement intent opens it only once, and it stays pending while the
    // inbox is already showing.
    @Override
    public void onPostResume() {
        super.onPostResume();
        if (shouldShowAdminMessages && !showingMessages) {
            shouldShowAdminMessages = false;
            onInboxClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces onCreateOptionsMenu to run again so menu items reflect current state.
        invalidateOptionsMenu();

        if (noteAddedReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(noteAddedReceiver, new IntentFilter("com.galvoria.client.ACTION_NOTE_ADDED"));
        }

        // A checkout that left mandatory actions undone stores the action name under
        // "remaining_checkout_actions"; the empty default means nothing is pending.
        String failedActionName = getApp().getSharedPreferencesWrapper().getString("remaining_checkout_actions", "");
        if (!TextUtils.isEmpty(failedActionName)) {
            // The action name fills the "action_name" placeholder of the error string.
            String validation = BringgResources.INSTANCE.getStringFormat(R.string.error_mandatory_actions_not_taken).with("action_name", failedActionName).format();
            // Any earlier alert is dismissed and dropped so only one checkout alert is on screen.
            if (currentDialog != null) {
                if (currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
                currentDialog = null;
            }
            currentDialog = DialogUtil.showAlert(this, BringgResources.INSTANCE.getString(R.string.check_out_failed), validation);
            // The key is removed right after showing, so the alert appears on one resume only.
            getApp().getSharedPreferencesWrapper().edit().remove("remaining_checkout_actions").apply();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity window it
        // is attached to.
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
        super.onDestroy();
    }

    // Works as a toggle: opens the inbox when the current message list is non-empty, the inbox is
    // not showing and the screen is in foreground; in every other case, including a LiveData with
    // no value yet, it closes the inbox.
    public void onInboxClick() {
        actionLog(UserAction.inbox);

        LiveData<Collection<Message>> messages = getAdminMessageRepository().getMessages();
        Collection<Message> collection = messages.getValue();

        boolean shouldOpenInbox = collection != null && !collection.isEmpty() && !showingMessages && inForeground;
        if (shouldOpenInbox) {
            showMessages(collection);
        } else {
            showingMessages = false;
            closeMessages();
        }
    }

    @Override
    public void onLongProcessGroupTaskFinished(long taskId, int requestCode) {
        BringgLog.info("CustomBarActivity", "group mode display verify details alert");
        // The dialog shows the verify_task_details text; its actions are handled through the
        // observer registered below.
        OkDialog dialog = OkDialog.newInstance(R.string.fa_info_circle, "", BringgResources.INSTANCE.getString(R.string.verify_task_details));
        // EventObserver passes each dialog action to LongProcessGroupTaskAction for this task and
        // request code.
        dialog.getAction().observe(this, new EventObserver<>(new LongProcessGroupTaskAction(this, taskId, requestCode)));
        dialog.show(getSupportFragmentManager(), "VerifyTaskDetailsDialog");
    }

    // Only the inbox and call-office items report analytics; the debug items open LogScreen or
    // check the voice assistant preference, and unknown ids go to super.
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_show_messages:
                reportMenuEvent("show messages");
                onInboxClick();
                return true;
            case android.R.id.home:
                // The toolbar Up button behaves exactly like the back button.
                onBackPressed();
                return true;
            case R.id.action_call_office:
                reportMenuEvent("call office");
                PhoneUtil.callToOffice(this);
                return true;
            case R.id.debug_action_logs:
                Intent intent = new Intent(this, LogScreen.class);
                startActivity(intent);
                return true;
            case R.id.debug_action_voice_assistant:
                checkVoiceAssistancePreference();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Back press order: a running app progress is stopped first, then an open inbox is closed, and
    // only then is the screen left; e.g. with the inbox open and no progress, back closes the
    // inbox and the screen stays.
    @Override
    public void onBackPressed() {
        if (getApp().isShowingProgress()) {
            getApp().stopProgress();
        } else if (showingMessages) {
            closeMessages();
        } else {
            handleDefaultBackPress();
        }
    }

    // Final so subclasses that override onBackPressed can still reach the default activity back
    // handling, skipping the progress and inbox checks above.
    public final void handleDefaultBackPress() {
        super.onBackPressed();
    }

    // Started without a result request, unlike the two variants below that use
    // REQUEST_CODE_ADD_TASK.
    public void openAddTaskActivity() {
        Intent intent = new Intent(this, CreateOrderActivity.class);
        startActivity(intent);
    }

    // Only the default task's id is passed, under "key_default_task"; a null task falls back to
    // the plain create screen.
    public void openAddTaskActivityWithDefaultTask(@Nullable Task defaultTask) {
        if (defaultTask == null) {
            openAddTaskActivity();
        } else {
            Intent intent = new Intent(this, CreateOrderActivity.class);
            intent.putExtra("key_default_task", defaultTask.getId());
            startActivityForResult(intent, Consts.RequestCodes.REQUEST_CODE_ADD_TASK);
        }
    }

    // A null array falls back to the plain create screen; an empty array is still passed through
    // as an extra.
    public void openAddTaskActivityWithScanStringsAsDefault(String... scanStrings) {
        if (scanStrings != null) {
            Intent intent = new Intent(this, CreateOrderActivity.class);
            intent.putExtra("key_scan_string_array", scanStrings);
            startActivityForResult(intent, Consts.RequestCodes.REQUEST_CODE_ADD_TASK);
        } else {
            openAddTaskActivity();
        }
    }

    // Cancels only when both ids are non-zero, the task exists locally and its address is invalid
    // for that way point; each rejected case is logged as an error and nothing is canceled.
    public void cancelTaskWithoutAddress(long taskId, long wayPointId) {
        if (taskId == 0 || wayPointId == 0) {
            ActionMonitor.getInstance().onError("CustomBarActivity", "cancelTaskWithoutAddress: taskId = " + taskId + ", wayPointId = " + wayPointId);
            return;
        }

        Task task = getContentManager().getTaskById(taskId);
        if (task == null) {
            ActionMonitor.getInstance().onError("CustomBarActivity", "cancelTaskWithoutAddress: task is null, taskId = " + taskId);
            return;
        }

        boolean addressValid = task.isAddressValid(wayPointId);
        if (addressValid) {
            ActionMonitor.getInstance().onError("CustomBarActivity", "cancelTaskWithoutAddress: address is valid, task should not be cancelled");
            return;
        }

        ActionMonitor.getInstance().onAction(UserAction.cancel_task_no_address_input, "taskId:" + taskId + " wayPointId:" + wayPointId);
        // The bad-address reason code identifies why the task was canceled; no further cancel data
        // is passed.
        getStateManager().cancelTask(task, REASON_CANCEL_BAD_ADDRESS, null);
    }

    // For a running activity this runs before the next resume, so onPostResume then opens the
    // inbox.
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if ("new-announcement".equals(intent.getAction())) {
            shouldShowAdminMessages = true;
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, matching the registration in onResume.
        if (noteAddedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(noteAddedReceiver);
        }
        super.onPause();
    }

    // Skipped entirely when the SDK is local; a missing merchant is reported as id 0.
    public void reportMenuEvent(@NonNull String selectedItem) {
        if (getSdk().isLocal()) return;

        Merchant merchant = getConfig().getMerchant();
        long merchantId = merchant == null ? 0 : merchant.getId();

        boolean inAnyHome = getSdk().getHomeBaseManager().isInAnyHome();

        // event_home_state joins the item and the home flag, e.g. "call office" while in a home
        // base gives "call office_true".
        AnalyticsEvent event = new AnalyticsEvent("menu item selected")
                .withParameter("merchant_id", merchantId)
                .withParameter("app version", Utils.getVersionName(this))
                .withParameter("task_count", getTaskCount())
                .withParameter("selected_item", selectedItem)
                .withParameter("event_home_state", selectedItem + '_' + inAnyHome);
        Analytics.INSTANCE.log(event);
    }

    // Collects every AdminMessageFragment first and removes them in a single transaction;
    // commitAllowingStateLoss lets closing run even after state is saved, and the inbox icon is
    // refreshed only when something was removed.
    public final void closeMessages() {
        showingMessages = false;

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        List<Fragment> toRemove = new LinkedList<>();
        for (Fragment fragment : fragments) {
            if (fragment instanceof AdminMessageFragment) {
                toRemove.add(fragment);
            }
        }

        if (!toRemove.isEmpty()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : toRemove) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
            AdminMessageRepository adminMessageRepository = getAdminMessageRepository();
            LiveData<Collection<Message>> messages = adminMessageRepository.getMessages();
            Collection<Message> value = messages.getValue();
            updateInboxMenuItem(value);
        }
    }

    // Opens the inbox only for a non-empty collection; the flag is set before updateInboxMenuItem
    // so the open icon is chosen, and a null or empty collection closes the inbox instead.
    public final void showMessages(@Nullable Collection<Message> collection) {
        if (collection != null && !collection.isEmpty()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            boolean alreadyShowingMessages = showingMessages;
            boolean stateSaved = fragmentManager.isStateSaved();
            //a fragment transaction cannot be committed after the state was saved
            boolean shouldShowMessages = !alreadyShowingMessages && !stateSaved;
            if (shouldShowMessages) {
                showingMessages = true;
                updateInboxMenuItem(collection);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                int mainContainerViewId = getMainContainerViewId();
                AdminMessageFragment adminMessageFragment = new AdminMessageFragment();
                String messageFragmentTag = "admin_messages";
                // The fragment is tagged "admin_messages" and added, not replaced, so the screen
                // content stays underneath it.
                transaction.add(mainContainerViewId, adminMessageFragment, messageFragmentTag).commit();
            }
        } else {
            closeMessages();
        }
    }

    // Example: two messages, inbox closed and unread items gives the incoming icon; with the inbox
    // open the open icon wins over unread. An empty collection while open closes the inbox first,
    // and the nested call ends because showingMessages is then false.
    public final void updateInboxMenuItem(@Nullable Collection<Message> collection) {
        if (inboxMenuItem != null) {
            if (collection != null && !collection.isEmpty()) {
                inboxMenuItem.setVisible(true);

                AdminMessageRepository adminMessageRepository = getAdminMessageRepository();
                boolean hasUnreadMessages = adminMessageRepository.hasUnreadItems();
                if (showingMessages) {
                    inboxMenuItem.setIcon(R.drawable.header_inbox_open);
                } else if (hasUnreadMessages) {
                    inboxMenuItem.setIcon(R.drawable.header_inbox_incoming);
                } else {
                    inboxMenuItem.setIcon(R.drawable.header_inbox_closed);
                }
            } else {
                if (showingMessages) {
                    closeMessages();
                }
                inboxMenuItem.setVisible(false);
            }
        }

    }

    // Returns the stored task for a non-zero id, otherwise the active task, so the result can have
    // a different id than requested and may be null when neither exists.
    @Nullable
    public Task getLocalTask(long taskId) {
        if (taskId != 0) {
            Task task = getContentManager().getTaskById(taskId);
            if (task != null) {
                return task;
            } else {
                return getContentManager().getActiveTask();
            }
        } else {
            return getContentManager().getActiveTask();
        }
    }

    // Hides or shows only the layout progress bar, never the app dialog, when showing.
    public void showProgress(boolean showOrHide) {
        showProgress(showOrHide, false);
    }

    @SuppressWarnings("WeakerAccess")
    public void showProgress(boolean showOrHide, boolean cancellable) {
        showProgress(showOrHide, cancellable, null);
    }

    // Always uses the app progress dialog; it is cancelable only because the listener is non-null.
    public void showProgress(boolean showOrHide, DialogInterface.OnCancelListener cancelListener) {
        showProgress(showOrHide, true, cancelListener);
    }

    // Example: showProgress(true, true, null) shows the app dialog as not cancelable;
    // showProgress(true, false, x) ignores x and shows the progress bar. Hiding always stops the
    // app progress and hides the bar, whichever was used.
    public void showProgress(boolean showOrHide, boolean cancellable, DialogInterface.OnCancelListener cancelListener) {
        if (showOrHide) {
            if (cancellable) {
                String title = "";
                boolean cancelable = cancelListener != null;
                getApp().showProgress(this, title, cancelable, cancelListener);
            } else {
                if (inForeground && progressBar != null) {
                    // progressBar may be null for layouts without R.id.progressBar; this branch
                    // checks for it.
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            getApp().stopProgress();

            if (progressBar != null && inForeground) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    // Sets the status bar to the theme color darkened by a brightness delta of -0.1; clearing the
    // translucent flag and adding the system-bar background flag are needed for setStatusBarColor
    // to take effect.
    public void setStatusBarColor(){
        int themeColor = ColorManager.INSTANCE.getThemeColor(this);

        int statusBarColor = getWindow().getStatusBarColor();
        if(statusBarColor != themeColor) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int originalColor = themeColor;
            float deltaBrightness = -0.1f;
            int finalColor = ColorUtils.changeBrightness(originalColor, deltaBrightness);
            window.setStatusBarColor(finalColor);
        }
    }

    // Multiplies the drawable loaded for the resource id by header_icon_color; a resource that
    // cannot be loaded is skipped.
    public void setIconColorFilter(@DrawableRes int iconResId) {
        Drawable serviceDrawable = ContextCompat.getDrawable(this, iconResId);
        if (serviceDrawable != null) {
            serviceDrawable.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.header_icon_color, getTheme()), PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setActionBarTitle(String title) {
        setActionBarTitle(title, false);
    }

    // With isSmall the title is wrapped in an HTML small tag and parsed, so markup inside the
    // title is interpreted too.
    public void setActionBarTitle(String title, boolean isSmall) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            if (isSmall) {
                Spanned htmlTitle = Html.fromHtml("<small>" + title + "</small>");
                supportActionBar.setTitle(htmlTitle);
            } else {
                supportActionBar.setTitle(title);
            }
        }
    }

    /**
     * Sets Actionbar subtitle with small font size
     */
    public void setActionBarSubTitle(@NonNull String title) {
        // Does nothing when the screen has no support action bar.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            Spanned htmlTitle = Html.fromHtml("<small>" + title + "</small>");
            supportActionBar.setSubtitle(htmlTitle);
        }
    }

}
