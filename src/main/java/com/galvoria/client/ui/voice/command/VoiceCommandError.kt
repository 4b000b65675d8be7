/*
 * Failures a voice command can report, each tied to a string resource that is spoken to the user.
 * A command passes one of these to its callback's onError, where the executor looks up the
 * localized text through resId and reads it aloud. The executor raises MUST_BE_ON_SHIFT itself,
 * before a command runs.
 */
package com.galvoria.client.ui.voice.command

import androidx.annotation.StringRes

import com.galvoria.client.R

enum class VoiceCommandError(@StringRes val resId: Int) {
    /**
     * Chosen only by the executor's shift check, when the user is off shift and the command needs
     * a shift.
     */
    MUST_BE_ON_SHIFT(R.string.shift_must_be_on),
    START_SHIFT_GENERAL(R.string.voice_assist_start_shift_feedback_failure),
    START_SHIFT_ALREADY_ON_SHIFT(R.string.voice_assist_start_shift_feedback_already_on_shift),
    END_SHIFT_GENERAL(R.string.voice_assist_end_shift_feedback_failure),
    END_SHIFT_NO_ACTIVE_SHIFT(R.string.voice_assist_end_shift_feedback_no_active_shift),
    NAVIGATE_NEXT_ORDER(R.string.voice_assist_directions_to_next_order_feedback_failure),
    NAVIGATE_HOME(R.string.voice_assist_directions_to_home_feedback_failure),
    CHECK_IN(R.string.voice_assist_arrive_order_feedback_failure),
    CALL_CUSTOMER_NOT_ALLOWED(R.string.voice_assist_call_customer_feedback_failure_not_allowed),
    CALL_CUSTOMER_NO_PHONE(R.string.voice_assist_call_customer_feedback_failure_no_phone),
    TEXT_CUSTOMER_NOT_ALLOWED(R.string.voice_assist_text_customer_feedback_failure_not_allowed),
    TEXT_CUSTOMER_NO_PHONE(R.string.voice_assist_text_customer_feedback_failure_no_phone),
    CALL_OFFICE(R.string.voice_assist_call_office_feedback_failure),
}
