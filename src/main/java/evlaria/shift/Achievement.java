/*
 * Models an achievement with an id, a name and daily, weekly and monthly AchievementScope values,
 * built from JSON or passed in directly. The JSON constructor reads "id", "name" and the "data"
 * object and passes them to the scope-building constructor. That constructor substitutes empty
 * JSON objects for missing parts, so every scope it creates is non-null and reads zeros where
 * fields are missing. equals and hashCode cover all five fields.
 */
package evlaria.shift;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class Achievement {
    public final long id;
    public String name;
    public AchievementScope daily;
    public AchievementScope weekly;
    public AchievementScope monthly;

    public Achievement(@NonNull JSONObject data) {
        // A missing "data" object becomes an empty one, so each scope then reads all zeros.
        this(data.optLong("id"), data.optString("name"),
                data.optJSONObject("data") != null ? data.optJSONObject("data") : new JSONObject());
    }

    public Achievement(long id, String name, JSONObject data) {
        // A missing scope object becomes an empty one, since AchievementScope expects a non-null
        // one.
        this(id, name, scope(data, "daily"), scope(data, "weekly"), scope(data, "monthly"));
    }

    public Achievement(long id, String name, AchievementScope daily, AchievementScope weekly, AchievementScope monthly) {
        this.id = id;
        this.name = name;
        this.daily = daily;
        this.weekly = weekly;
        this.monthly = monthly;
    }

    /**
     * Builds one scope from the named child of data; data itself must be non-null.
     */
    private static AchievementScope scope(JSONObject data, String name) {
        JSONObject scope = data.optJSONObject(name);
        return new AchievementScope(scope != null ? scope : new JSONObject());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Achievement that = (Achievement) o;

        if (id != that.id) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (daily != null ? !daily.equals(that.daily) : that.daily != null) return false;
        if (weekly != null ? !weekly.equals(that.weekly) : that.weekly != null) return false;
        return monthly != null ? monthly.equals(that.monthly) : that.monthly == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same way
        // Long.hashCode does.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (daily != null ? daily.hashCode() : 0);
        result = 31 * result + (weekly != null ? weekly.hashCode() : 0);
        result = 31 * result + (monthly != null ? monthly.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Calls toString on each scope, so all three must be non-null, as the JSON constructors
        // always provide; monthly is printed before weekly.
        sb.append("{id: ").append(this.id)
                .append(",name: \"").append(this.name).append("\"")
                .append(",daily: ").append(this.daily.toString())
                .append(",monthly: ").append(this.monthly.toString())
                .append(",weekly: ").append(this.weekly.toString())
                .append("}");
        return sb.toString();
    }
}
