/*
 * Holds one period's achievement value with its merchant and team ranks, read from the JSON fields
 * "value", "merchant_rank" and "team_rank" or passed in directly. equals and hashCode are based on
 * the three integers.
 */
package evlaria.shift;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class AchievementScope {

    public int value;
    public int merchantRank;
    public int teamRank;

    public AchievementScope(@NonNull JSONObject data) {
        // Missing or non-numeric fields read as 0.
        this(data.optInt("value"), data.optInt("merchant_rank"), data.optInt("team_rank"));
    }

    public AchievementScope(int value, int merchantRank, int teamRank) {
        this.value = value;
        this.merchantRank = merchantRank;
        this.teamRank = teamRank;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AchievementScope that = (AchievementScope) o;

        if (this.value != that.value) return false;
        if (this.merchantRank != that.merchantRank) return false;
        return this.teamRank == that.teamRank;
    }

    @Override
    public int hashCode() {
        // For value 1, merchantRank 2 and teamRank 3, the result is (1*31+2)*31+3 = 1026.
        int result = this.value;
        result = 31 * result + this.merchantRank;
        result = 31 * result + this.teamRank;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{value: ").append(this.value)
                .append(",merchant_rank: \"").append(this.merchantRank).append("\"")
                .append(",team_rank: \"").append(this.teamRank).append("\"}");
        return sb.toString();
    }
}
