/*
 * Parses a shift response into a Shift and an optional achievements list. A null input or a
 * missing "shift" object yields an empty Shift, which is off. The achievements list stays null
 * unless the "achievements" array has at least one entry, so callers test it for null rather than
 * for emptiness.
 */
package evlaria.shift;

import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShiftResult {

    public Shift shift;
    public List<Achievement> achievements;

    public ShiftResult(@Nullable JSONObject resultJson) {

        if (resultJson == null) {
            shift = new Shift();
            this.achievements = null;
            return;
        }

        List<Achievement> achievements = null;
        JSONArray achievementsJson = resultJson.optJSONArray("achievements");
        if (achievementsJson != null && achievementsJson.length() > 0) {
            achievements = new ArrayList<>();
            for (int i = 0; i < achievementsJson.length(); i++) {
                Achievement achievement = new Achievement(achievementsJson.optJSONObject(i));
                achievements.add(achievement);
            }
        }

        JSONObject shiftJson = resultJson.optJSONObject("shift");
        Shift shift = (shiftJson == null) ? new Shift() : new Shift(shiftJson);

        BringgLog.debug("ShiftResult", "shift: " + shift.toString());

        this.shift = shift;
        this.achievements = achievements;
    }
}
