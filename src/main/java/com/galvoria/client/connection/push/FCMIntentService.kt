/*
 * Receives Firebase Cloud Messaging pushes and token refreshes and hands both to the BringgApp
 * application object. For a push, the message metadata and its data payload are flattened into a
 * Bundle, then passed to handleFCMMessage. addExtraDataToBundle copies only the known keys,
 * turning some into typed values (long arrays, a Long shift id, a Parcelable cancellation reason)
 * and leaving out values that are empty or fail to parse. A new token is logged by its last
 * characters before being forwarded.
 */
package com.galvoria.client.connection.push

import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.util.Utils
import evlaria.models.CancellationReason
import evlaria.util.ext.toLongArray
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FCMIntentService : FirebaseMessagingService() {

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }


    /**
     * Metadata goes in first, so a from_user key in the data payload overwrites message.from under
     * the same key.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val extras = Bundle()

        extras.putString(GCM_COLLAPSE_KEY, message.collapseKey)
        extras.putString(GCM_MESSAGE_FROM_USER, message.from)
        extras.putLong(GCM_MESSAGE_SEND_DATE, message.sentTime)
        addExtraDataToBundle(extras, message.data)
        (application as BringgApp).handleFCMMessage(extras)
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        sendRegistrationToServer(newToken)
    }


    /**
     * Empty tokens are ignored. Only the last four characters go to the action log, and min keeps
     * a short token whole: for length 3, substring(0) returns all of it.
     */
    fun sendRegistrationToServer(token : String) {
        if (!TextUtils.isEmpty(token)) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.push_id_set,
                token.substring(token.length - Math.min(token.length, 4))
            )

            (application as BringgApp).onNewPushToken(token)
        }
    }


    companion object {

        const val GCM_MESSAGE_CONTENT = "message"
        /**
         * GCM_MESSAGE_TASK_ID and PARAM_TASK_ID share the key "task_id", so both name the same
         * Bundle entry.
         */
        const val GCM_MESSAGE_TASK_ID = "task_id"
        const val GCM_MESSAGE_SEND_DATE = "send_date"
        const val GCM_MESSAGE_FROM_USER = "from_user"
        const val GCM_COLLAPSE_KEY = "collapse_key"
        const val PARAM_CANCELLATION_REASON = "cancellation_reason"
        const val PARAM_TASK_ID = "task_id"
        const val PARAM_TASK_IDS = "task_ids"
        const val PARAM_TASK_NOTE_ID = "task_note_id"
        const val PARAM_WAY_POINT_ID = "way_point_id"
        const val PARAM_SHIFT_ID = "shift_id"
        const val PARAM_USER_ID = "user_id"
        const val PARAM_FORM_ID = "form_id"
        const val PARAM_OPTIMIZATION_DETAILS = "optimization_result"
        const val FCM_EXTRA_INTERVAL = "interval"
        const val FCM_EXTRA_END_AT = "end_at"
        const val FCM_FLOATING_INVENTORY_IDS = "floating_inventory_ids"


        /**
         * Keys absent from the data leave the Bundle untouched. Values that parse to nothing
         * usable are also left out rather than stored empty.
         */
        fun addExtraDataToBundle(extras: Bundle, data: Map<String, String>) {
            data[GCM_MESSAGE_CONTENT]?.let {
                extras.putString(GCM_MESSAGE_CONTENT, it)
            }

            // A JSONException is printed and swallowed, so the remaining keys are still copied.
            data[PARAM_CANCELLATION_REASON]?.let {
                try {
                    extras.putParcelable(PARAM_CANCELLATION_REASON, CancellationReason(JSONObject(it)))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            if (data.containsKey(PARAM_TASK_IDS)) {
                // The key is known to be present here, so toString sees the real value. An empty
                // parsed array is not stored.
                val ids = Utils.conventStringToLongArray(data[PARAM_TASK_IDS].toString())
                if (ids.isNotEmpty()) {
                    extras.putLongArray(PARAM_TASK_IDS, ids)
                }
            }
            // An empty shift id string adds no key. Any nonempty value is stored as a Long.
            data.get(PARAM_SHIFT_ID)?.takeIf { it.isNotEmpty() }?.let{
                var shiftId : Long = 0
                try {
                    shiftId = it.toLong()
                } catch (ex : NumberFormatException){
                    // a malformed shift id is sent as 0
                }
                extras.putLong(PARAM_SHIFT_ID, shiftId)
            }
            // These ids are copied as raw strings, with no parsing, unlike the shift id.
            if (data.containsKey(PARAM_TASK_ID)) {
                extras.putString(PARAM_TASK_ID, data[PARAM_TASK_ID])
            }
            if (data.containsKey(PARAM_WAY_POINT_ID)) {
                extras.putString(PARAM_WAY_POINT_ID, data[PARAM_WAY_POINT_ID])
            }
            if (data.containsKey(PARAM_TASK_NOTE_ID)) {
                extras.putString(PARAM_TASK_NOTE_ID, data[PARAM_TASK_NOTE_ID])
            }
            if (data.containsKey(PARAM_USER_ID)) {
                extras.putString(PARAM_USER_ID, data[PARAM_USER_ID])
            }
            if (data.containsKey(PARAM_FORM_ID)) {
                extras.putString(PARAM_FORM_ID, data[PARAM_FORM_ID])
            }

            if (data.containsKey(PARAM_OPTIMIZATION_DETAILS)) {
                extras.putString(PARAM_OPTIMIZATION_DETAILS, data[PARAM_OPTIMIZATION_DETAILS])
            }
            // This replaces the sender value already set from the message metadata.
            if (data.containsKey(GCM_MESSAGE_FROM_USER)) {
                extras.putString(GCM_MESSAGE_FROM_USER, data[GCM_MESSAGE_FROM_USER])
            }
            if (data.containsKey(FCM_FLOATING_INVENTORY_IDS)) {
                // Like the cancellation reason, invalid JSON here leaves the key out.
                try {
                    // Both a parse failure and an empty array leave the key out of the Bundle.
                    val floatingInventoryIds = JSONArray(data[FCM_FLOATING_INVENTORY_IDS]).toLongArray()
                    if (floatingInventoryIds.isNotEmpty()) {
                        extras.putLongArray(FCM_FLOATING_INVENTORY_IDS, floatingInventoryIds)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
