/*
 * Checks the driver in at the current waypoint of the next task in the route through the state
 * manager, tagged with the VOICE action type. The outcome arrives later in a result callback. That
 * callback turns success into spoken feedback and turns the listed failure codes into a CHECK_IN
 * error.
 */
package com.galvoria.client.ui.voice.command

import com.galvoria.client.R
import com.galvoria.client.content.ContentManager
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.StateManager
import evlaria.content.ResultCallback
import evlaria.models.TaskActionConstants
import evlaria.tasks.ArriveWaypointResult
import evlaria.util.ActionType

class CheckInVoiceCommand(
    private val stateManager: StateManager,
    private val contentManager: ContentManager
) : VoiceCommand {

    override fun execute(callback: VoiceCommandCallback, speech: String) {
        val nextTask = contentManager.nextTaskInRoute

        // With no next task there is nothing to check in to, so the error is reported before any
        // state change.
        if (nextTask == null) {
            callback.onError(VoiceCommandError.CHECK_IN)
            return
        }

        val actionCallback = object : ResultCallback<ArriveWaypointResult> {
            override fun onResult(result: ArriveWaypointResult) {
                if (result.success()) {
                    val feedback = BringgResources.getString(R.string.voice_assist_arrive_order_feedback_success)
                    callback.onFeedback(feedback)
                } else {
                    // only these result codes are reported back as a check-in error
                    when (result.resultCode) {
                        // Any other failure code matches no branch, and the voice callback then
                        // gets no reply at all.
                        TaskActionConstants.WAYPOINT_NOT_FOUND,
                        TaskActionConstants.WAYPOINT_ALREADY_DONE,
                        TaskActionConstants.WAYPOINT_IS_NOT_CURRENT,
                        TaskActionConstants.TASK_NOT_ACCEPTED,
                        TaskActionConstants.AUTO_CHECK_IN_IN_HOME,
                        TaskActionConstants.TASK_NOT_STARTED,
                        TaskActionConstants.WAYPOINT_ALREADY_CHECKED_IN -> {
                            callback.onError(VoiceCommandError.CHECK_IN)
                        }
                    }
                }
            }
        }

        // Nothing is reported here, because feedback comes only from actionCallback once the
        // check-in result arrives.
        stateManager.checkIn(
            nextTask, nextTask.currentWayPointId,
            ActionType.VOICE,
            actionCallback
        )
    }
}
