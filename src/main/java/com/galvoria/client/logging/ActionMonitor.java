/*
 * Routes app logging into BringgLog: error text goes to error, action events go to info, and
 * exceptions go to nonFatal, while the two-string logNonFatal builds an exception from its
 * description. The onAction overloads narrow step by step, from enum constant to its name and from
 * id to a prefix on the details, until they reach onAction(String, String), the only method here
 * that calls BringgLog.info. sendLogAsync hands a snapshot of app status and the caller's callback
 * to BringgApp so it can create the log file. A single shared instance sits in a static field and
 * is created lazily by getInstance.
 */
package com.galvoria.client.logging;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.util.Utils;

import evlaria.logging.BringgLog;
import evlaria.logging.db.LogFileCallback;

import callbacks.LogFileCreationCallback;

/**
 * Monitors user actions
 */
public class ActionMonitor {
    /**
     * Public, so it can also be read or assigned directly; getInstance only fills it when it is
     * null.
     */
    public static ActionMonitor instance;

    public static ActionMonitor getInstance() {
        // The first call creates the instance, and every later call returns that same object while
        // the field stays non-null.
        if(instance == null) {
            instance = new ActionMonitor();
        }
        return instance;
    }

    /**
     * Reports a non-fatal exception
     * @param exception
     */
    public void logNonFatal(@NonNull Throwable exception) {
        BringgLog.nonFatal(exception);
    }

    /**
     * Logs an error and reports the exception as non-fatal
     * @param exception
     */
    public void logNonFatal(@NonNull String type, @NonNull String description, @NonNull Throwable exception) {
        // The error line is written before the exception is reported, so the description comes
        // before the non-fatal report in the log.
        BringgLog.error(type, description);
        BringgLog.nonFatal(exception);
    }

    /**
     * Logs an error and reports it as a non-fatal exception built from the description
     * @param type
     * @param description
     */
    public void logNonFatal(@NonNull String type, @NonNull String description) {
        // The new Exception captures its stack trace here, so the report points at this call chain
        // and carries the description as its message.
        logNonFatal(type, description, new Exception(description));
    }

    /**
     * Logs an error
     * @param type
     * @param description
     */
    public void onError(@NonNull String type, @NonNull String description) {
        BringgLog.error(type, description);
    }

    /**
     * Logs a single action without details
     * @param action
     */
    public void onAction(@NonNull UserAction action) {
        // An empty string goes down to BringgLog.info as the details.
        onAction(action, "");
    }

    /**
     * Logs a single action along with details
     * @param action
     */
    public void onAction(@NonNull UserAction action, @NonNull String details) {
        // The constant's name becomes the logged message, so renaming a constant changes the
        // logged text; start_shift, for example, is logged as "start_shift".
        onAction(action.name(), details);
    }

    public void onAction(@NonNull ActionMonitor.UserAction action, @NonNull String details, long id) {
        StringBuilder stringBuilder = new StringBuilder();
        // Example: id 42 with details "late" gives "id: 42; late"; null details gives "id: 42"; an
        // empty string still gets the separator and gives "id: 42; ".
        if (details != null) {
            stringBuilder.append("id: ").append(id).append("; ").append(details);
        } else {
            stringBuilder.append("id: ").append(id);
        }
        onAction(action, stringBuilder.toString());
    }

    public void onAction(@NonNull String message, @NonNull String details) {
        // TextUtils.isEmpty is true for null and for zero length, so a null details value is
        // replaced by an empty string before logging, and a non-empty one passes through
        // unchanged.
        if (TextUtils.isEmpty(details)) {
            details = "";
        }

        BringgLog.info(message, details);
    }

    /**
     * Creates a log file with the current app status
     */
    public void sendLogAsync(@NonNull BringgApp bringgApp, @Nullable LogFileCallback callback) {
        // The status string is built on the calling thread before createLogFile is called;
        // bringgApp is both the receiver and an argument, and the callback, which may be null, is
        // wrapped together with the app in a LogFileCreationCallback.
        bringgApp.createLogFile(bringgApp, Utils.generateAppStatusString(), new LogFileCreationCallback(bringgApp, callback));
    }

    /**
     * Each constant is logged by its name() through onAction, so the names show up in logs exactly
     * as written, including the camel-case and class-like ones.
     */
    public enum UserAction {
        login, logout, pre_logout, init_done,
        start_shift, end_shift, wrong_shift, create_pending_shift,
        accept, start, arrived, cancel, reject, pause, navigate,
        call_customer, sms_customer, call_office, inbox, comment_note,
        comment_signature, comment_photo, form_opened,
        scan_opened, scan_failed, scan_success, scan_info, scan_view_order, scan_view_inventory, scanned_item_added_to_group, group_mode_display_verify_details_alert, group_mode_display_add_task_alert,
        cancel_group_success, cancel_group_failed,
        drawer_scan_screen_switch_to_normal_mode, drawer_scan_screen_switch_to_group_mode,
        select_order,
        screen_stats, screen_achievements, screen_future,
        sort_by_time, sort_by_priority, sort_by_distance,
        force_close, app_start, app_update, exit,
        low_memory, network_off, network_bad, activity_reported,
        resync_tasks, planning_done, task_list_set, task_added,
        disable_auto_checkout,
        push_received, incoming_task_dialog, arrive_before_time_window_start, arrive_before_time_window_start_dialog_confirmed, push_id_set,
        map_opened, screen_task_map, push_while_off_shift,
        screen_tip, tip_collected, tip_reported,
        screen_cash, cash_collected,
        permission_denied,
        take_ownership_approval, take_ownership_approval_skip, take_ownership_approval_approve, take_ownership_success, take_ownership_failed,
        route_optimization_requested, route_optimization_ready, select_route,
        select_route_failed, select_route_success, get_routes_success, get_routes_failed,
        deposits_screen, deposits_open, deposits_done, deposits_take_picture,
        deposits_submit, deposits_next,
        need_to_leave, warned_before_offline,
        action_not_taken_clicked,
        createCustomerAndSubmitTask, onCreateCustomerResult, AddTaskActivity, DrawerScanActivity,
        ScanActivity, DrawerScanWithModesActivity,
        AppRating, cancel_task_no_address_input,
        new_fcm_token, warning_log, info_log, scan_name,
        ad_hoc_scan_assignment,
        screen_messages,
        show_task_actions_checkin_prompt_dialog, start_shift_actions_fulfillment_cancelled,
        ask_question, answer_clicked, take_photo, open_browser, voice_assistance,
        show_lock_screen, dismiss_lock_screen, lock_screen_visibility_by_current_action,
        permission_dialog_shown, permission_dialog_ok, permission_dialog_canceled, permission_request,
        delete_image, return_items, task_list_filter, finish_inventory_editing, sort, manual_task_ordering,
        sos, address_clicked,
        take_picture_canceled, take_picture_approved, take_picture_from_gallery, pending_inventory_rejection_applied,
        task_action_done, task_action_canceled, note_result,
        pending_inventory_rejection_cancelled, floating_inventory
    }
}
