/*
 * Runs the call-customer and text-customer actions for a task's waypoint. Each entry point first
 * rejects a null task or waypoint with a logged error and a toast. It then requires a task that is
 * not future, an active shift and a per-action permission. Only then does it ask the customer
 * phone provider for the number through a callback. The progress listener is shown before that
 * lookup and hidden when the callback fires. A null number gives a no-phone toast; otherwise
 * PhoneUtil starts the call or the SMS.
 */
package com.galvoria.client.controllers

import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.logging.ActionMonitor.UserAction
import com.galvoria.client.util.PhoneUtil
import com.galvoria.client.util.ui.toasts.ToastUtil
import evlaria.content.ResultCallback
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.providers.ConfigProvider
import evlaria.providers.CustomerPhoneProvider
import evlaria.providers.ShiftStateProvider
import evlaria.storage.kvs.KeyValueStorage
import evlaria.util.annotations.Mockable
import evlaria.util.ext.StringExtensions
import java.util.Locale

/**
 * keyValueStorage is used only for the flag that keeps the dialer-punctuation hint to a single
 * appearance.
 */
@Mockable
open class CustomerPhoneActionsExecutor(
    val customerPhoneProvider: CustomerPhoneProvider,
    val shiftStateProvider: ShiftStateProvider,
    val configProvider: ConfigProvider,
    val keyValueStorage: KeyValueStorage
) {
    /**
     * Lets the caller show a busy indicator while the phone lookup is pending; both calls are
     * skipped when the listener is null.
     */
    interface ProgressListener {
        fun showProgress()
        fun hideProgress()
    }

    @JvmOverloads
    open fun onCallCustomer(context: Context, task: Task?, waypoint: Waypoint?, view: View? = null, progressListener: ProgressListener? = null) {
        if (task == null) {
            ActionMonitor.instance.onError(TAG, "failed to call customer, task is null")
            ToastUtil.showToast(context, BringgResources.getString(R.string.failed_to_perform_action), Toast.LENGTH_LONG)
            return
        }

        if (waypoint == null) {
            ActionMonitor.instance.onError(TAG, "failed to call customer, wayPoint is null, task_id=${task.id}")
            ToastUtil.showToast(context, BringgResources.getString(R.string.failed_to_perform_action), Toast.LENGTH_LONG)
            return
        }

        // All three checks must pass. Because `and` evaluates every operand, the shift state and
        // configuration are queried even for a future task.
        if (task.isFuture.not()
            and shiftStateProvider.isOnShift()
            and configProvider.getConfiguration().allowCallCustomer()
        ) {
            // hideProgress runs first inside the callback, so it matches this call for both null
            // and non-null results.
            progressListener?.showProgress()
            val resultCallback = object : ResultCallback<String?> {
                override fun onResult(result: String?) {
                    progressListener?.hideProgress()
                    if (result == null) {
                        ToastUtil.showToast(context, BringgResources.getString(R.string.voice_assist_call_customer_feedback_failure_no_phone), Toast.LENGTH_LONG)
                        return
                    }

                    // numbers with dialer pause/wait characters: point the user to the dialer settings once
                    if (!keyValueStorage.getBoolean(DIALER_PUNCTUATION_DIALOG_SHOWN, false) && view != null && StringExtensions.nonEmpty(result) && (result.toUpperCase(Locale.US).contains(",") || result.toUpperCase(Locale.US).contains(";"))) {
                        // For a number such as 1234,56 the bar embeds it under the phone_number
                        // placeholder. With indefinite duration it stays until it is tapped (the
                        // click listener dismisses it) or dismissed in another way.
                        val snackbar = Snackbar.make(view, BringgResources.getStringFormat(R.string.dialer_preference_intro_message)
                            .with("phone_number", result)
                            .format(), BaseTransientBottomBar.LENGTH_INDEFINITE)
                        snackbar.view.setOnClickListener { snackbar.dismiss() }

                        snackbar.setAction(BringgResources.getString(R.string.action_settings)) { }
                        snackbar.show()
                        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                super.onDismissed(transientBottomBar, event)
                                // The flag is saved on dismissal, not on showing, so the hint
                                // comes back on later calls until one bar is dismissed.
                                keyValueStorage.save(DIALER_PUNCTUATION_DIALOG_SHOWN, true)
                            }
                        })
                    }

                    // The call starts at once, whether or not the hint was shown.
                    PhoneUtil.makeACall(context, result, UserAction.call_customer)
                }
            }

            customerPhoneProvider.getCustomerPhone(waypoint, resultCallback)
        } else {
            ActionMonitor.instance.onAction(UserAction.call_customer, "not allowed")
            ToastUtil.showToast(context, BringgResources.getString(R.string.voice_assist_call_customer_feedback_failure_not_allowed), Toast.LENGTH_LONG)
        }
    }

    open fun onMessageCustomer(context: Context, task: Task?, waypoint: Waypoint?, message: String? = null, progressListener: ProgressListener? = null) {
        if (task == null) {
            ActionMonitor.instance.onError(TAG, "failed to message customer, task is null")
            ToastUtil.showToast(context, BringgResources.getString(R.string.failed_to_perform_action), Toast.LENGTH_LONG)
            return
        }

        if (waypoint == null) {
            ActionMonitor.instance.onError(TAG, "failed to message customer, wayPoint is null, task_id=${task.id}")
            ToastUtil.showToast(context, BringgResources.getString(R.string.failed_to_perform_action), Toast.LENGTH_LONG)
            return
        }

        // The permission comes from the waypoint rather than the configuration. Infix `and` binds
        // tighter than `&&`, so the waypoint check runs only when the first two pass.
        if (task.isFuture.not()
            and shiftStateProvider.isOnShift()
            && waypoint.isCustomerSmsAllowed()
        ) {
            progressListener?.showProgress()
            val resultCallback = object : ResultCallback<String?> {
                override fun onResult(result: String?) {
                    progressListener?.hideProgress()
                    if (result == null) {
                        ToastUtil.showToast(context, BringgResources.getString(R.string.voice_assist_call_customer_feedback_failure_no_phone), Toast.LENGTH_LONG)
                        return
                    }

                    PhoneUtil.sendSms(context, result, message)
                }
            }

            customerPhoneProvider.getCustomerPhone(waypoint, resultCallback)
        } else {
            // A refusal is logged as an action under sms_customer, not as an error.
            ActionMonitor.instance.onAction(UserAction.sms_customer, "not allowed")
            ToastUtil.showToast(context, BringgResources.getString(R.string.voice_assist_text_customer_feedback_failure_not_allowed), Toast.LENGTH_LONG)
        }
    }

    companion object {
        const val TAG = "CustomerPhoneActionsExecutor"
        /**
         * Storage key read before the hint is shown and set to true once it is dismissed.
         */
        const val DIALER_PUNCTUATION_DIALOG_SHOWN = "dialer_punctuation_dialog_shown"
        const val BUNDLE_KEY_SCROLL_TO_KEY = "scroll_to_key"
    }
}
