/*
 * Navigates to the first waypoint of the next routed task that is not yet checked in. It passes
 * that waypoint's extended address and the result of NavigationUtil.isFavorAddress, then speaks
 * the waypoint's address as confirmation. A missing task, a missing waypoint list, or all
 * waypoints already checked in are logged and reported as NAVIGATE_NEXT_ORDER.
 */
package com.galvoria.client.ui.voice.command

import android.content.Context
import android.util.Log
import com.galvoria.client.R
import com.galvoria.client.content.ContentManager
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.util.NavigationUtil

class NavigateToNextOrderVoiceCommand(
    private val context: Context,
    private val contentManager: ContentManager
) : VoiceCommand {

    private val TAG = "NavigateToNextOrder"

    override fun execute(callback: VoiceCommandCallback, speech: String) {
        val nextTask = contentManager.nextTaskInRoute
        // For example, waypoints [checked in, not checked in, not checked in] select the second
        // one.
        val nextWaypoint = nextTask?.wayPoints?.firstOrNull { !it.isCheckedIn }

        if (nextWaypoint == null) {
            Log.e(TAG, "execute: next waypoint is null")
            callback.onError(VoiceCommandError.NAVIGATE_NEXT_ORDER)
            return
        }

        VoiceCommandsHelper.navigate(
            context, nextWaypoint.lat, nextWaypoint.lng,
            nextWaypoint.extendedAddress,
            NavigationUtil.isFavorAddress(nextWaypoint),
            NavigateToNextOrderErrorCallback(callback)
        )

        // As in the home command, feedback does not wait on the error callback, so a navigation
        // error can arrive alongside it.
        val feedback = BringgResources.getStringFormat(
            R.string.voice_assist_directions_to_next_order_feedback_success
        ).with("address", nextWaypoint.address).format()

        callback.onFeedback(feedback)
    }

    private class NavigateToNextOrderErrorCallback(private val callback: VoiceCommandCallback) : NavigationUtil.ErrorCallback {

        override fun onError(errorCode: Int) {
            callback.onError(VoiceCommandError.NAVIGATE_NEXT_ORDER)
        }

    }

}
