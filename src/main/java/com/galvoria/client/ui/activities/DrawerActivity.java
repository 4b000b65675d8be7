/*
 * Serves as the base activity for screens with a navigation drawer. It wires the toolbar toggle,
 * badge drawable and navigation view to the drawer layout, and routes each selected side-menu
 * option to a screen, dialog or action. Ending a shift or logging out goes from the menu through
 * checkForActiveTasks, which either shows a confirmation dialog when started tasks exist or goes
 * straight to handleShiftAction. The delivery-blocks invite is driven by an app-level flag and a
 * local broadcast receiver registered in onResume and unregistered in onPause. currentDialog holds
 * the last menu dialog so that onDestroy can dismiss it.
 */
package com.galvoria.client.ui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.galvoria.client.R;
import com.galvoria.client.chat.activity.ChatActivity;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.activities.debug.BetaPreferenceScreen;
import com.galvoria.client.ui.activities.debug.HomeMapActivity;
import com.galvoria.client.ui.deposits.DepositsActivity;
import com.galvoria.client.ui.drawer.BadgeDrawerArrowDrawable;
import com.galvoria.client.ui.drawer.DrawerViewModel;
import com.galvoria.client.ui.drawer.DriverNavigationView;
import com.galvoria.client.ui.floating_inventory.FloatingInventoryListActivity;
import com.galvoria.client.ui.history.StatisticHomeActivity;
import com.galvoria.client.util.NotificationUtil;
import com.galvoria.client.util.PhoneUtil;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.WayPointActionHandler;
import com.galvoria.client.util.base_classes.UrlLauncher;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.dialogs.IDialogAction;
import com.galvoria.client.util.ui.dialogs.ServerMenuDialog;

import app.callbacks2.ScreenUpdateObserver;
import app.ui.listeners.AddImageClickListener;
import evlaria.TaskActions;
import evlaria.logging.BringgLog;
import evlaria.models.configuration.sidemenu.SidebarOption;
import evlaria.util.event.EventObserver;

/**
 * Subclasses supply navigation to current and future orders, the scan screen and ending a shift.
 * The layout must contain the main_screen_drawer_layout and navigation_drawer views, because
 * onCreate looks them up and uses them without a null check.
 */
public abstract class DrawerActivity extends TaskOverlayActivity {

    public static final int REQUEST_CODE_ROUTE = 754;
    /**
     * Action codes passed through checkForActiveTasks, showActiveTasksConfirmationDialog and
     * handleShiftAction; handleShiftAction does nothing for any other value.
     */
    public static final int END_SHIFT_ACTION = 0;
    public static final int LOGOUT_ACTION = 1;
    public ActionBarDrawerToggle drawerToggle;
    public DriverNavigationView navigationView;
    /**
     * Badge state that is put back on the drawer icon when the drawer closes. It must not be set
     * to null, because onDrawerClosed unboxes it into a primitive.
     */
    public Boolean badgeEnabled = false;
    public BadgeDrawerArrowDrawable badgeDrawable;
    public DrawerLayout drawerLayout;
    /**
     * Holds the delivery-blocks invite dialog while it is shown. dismissDeliveryBlockDialog clears
     * it, so at most one invite is tracked at a time.
     */
    public Dialog deliveryBlockDialog;
    public UrlLauncher urlLauncher;

    /**
     * Inflated end-shift confirmation layout. checkForActiveTasks builds it and
     * showActiveTasksConfirmationDialog reads its buttons and checkbox, so it must be set before
     * that method runs.
     */
    public ViewGroup activeTasksDialogContext;
    /**
     * Last decision or about dialog shown from the side menu; onDestroy dismisses and clears it so
     * the dialog does not outlive the activity window.
     */
    public Dialog currentDialog;

    /**
     * Optional receiver that onDestroy unregisters and clears; nothing in this class assigns it.
     */
    @Nullable
    public BroadcastReceiver localReceiver;

    public int getThemeColor() {
        return ColorManager.INSTANCE.getColor(this);
    }

    /**
     * A true flag sends the end-shift request through the started-task check, tagged with the
     * "menu" source. A false flag logs the start-shift action and starts a shift directly, with no
     * check.
     */
    public void switchShiftState(boolean isGoingOnShift) {
        if (isGoingOnShift) {
            checkForActiveTasks(END_SHIFT_ACTION, "menu");
        } else {
            actionMonitor.onAction(ActionMonitor.UserAction.start_shift, "menu");
            startShift();
        }
    }

    /**
     * The side menu calls this only after it has checked isOnShift.
     */
    public void handleOptimizationRequest() {
        getSdk().getRouteOptimizer().optimizeRoute();
    }

    /**
     * Returns true only when it actually closed an open start drawer, which lets onBackPressed
     * consume the press. Returns false when the layout is missing or the drawer is already closed.
     */
    public boolean closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    /**
     * Hooks each subclass supplies: the side menu calls the first three directly, and
     * handleShiftAction and logout call endShift.
     */
    public abstract void navigateToCurrentOrders();

    public abstract void navigateToFutureOrders();

    public abstract void startScanActivityIfAllowed();

    public abstract void endShift();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The views are looked up right after the superclass onCreate, so the content view must
        // already be set by then.
        super.onCreate(savedInstanceState);
        drawerLayout = findViewById(R.id.main_screen_drawer_layout);
        navigationView = findViewById(R.id.navigation_drawer);

        navigationView.setLifecycleOwner(this);
        // The toggle links the toolbar icon to the drawer. Its callbacks hide the badge while the
        // drawer is open and restore badgeEnabled when it closes, and both invalidate the options
        // menu so the menu is rebuilt for the new drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolBar, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {

                boolean enabled = badgeEnabled;

                if (badgeDrawable != null) {
                    badgeDrawable.setEnabled(enabled);
                }
                navigationView.onDrawerClosed();
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {

                if (badgeDrawable != null) {
                    badgeDrawable.setEnabled(false);
                }
                // creates call to onPrepareOptionsMenu()
                invalidateOptionsMenu();
                navigationView.onDrawerOpened();
            }
        };

        // The badge drawable replaces the default arrow only when an action bar exists, which is
        // why the drawer callbacks check badgeDrawable for null.
        if (getSupportActionBar() != null) {
            badgeDrawable = new BadgeDrawerArrowDrawable(getSupportActionBar().getThemedContext());
            drawerToggle.setDrawerArrowDrawable(badgeDrawable);
        }

        // Tints whichever arrow drawable is in use, badge or default, with the drawer button
        // color.
        drawerToggle.getDrawerArrowDrawable().getPaint().setColor(
                ResourcesCompat.getColor(getResources(), R.color.button_drawer_color, getTheme())
        );

        // Without this registration the toggle's open and close callbacks would never fire.
        drawerLayout.addDrawerListener(drawerToggle);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The launching intent is handled here and later intents in onNewIntent, so a sign-up
        // intent works both when it starts the activity and when it is delivered to a running one.
        handleIntent(getIntent());

        urlLauncher = getApp().getUrlLauncher();

        // The view model gets the SDK through its factory. Drawer events go through an
        // EventObserver to ActivityEventHandler, and the pending floating inventory state feeds
        // ScreenUpdateObserver; both are bound to this activity's lifecycle.
        DrawerViewModel drawerViewModel = new ViewModelProvider(this, new DrawerViewModel.Factory(getSdk())).get(DrawerViewModel.class);
        drawerViewModel.getDrawerEvent().observe(this, new EventObserver<>(new ActivityEventHandler(this)));

        drawerViewModel.getHasPendingFloatingInventory().observe(this, new ScreenUpdateObserver(this));

    }

    /**
     * Registered only between onResume and onPause, so a sign-up broadcast shows the invite dialog
     * only while the activity is resumed.
     */
    public final BroadcastReceiver signUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDeliveryBlockInviteDialog();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
            localReceiver = null;
        }

        // Dismisses the tracked dialog so its window is not leaked after the activity goes.
        // navigationView is then released and must be non-null, as onCreate sets it.
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }

        navigationView.destroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Acts only on the delivery-blocks sign-up action. It clears the pending-invite flag, reports
     * an accepted invite stamped with the current time, and opens the delivery-blocks screen. Null
     * and other intents are ignored.
     */
    public final void handleIntent(@Nullable Intent intent) {
        if (intent == null) return;
        if ("ACTION_SIGN_UP_DELIVERY_BLOCKS".equals(intent.getAction())) {
            getApp().setNeedToDisplaySignUpDeliveryBlocksDialog(false);
            getApp().getSDKClientInstance().reportAnalyticsDeliveryBlocksInvite(System.currentTimeMillis(), true);
            openDeliveryBlocks();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the toggle so the drawer icon matches the new
        // configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle is asked first, so a home button tap opens or closes the drawer instead of
        // reaching the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer absorbs the back press; only a closed drawer lets the superclass handle
        // it.
        if (closeDrawer()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Options with no type are ignored, and types not listed below reach default and do nothing.
     * Scan, route optimization and route selection need an active shift and otherwise show the
     * shift-required snackbar. Route optimization and route selection log their action even when
     * off shift, while scan logs only when on shift.
     */
    public void selectDrawerItem(@NonNull evlaria.models.configuration.sidemenu.SidebarOption option) {
        final SidebarOption.Type optionType = option.getType();
        if (optionType == null) return;
        switch (optionType) {
            case ADD_TASK:
                openAddTaskActivity();
                break;

            case HISTORY:
                actionMonitor.onAction(ActionMonitor.UserAction.screen_stats);
                final Intent intent = new Intent(this, StatisticHomeActivity.class);
                startActivity(intent);
                break;

            case ACHIEVEMENTS:
                actionMonitor.onAction(ActionMonitor.UserAction.screen_achievements);
                final Intent achievementsIntent = new Intent(this, AchievementsActivity.class);
                startActivity(achievementsIntent);
                break;

            case MESSAGES:
                actionMonitor.onAction(ActionMonitor.UserAction.screen_messages);
                final Intent messagingIntent = new Intent(this, ChatActivity.class);
                startActivity(messagingIntent);
                break;

            case MAP:
                openMapActivity();
                break;

            case OPTIONS:
                final Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;

            case CURRENT_TASKS:
                navigateToCurrentOrders();
                break;

            case FUTURE_TASKS:
                navigateToFutureOrders();
                break;

            case SCAN:
                if (isOnShift()) {
                    actionMonitor.onAction(ActionMonitor.UserAction.scan_opened, "Side Menu");
                    startScanActivityIfAllowed();
                } else {
                    showShiftRequiredSnackbar();
                }
                break;

            case ROUTE_OPTIMIZATION:
                actionMonitor.onAction(ActionMonitor.UserAction.route_optimization_requested);
                if (isOnShift()) {
                    handleOptimizationRequest();
                } else {
                    showShiftRequiredSnackbar();
                }
                break;

            case SELECT_ROUTE:
                actionMonitor.onAction(ActionMonitor.UserAction.select_route);
                if (isOnShift()) {
                    final Intent runChooserIntent = new Intent(this, RunChooserActivity.class);
                    startActivity(runChooserIntent);
                } else {
                    showShiftRequiredSnackbar();
                }
                break;

            case FLOATING_INVENTORY:
                actionMonitor.onAction(ActionMonitor.UserAction.floating_inventory);
                final Intent floatInventoryIntent = new Intent(this, FloatingInventoryListActivity.class);
                startActivity(floatInventoryIntent);
                break;

            // Pending task-related requests come first: the user is asked to confirm logout
            // anyway, with LogoutDialogAction on the positive button and DrawerDialogAction on
            // cancel. Without pending calls, an on-shift user goes through the started-task check
            // and an off-shift user is logged out at once.
            case LOGOUT:
                actionMonitor.onAction(ActionMonitor.UserAction.pre_logout);
                if (getSdk().getPendingRequestDataProvider().hasPendingTaskRelatedCalls()) {
                    BringgLog.info("DrawerActivity", "user is trying to logout but request queue has pending calls");
                    currentDialog = DialogUtil.createDecisionDialog(this, 0,
                            BringgResources.INSTANCE.getString(R.string.logout_pending_message), R.string.drawer_logout, android.R.string.cancel,
                            new LogoutDialogAction(this), new DrawerDialogAction(this));
                    currentDialog.show();
                } else {
                    if (getStateManager().isOnShift()) {
                        BringgLog.info("DrawerActivity", "user is trying to logout while on shift");
                        checkForActiveTasks(DrawerActivity.LOGOUT_ACTION, "menu");
                    } else {
                        logout();
                    }
                }
                break;

            // Builds the about dialog from an inflated layout and colors its links and OK button
            // with the theme color.
            case ABOUT: {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_about, null);

                final int color = ColorManager.INSTANCE.getColor(this);
                final BringgResources bringgResources = BringgResources.INSTANCE;

                final TextView tos = dialogView.findViewById(R.id.terms_of_service);
                tos.setLinkTextColor(color);
                String link = bringgResources.getString(R.string.link_tos);
                // The terms link from resources is kept only when it is non-empty and the
                // configured terms link equals a fixed default address; in every other case the
                // configured link is used.
                if (TextUtils.isEmpty(link) || !getApp().getConfig().getTOSLink().equals("https://provider.example/terms-service-driver-app-users/")) {
                    link = getApp().getConfig().getTOSLink();
                }
                Utils.addLink(tos, bringgResources.getString(R.string.terms_of_service), link);

                final TextView privacy = dialogView.findViewById(R.id.privacy_policy);
                privacy.setLinkTextColor(color);
                link = bringgResources.getString(R.string.link_privacy_policy);
                // The privacy link falls back to the configured one only when the resource string
                // is empty.
                if (TextUtils.isEmpty(link)) {
                    link = getApp().getConfig().getPrivacyLink();
                }
                Utils.addLink(privacy, bringgResources.getString(R.string.privacy_policy), link);

                ((TextView) dialogView.findViewById(R.id.version)).setText(bringgResources.getStringFormat(R.string.label_version)
                        .with("application_version", BringgApp.appVersion)
                        .format());

                // The user line shows the app credentials formatted into the label.
                String value = bringgResources.getStringFormat(R.string.label_user)
                        .with("user_name", getApp().getCredentials())
                        .format();
                ((TextView) dialogView.findViewById(R.id.user)).setText(value);

                // The merchant line is hidden when there is no merchant or its name is empty.
                if (getApp().getConfig().getMerchant() != null && !TextUtils.isEmpty(getApp().getConfig().getMerchant().getName())) {
                    value = bringgResources.getStringFormat(R.string.label_merchant)
                            .with("merchant_name", getApp().getConfig().getMerchant().getName())
                            .format();
                    ((TextView) dialogView.findViewById(R.id.merchant)).setText(value);
                } else {
                    dialogView.findViewById(R.id.merchant).setVisibility(View.GONE);
                }
                // The environment line is filled and made visible only for beta debug users;
                // otherwise it keeps the visibility the layout gives it.
                if (getApp().isBetaDebugger()) {
                    value = "environment: " + getApp().getRegion();
                    ((TextView) dialogView.findViewById(R.id.env)).setText(value);
                    dialogView.findViewById(R.id.env).setVisibility(View.VISIBLE);
                }

                dialogBuilder.setView(dialogView);
                dialogBuilder.setPositiveButton(android.R.string.ok, new EmptyDialogClickListener(this));

                // The dialog has been created but not shown, so getButton may return null here;
                // the OK color is applied only if the button already exists.
                final AlertDialog dialog = dialogBuilder.create();
                if (dialog != null) {
                    Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (okButton != null) {
                        okButton.setTextColor(ColorManager.INSTANCE.getColor(this));
                    }

                    // The dialog is shown and tracked only while the activity is in the foreground
                    // and not finishing, so it is never shown on a window that is going away.
                    if (!isFinishing() && isInForeground()) {
                        dialog.show();
                        currentDialog = dialog;
                    }
                }
                break;
            }

            case DEPOSITS:
                actionMonitor.onAction(ActionMonitor.UserAction.deposits_screen);
                final Intent depositsIntent = new Intent(this, DepositsActivity.class);
                startActivity(depositsIntent);
                break;

            case DELIVERY_BLOCKS:
                openDeliveryBlocks();
                break;

            case CALL_DISPATCH: {
                PhoneUtil.callToOffice(this);
                break;
            }

            case OPEN_WEB_PAGE: {
                // When the option carries no data, an empty string is passed to the launcher
                // rather than null.
                String link = option.getData() != null ? option.getData().getUrl() : "";
                urlLauncher.launch(this, link);
                break;
            }

            case FEEDBACK:
                sendFeedback();
                break;

            // The two debug menus open only for beta debug users; the home map entry below has no
            // such check.
            case DEBUG_SERVER_MENU:
                if (getApp().isBetaDebugger()) {
                    ServerMenuDialog.newInstance(getApp().getEnvironment(), null,null).show(getSupportFragmentManager(), "ServerMenuDialogFragment");
                }
                break;

            case DEBUG_PREFERENCES_MENU:
                if (getApp().isBetaDebugger()) {
                    startActivity(new Intent(this, BetaPreferenceScreen.class));
                }
                break;

            case DEBUG_HOME_MAP:
                openHomeMapView();
                break;

            default:
                break;
        }
    }

    public void openHomeMapView() {
        Intent intent = new Intent(this, HomeMapActivity.class);
        startActivity(intent);
    }


    /**
     * Expects activeTasksDialogContext to have been inflated by checkForActiveTasks. The yes
     * button either mass-finishes the started tasks or runs the shift action directly, and both
     * buttons dismiss the dialog.
     */
    public void showActiveTasksConfirmationDialog(final int actionCode, final String actionSource) {
        final Dialog confirmDialog = new AlertDialog.Builder(this).setView(activeTasksDialogContext).create();

        View option = activeTasksDialogContext.findViewById(R.id.yes);
        option.setOnClickListener(new ShiftClickListener() {
            @Override
            public void onClick(View v) {
                final boolean shouldFinishTasks = getApp().getConfig().isAllowEndingAllTasksOnEndShift();
                CheckBox finishTasksCheckBox = activeTasksDialogContext.findViewById(R.id.finish_tasks);

                // Tasks are mass-finished only when the checkbox exists, is ticked and the config
                // allows it; the callback is given the action code and source.
                if (finishTasksCheckBox != null && finishTasksCheckBox.isChecked() && shouldFinishTasks) {
                    TaskActions taskActions = getTaskActions();
                    taskActions.finishStartedTasks(new MassFinishResultCallback(this, actionCode, actionSource));
                } else {
                    handleShiftAction(actionCode, actionSource);
                }

                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        option = activeTasksDialogContext.findViewById(R.id.no);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        // Shown only while the activity is in the foreground and not finishing.
        if (isInForeground() && !isFinishing()) {
            confirmDialog.show();
        }
    }

    @Override
    public void onShiftEnd() {
        // The drawer is closed before the superclass handles the shift end.
        closeDrawer();
        super.onShiftEnd();
    }

    /**
     * Uses the configured feedback address with a fixed subject line.
     */
    public void sendFeedback() {
        String emailUri = getConfig().getFeedbackEmail();
        Utils.sendSupportEmail(getApp(), this, emailUri, "Feedback: Android Client", null);
    }

    /**
     * Both invite buttons call this. It dismisses the dialog, clears the app flag so onResume will
     * not show the invite again, and reports the answer with the time the dialog was shown.
     */
    public static void onDeliveryBlocksInviteAnswered(DrawerActivity activity, long timeInvited, boolean accepted) {
        activity.dismissDeliveryBlockDialog();
        activity.getApp().setNeedToDisplaySignUpDeliveryBlocksDialog(false);
        activity.getApp().getSDKClientInstance().reportAnalyticsDeliveryBlocksInvite(timeInvited, accepted);
    }

    /**
     * Can be called repeatedly; nulling the field means later calls, and
     * showDeliveryBlockInviteDialog, find no dialog to dismiss.
     */
    public final void dismissDeliveryBlockDialog() {
        if (deliveryBlockDialog != null) {
            deliveryBlockDialog.dismiss();
            deliveryBlockDialog = null;
        }
    }

    /**
     * Does nothing when there is no drawer layout to anchor the snackbar. The action text comes
     * from getStartShiftText, which subclasses may override, and a click goes to
     * AddImageClickListener with this activity.
     */
    public final void showShiftRequiredSnackbar() {
        if (drawerLayout != null) {
            Snackbar.make(drawerLayout, BringgResources.INSTANCE.getString(R.string.shift_must_be_on_message), Snackbar.LENGTH_LONG)
                    .setAction(getStartShiftText(), new AddImageClickListener(this)).show();
        }
    }

    @NonNull
    public String getStartShiftText() {
        return BringgResources.INSTANCE.getString(R.string.start_shift);
    }

    /**
     * Dismisses any earlier invite first so only one is tracked. The timestamp is taken when the
     * dialog is shown and is reported with either answer. The dialog cannot be cancelled, so the
     * user must pick a button. The merchant name is read without a null check, so a merchant must
     * be configured.
     */
    public final void showDeliveryBlockInviteDialog() {
        dismissDeliveryBlockDialog();
        final long timeInvited = System.currentTimeMillis();
        deliveryBlockDialog = DialogUtil.createDecisionDialog(
                this,
                0,
                BringgResources.INSTANCE.getStringFormat(R.string.delivery_block_invite_message)
                        .with("merchant_name", getConfig().getMerchant().getName()).format(),
                R.string.delivery_block_invite_button,
                R.string.dismiss,
                new IDialogAction() {
                    @Override
                    public void onClick() {
                        onDeliveryBlocksInviteAnswered(DrawerActivity.this, timeInvited, true);
                        openDeliveryBlocks();
                    }
                }, new IDialogAction() {
                    @Override
                    public void onClick() {
                        onDeliveryBlocksInviteAnswered(DrawerActivity.this, timeInvited, false);
                    }
                });
        deliveryBlockDialog.setCancelable(false);
        deliveryBlockDialog.show();
    }

    public final void openDeliveryBlocks() {
        Intent intent = new Intent(this, DeliveryBlocksActivity.class);
        startActivity(intent);
    }

    /**
     * With no started tasks the action runs at once. Otherwise it inflates a fresh confirmation
     * layout on each call and sets the title for end shift or logout; other codes keep the
     * layout's title. It then hides the finish-all checkbox when the config disallows ending all
     * tasks, and shows the dialog.
     */
    public void checkForActiveTasks(int actionCode, String actionSource) {
        final boolean hasActiveTasks = getContentManager().hasStartedTasks();
        if (hasActiveTasks) {
            activeTasksDialogContext = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_end_shift_confirm,
                    null, false);
            final TextView titleText = activeTasksDialogContext.findViewById(R.id.title);

            switch (actionCode) {
                case END_SHIFT_ACTION: {
                    titleText.setText(BringgResources.INSTANCE.getString(R.string.end_shift_active_task_title));
                    break;
                }
                case LOGOUT_ACTION: {
                    titleText.setText(getString(R.string.logout_active_task_title));
                    break;
                }
                default: {
                    break;
                }
            }
            CheckBox finishTasksCheckBox = activeTasksDialogContext.findViewById(R.id.finish_tasks);

            boolean shouldFinishTasks = getApp().getConfig().isAllowEndingAllTasksOnEndShift();

            if (finishTasksCheckBox != null && !shouldFinishTasks) {
                finishTasksCheckBox.setVisibility(View.GONE);
            }
            showActiveTasksConfirmationDialog(actionCode, actionSource);
        } else {
            handleShiftAction(actionCode, actionSource);
        }
    }

    /**
     * Logs the action with its source before running it. Unknown codes are neither logged nor run.
     */
    public final void handleShiftAction(int actionCode, String actionSource) {
        switch (actionCode) {
            case END_SHIFT_ACTION: {
                actionMonitor.onAction(ActionMonitor.UserAction.end_shift, actionSource);
                // end shift
                endShift();
                break;
            }
            case LOGOUT_ACTION: {
                actionMonitor.onAction(ActionMonitor.UserAction.logout, actionSource);
                // logout
                logout();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The shift state is read first, so an on-shift user's shift is ended before the app-level
     * logout runs.
     */
    public void logout() {
        boolean shouldEndShift = getStateManager().isOnShift();
        BringgLog.info("DrawerActivity", "user started manual logout, onShift=" + shouldEndShift);
        if (shouldEndShift) {
            endShift();
        }
        getApp().logout();
    }

    public void onShiftStart() {
        getApp().getStateManager().onInitProgress(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, goes to the waypoint action handler
        // with the SDK's waypoint note actions, after the superclass has handled it.
        WayPointActionHandler.onActionResult(this, requestCode, resultCode, data, getApp().getSDKClientInstance().getWaypointNoteActions(), null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Listens for the same action string that handleIntent checks. When an invite is pending,
        // the matching notification is cancelled and the dialog is shown in the activity instead.
        LocalBroadcastManager.getInstance(this).registerReceiver(signUpReceiver, new IntentFilter("ACTION_SIGN_UP_DELIVERY_BLOCKS"));

        if (getApp().getNeedToDisplaySignUpDeliveryBlocksDialog()) {
            NotificationUtil.cancelNotification(this, NOTIFICATION_ID_SIGN_UP_DELIVERY_BLOCKS);
            showDeliveryBlockInviteDialog();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters in step with onResume. If the invite is still pending, the event handler is
        // told about the sign-up before the dialog is dismissed. The flag is not cleared here, so
        // the next onResume shows the invite again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signUpReceiver);
        if (getApp().getNeedToDisplaySignUpDeliveryBlocksDialog()) {
            getApp().getEventHandler().notifySignUpToDeliveryBlocks();
        }
        dismissDeliveryBlockDialog();
    }

    /**
     * Click listener of the end-shift confirmation; gives the mass-finish callback its activity.
     */
    public abstract class ShiftClickListener implements View.OnClickListener {
        /**
         * Captures the enclosing activity when the listener is created.
         */
        public final DrawerActivity drawerActivity = DrawerActivity.this;
    }

}
