/*
 * Holds break notification and reminder timings along with on/off flags. It can be built directly,
 * from a JSON object whose missing keys fall back to the companion defaults, or with no arguments.
 * The reminder-enabled properties treat any negative minute value as switched off.
 */
package evlaria.models.configuration

import evlaria.util.annotations.Mockable
import org.json.JSONObject

@Mockable
data class BreakConfig(
    val notifyBeforeBreakStart: Int,
    val notifyBeforeBreakEnd: Int,
    val reminderAfterStartMinutes: Int,
    val reminderAfterStartSnoozeMinutes: Int,
    val reminderAfterEndMinutes: Int,
    val automaticBreaks: Boolean,
    val enabled: Boolean
) {

    companion object {
        const val DEFAULT_AUTOMATIC_BREAKS = false
        const val DEFAULT_BREAKS_ENABLED = false
        const val DEFAULT_REMINDER_AFTER_END_BREAK_MINUTES = 10
        const val DEFAULT_REMINDER_AFTER_START_BREAK_MINUTES = 10
        const val DEFAULT_REMINDER_AFTER_START_BREAK_SNOOZE_MINUTES = 10
        const val DEFAULT_ALERT_TIME_BEFORE_BREAK_START_MINUTES = 10
        const val DEFAULT_ALERT_TIME_BEFORE_BREAK_END_MINUTES = 10
    }

    /**
     * A value of 0 still counts as enabled; only negatives such as -1 disable the end reminder.
     */
    val isEndReminderEnabled: Boolean
        get() = this.reminderAfterEndMinutes >= 0

    val isStartReminderEnabled: Boolean
        get() = this.reminderAfterStartMinutes >= 0

    /**
     * optInt also accepts numeric strings such as "15"; a non-numeric value gives the default,
     * just as a missing key does.
     */
    constructor(jsonObject: JSONObject) : this(
        notifyBeforeBreakStart = jsonObject.optInt("notify_before_start", DEFAULT_ALERT_TIME_BEFORE_BREAK_START_MINUTES),
        notifyBeforeBreakEnd = jsonObject.optInt("notify_before_end", DEFAULT_ALERT_TIME_BEFORE_BREAK_END_MINUTES),
        reminderAfterStartMinutes =  jsonObject.optInt("reminder_after_start_minutes", DEFAULT_REMINDER_AFTER_START_BREAK_MINUTES),
        reminderAfterStartSnoozeMinutes = jsonObject.optInt("reminder_after_start_snooze_minutes", DEFAULT_REMINDER_AFTER_START_BREAK_SNOOZE_MINUTES),
        reminderAfterEndMinutes =  jsonObject.optInt("reminder_after_end_minutes", DEFAULT_REMINDER_AFTER_END_BREAK_MINUTES),
        automaticBreaks = jsonObject.optBoolean("automatic", DEFAULT_AUTOMATIC_BREAKS),
        enabled = jsonObject.optBoolean("enabled", DEFAULT_BREAKS_ENABLED)
    )

    /**
     * Same as reading an empty JSON object: every timing is ten minutes, and automatic breaks and
     * breaks themselves are off.
     */
    constructor() : this(JSONObject())
}
