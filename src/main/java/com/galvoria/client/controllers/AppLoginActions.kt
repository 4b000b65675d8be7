/*
 * Reacts to login-state changes and keeps the device's Firebase push token registered with the
 * server. On login it sets the analytics and crash-logger users, clears the cached token and asks
 * FirebaseMessaging for the current one, which comes back into onNewPushToken. There the token is
 * dropped if it is unchanged, or otherwise registered with the server while logged in. The outcome
 * is recorded in key-value storage through setPushUpdated, as a "push_updated" flag, a retry
 * counter and the last token sent. Logout and authentication errors reset state and send the user
 * back to LoginActivity.
 */
package com.galvoria.client.controllers

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.logging.CrashLogger
import com.galvoria.client.logging.analytics.Analytics
import com.galvoria.client.logging.analytics.AnalyticsUser
import com.galvoria.client.ui.activities.TaskListActivity
import com.galvoria.client.ui.login.LoginActivity
import com.galvoria.client.util.UIState
import evlaria.account.LoginStateListener
import evlaria.account.LoginStateProvider
import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.User
import evlaria.models.configuration.Configuration
import evlaria.providers.ConfigProvider
import evlaria.providers.KeyValueStorageProvider
import evlaria.providers.RemotePushActionsProvider
import evlaria.providers.ShiftStartedRegistryProvider
import org.json.JSONObject
import java.io.IOException

class AppLoginActions(
        private val context: Context,
        private val uiController: UIController,
        private val configProvider: ConfigProvider,
        private val loginStateProvider: LoginStateProvider,
        private val keyValueStorageProvider: KeyValueStorageProvider,
        private val stateManager: StateManager,
        private val remotePushActionsProvider: RemotePushActionsProvider,
        private val shiftStartedRegistryProvider: ShiftStartedRegistryProvider,
        private val runClosingInteractor: AppRunClosingInteractor
) : LoginStateListener {
    companion object {
        const val PROPERTY_PUSH_TOKEN = "push_token"
        const val MAX_RETRY_COUNT_REG_FCM = 20
    }

    /**
     * Last token seen in memory; onNewPushToken compares against it to skip repeat registrations,
     * and setPushUpdated(true) persists it.
     */
    private var pushToken: String? = null

    /**
     * A success resets the retry counter to 0 and stores the current token; a failure removes the
     * stored token so it no longer looks sent.
     */
    fun setPushUpdated(active: Boolean) {
        keyValueStorageProvider.keyValueStorage.save("push_updated", active)
        if (active) {
            keyValueStorageProvider.keyValueStorage.save("retry_count_push_updated", 0)
            keyValueStorageProvider.keyValueStorage.save(PROPERTY_PUSH_TOKEN, pushToken)
        } else {
            keyValueStorageProvider.keyValueStorage.remove(PROPERTY_PUSH_TOKEN)
        }
    }

    /**
     * The login screen is launched even when the app is in the background, and CLEAR_TASK with
     * NEW_TASK replaces the whole back stack; the extra lets LoginActivity tell an auth failure
     * from a normal logout.
     */
    override fun onAuthenticationError() {
        stateManager.onLoggedOut()
        runClosingInteractor.resetCloseRunAnswerParam()
        if (uiController.uiState != UIState.login_screen) {
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                putExtra("authentication_error_occurred", true)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }

    override fun onLoggedOut() {
        stateManager.onLoggedOut()
        keyValueStorageProvider.keyValueStorage.remove(PROPERTY_PUSH_TOKEN)
        runClosingInteractor.resetCloseRunAnswerParam()
        // Unlike an authentication error, a plain logout only navigates while the UI is in the
        // foreground.
        if (uiController.inForeground && uiController.uiState != UIState.login_screen) {
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }

    fun onNewPushToken(newPushToken: String) {
        // A repeated token returns here before anything else, which is why onUserLoggedIn nulls
        // pushToken first.
        if (pushToken == newPushToken) return
        pushToken = newPushToken
        // The flag is cleared before the request, so an interrupted or failed attempt leaves the
        // token marked as not updated.
        setPushUpdated(false)
        // While logged out the token is only remembered, not sent; after the next login it is
        // fetched and sent again.
        if (loginStateProvider.isLoggedIn) {
            ActionMonitor.instance.onAction(ActionMonitor.UserAction.new_fcm_token, "sending fcm token to server")
            remotePushActionsProvider.pushActions.registerToPushNotificationService(newPushToken, "com.galvoria.client", object : ResponseCallback {
                override fun onError(statusCode:Int, responseCode:Int, message:String?) {
                    BringgLog.error(LogTag.LOGIN, "failed to publish push token: statusCode=$statusCode, responseCode=$responseCode, message$message")
                    setPushUpdated(false)
                    var deleteInstanceId = false
                    val retryCount: Int
                    try {
                        retryCount= keyValueStorageProvider.keyValueStorage.getInt("retry_count_push_updated", 0)
                        // The counter caps token deletions at MAX_RETRY_COUNT_REG_FCM: with a
                        // stored count of 19 the token is deleted and 20 is saved, and from 20 on
                        // failures only log until a success resets the count to 0.
                        if (retryCount < MAX_RETRY_COUNT_REG_FCM) {
                            FirebaseMessaging.getInstance().deleteToken()
                            keyValueStorageProvider.keyValueStorage.save("retry_count_push_updated", retryCount + 1)
                            deleteInstanceId = true
                        }
                        ActionMonitor.instance.onAction(ActionMonitor.UserAction.new_fcm_token, "send registration to server:failed  delete instance id:success ,retryCount = $retryCount deleteInstanceId:$deleteInstanceId")
                    } catch (e: IOException) {
                        ActionMonitor.instance.onAction(ActionMonitor.UserAction.new_fcm_token, "send registration to server:error  delete instance id:failed ,error:${e.message}")
                    }
                }

                override fun onSuccess(jsonObject: JSONObject?) {
                    BringgLog.info(LogTag.LOGIN, "published push token: response=$jsonObject")
                    setPushUpdated(true)
                }
            })
        }
    }

    override fun onUserLoggedIn(region:String, user:User, configuration:Configuration) {
        // set analytics user
        val analyticsUser = AnalyticsUser(configProvider, region)
        Analytics.setUser(analyticsUser)

        // set crash logger user
        val userId = user.id
        CrashLogger.setUserId(userId)
        // This requests the current token. pushToken is cleared first so that the token is sent
        // again for the user who just logged in.
        pushToken = null
        publishPushToken(userId)
        // Registers the state manager with the shift-started registry on each login.
        shiftStartedRegistryProvider.register(stateManager)
        ActionMonitor.instance.onAction(ActionMonitor.UserAction.login)
        // Opens the task list only when the login screen is currently shown, so a login that
        // happens elsewhere leaves the current screen in place.
        if (uiController.uiState == UIState.login_screen) {
            context.startActivity(Intent(context, TaskListActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun publishPushToken(userId: Long) {
        // A zero user id skips the token fetch entirely.
        if (userId == 0L) return
        val firebaseMessaging = FirebaseMessaging.getInstance()
        // The token arrives asynchronously; a null or empty result is ignored, and a non-empty one
        // goes through onNewPushToken's duplicate check and login check.
        firebaseMessaging.token.addOnSuccessListener(object : OnSuccessListener<Any> {
            override fun onSuccess(result: Any?) {
                result?.let {
                    val token = result as String
                    if (!TextUtils.isEmpty(token)) onNewPushToken(token)
                }

            }
        })
    }

}
