/*
 * Holds grab-mode settings, an on/off switch and an alert type code, taken either from defaults or
 * from a JSON object. Both fields are public and mutable.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class GrabMode
{
    /**
     * alertType is meant to hold one of these codes, but the JSON constructor stores any integer
     * the server sends.
     */
    public static final int NO_ALERT = 0;
    public static final int ALERT_AT_HOME = 1;
    public static final int ALERT_ALWAYS = 2;
    public static final int DEFAULT_ALERT_TYPE = NO_ALERT;
    private static final boolean DEFAULT_ALLOW_UNASSIGNED_TASKS = false;

    public boolean enabled;
    public int alertType;

    public GrabMode() {
        this.enabled = DEFAULT_ALLOW_UNASSIGNED_TASKS;
        this.alertType = DEFAULT_ALERT_TYPE;
    }

    /**
     * Absent or mistyped keys fall back to the same values as the no-argument constructor: false
     * and NO_ALERT.
     */
    public GrabMode(@NonNull JSONObject jsonObject) {
        this.enabled = jsonObject.optBoolean("enabled", DEFAULT_ALLOW_UNASSIGNED_TASKS);
        this.alertType = jsonObject.optInt("grab_mode_alert_type", DEFAULT_ALERT_TYPE);
    }
}
