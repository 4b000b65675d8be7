/*
 * Handles an external logout broadcast: when the user is logged in, it ends an active shift and
 * then logs the app out, logging each step through ActionMonitor.
 */
package com.galvoria.client.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.logging.ActionMonitor

class LogoutReceiver : BroadcastReceiver() {

    val TAG = this::class.java.simpleName

    override fun onReceive(context: Context, intent: Intent?) {
        ActionMonitor.instance.onAction(ActionMonitor.UserAction.logout, "$TAG called with intent = [$intent]")
        // Only this action with the open-id logout data path is acted on; any other intent is
        // logged above and otherwise ignored.
        if (intent != null && intent.action == "com.galvoria.intent.action.LOGOUT" && intent.data?.path == "/open-id-logout-intent") {
            val app = context.applicationContext as BringgApp
            if (!app.isLoggedIn) {
                ActionMonitor.instance.onAction(ActionMonitor.UserAction.logout, "$TAG: ignoring logout request (not logged in)")
                return
            }
            ActionMonitor.instance.onAction(ActionMonitor.UserAction.logout, "$TAG: starting logout request from intent")
            app.sdkClientInstance.startSyncNotifierServiceIfNeeded()
            // The shift state is read once and reused for the log line, so the message shows
            // whether endShift was called.
            val onShift = app.stateManager.isOnShift
            if (onShift) {
                app.sdkClientInstance.endShift(null)
            }
            ActionMonitor.instance.onAction(ActionMonitor.UserAction.logout, "$TAG: calling logout(), onShift = [$onShift]")
            app.logout()
        }
    }
}
