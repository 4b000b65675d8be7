/*
 * Starts navigation to the active team with a valid location, then confirms with feedback. A
 * missing team or a navigation failure becomes a NAVIGATE_HOME error.
 */
package com.galvoria.client.ui.voice.command

import android.content.Context
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.util.NavigationUtil
import evlaria.content.teams.TeamRepository

class NavigateHomeVoiceCommand(
    private val context: Context,
    private val teamRepository: TeamRepository
) : VoiceCommand {

    override fun execute(callback: VoiceCommandCallback, speech: String) {
        val team = teamRepository.getActiveTeamWithValidLocation()

        if (team == null) {
            callback.onError(VoiceCommandError.NAVIGATE_HOME)
            return
        }

        // Success feedback is sent without waiting on the error callback, so one command can
        // produce both feedback and an error.
        VoiceCommandsHelper.navigate(context, team.lat, team.lng, null, false,
            NavigateHomeErrorCallback(
                callback
            )
        )

        val feedback = BringgResources.getString(R.string.voice_assist_directions_to_home_feedback_success)
        callback.onFeedback(feedback)
    }


    /**
     * Adapts navigation failures to the voice callback and drops the numeric error code.
     */
    private class NavigateHomeErrorCallback(private val callback: VoiceCommandCallback) : NavigationUtil.ErrorCallback {

        override fun onError(errorCode: Int) {
            callback.onError(VoiceCommandError.NAVIGATE_HOME)
        }

    }
}
