/*
 * Lists the spoken commands, each with a localized trigger phrase and a description. The from
 * function turns raw speech into one entry by comparing it with each phrase in turn. Matching is
 * by prefix, so the speech may carry extra words after the trigger. UNRECOGNIZED is the result
 * when no phrase matches.
 */
package com.galvoria.client.ui.voice.command

import androidx.annotation.StringRes

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

enum class VoiceCommands (@StringRes val phrase: Int, @StringRes val description: Int) {
    START_SHIFT(R.string.voice_assist_start_shift_default_phrase, R.string.voice_assist_start_shift_description),
    END_SHIFT(R.string.voice_assist_end_shift_default_phrase, R.string.voice_assist_end_shift_description),
    /**
     * A second trigger phrase for ending a shift. It shares END_SHIFT's description, so both
     * entries describe the same action.
     */
    END_SHIFT_ALT(R.string.voice_assist_end_shift_default_phrase_alt, R.string.voice_assist_end_shift_description),
    NAVIGATE_NEXT_ORDER(R.string.voice_assist_directions_to_next_order_default_phrase,R.string.voice_assist_directions_to_next_order_description ),
    NAVIGATE_HOME(R.string.voice_assist_directions_to_home_default_phrase, R.string.voice_assist_directions_to_home_description),
    CHECK_IN(R.string.voice_assist_arrive_order_default_phrase, R.string.voice_assist_arrive_order_description),
    CALL_CUSTOMER(R.string.voice_assist_call_customer_default_phrase, R.string.voice_assist_call_customer_description),
    TEXT_CUSTOMER(R.string.voice_assist_text_customer_default_phrase, R.string.voice_assist_text_customer_description),
    CALL_OFFICE(R.string.voice_assist_call_office_default_phrase, R.string.voice_assist_call_office_description),
    BYE(R.string.voice_assist_bye_default_phrase, R.string.voice_assist_bye_description),
    /**
     * Stays last, so that every real command is checked before it.
     */
    UNRECOGNIZED(R.string.voice_assist_unrecognized_command, R.string.voice_assist_unrecognized_command);

    companion object {

        /**
         * Translate spoken words to a voice command
         * @param phrase spoken words to translate
         * @return the recognized [VoiceCommands] or [UNRECOGNIZED]
         */
        fun from(phrase: String): VoiceCommands {
            // Entries are checked in declaration order and the first match wins. If one phrase is
            // a prefix of another, the entry declared earlier takes that speech.
            values().forEach {
                // Leading and trailing spaces are trimmed from the speech only, not from the
                // resource phrase. The comparison ignores case, so "Start shift now" matches a
                // phrase "start shift".
                if (phrase.trim().startsWith(BringgResources.getString(it.phrase), true))
                    return it
            }
            return UNRECOGNIZED
        }
    }
}
