/*
 * Maps break and accept-run errors to localized user-facing messages by choosing a string resource
 * for each case and resolving it through BringgResources.
 */
@file:JvmName("ErrorExtensions")

package com.galvoria.client.util.ext

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.content.breaks.BreakActionResult
import evlaria.driver.model.result.AcceptRunResult

/**
 * The receiver is nullable. A null error, or any constant not listed, falls back to the general
 * error message.
 */
internal fun BreakActionResult.Error?.getMessage(): String {
    val resId = when(this) {
        BreakActionResult.Error.NOT_ONLINE -> R.string.break_error_message_off_shift
        BreakActionResult.Error.ALREADY_ON_A_BREAK -> R.string.break_error_message_already_on_break
        null -> R.string.general_error
        else -> R.string.general_error
    }

    return BringgResources.getString(resId)
}

val AcceptRunResult.Error.message: String get() {
    // This when has no else branch, so it must cover every AcceptRunResult.Error value. A newly
    // added constant will not compile until it is mapped here.
    val resId = when (this) {
        AcceptRunResult.Error.USER_ON_STARTED_RUN -> R.string.user_on_started_run
        AcceptRunResult.Error.CANT_ASSIGN_TO_STARTED_RUN -> R.string.cant_assign_to_started_run
        AcceptRunResult.Error.NO_UNASSIGNED_RUNS_AVAILABLE -> R.string.no_unassigned_runs_available
        AcceptRunResult.Error.PLANNED_ROUTE_NOT_EXISTS -> R.string.planned_route_not_exists
        AcceptRunResult.Error.GENERAL_ERROR -> R.string.general_error
        AcceptRunResult.Error.NOT_LOGGED_IN -> R.string.voice_assist_user_not_logged_in
        AcceptRunResult.Error.NOT_ONLINE -> R.string.shortcut_must_be_on_shift
    }

    return BringgResources.getString(resId)
}
