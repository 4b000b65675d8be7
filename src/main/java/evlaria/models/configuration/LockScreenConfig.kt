package evlaria.models.configuration

import org.json.JSONObject

/**
 * Lock screen configuration.
 */

class LockScreenConfig(
    jsonConfig: JSONObject
) {
    /**
     * Whether the lock screen should be displayed while driving.
     */
    val displayLockScreenWhileDriving =
        jsonConfig.optBoolean(PARAM_NAME_DISPLAY_LOCK_SCREEN_WHILE_DRIVING, DEFAULT_DISPLAY_LOCK_SCREEN_WHILE_DRIVING)

    /**
     * The time (in seconds) for how long the app remains unlocked after user performs unlock.
     */
    val timeToRemainUnlockedInSeconds =
        jsonConfig.optInt(PARAM_NAME_TIME_TO_REMAIN_UNLOCKED_SECONDS, DEFAULT_TIME_TO_REMAIN_UNLOCKED_SECONDS)

    companion object {
        const val PARAM_NAME_DISPLAY_LOCK_SCREEN_WHILE_DRIVING = "display_lock_screen_while_driving"
        // The lock screen is off unless the configuration turns it on.
        const val DEFAULT_DISPLAY_LOCK_SCREEN_WHILE_DRIVING = false

        const val PARAM_NAME_TIME_TO_REMAIN_UNLOCKED_SECONDS = "time_to_remain_unlocked_in_seconds"
        // When the key is missing or non-numeric, the app stays unlocked for 60 seconds.
        const val DEFAULT_TIME_TO_REMAIN_UNLOCKED_SECONDS = 60
    }
}
