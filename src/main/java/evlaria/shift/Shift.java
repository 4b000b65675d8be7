/*
 * Represents a work shift by id, start and end epoch milliseconds, completed-task count and active
 * team id. A shift is on while it has a start time and no end time. In either time field, 0 means
 * unset, and the JSON constructor, serializeToDB and toString all rely on that. Shifts come from
 * server JSON or explicit values, or are created locally and then started and ended with the
 * current clock.
 */
package evlaria.shift;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import evlaria.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shift {

    public long id;
    /**
     * 0 means not started; both isOn and start() test for it.
     */
    public long startTime = 0L;
    public long endTime = 0L;
    public int tasksCompleted = 0;
    public long activeTeamId;

    public boolean differentDeviceId;

    public Shift(long id, long startTime, long endTime, int tasksCompleted, long activeTeamId) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.tasksCompleted = tasksCompleted;
        this.activeTeamId = activeTeamId;
    }

    public Shift(long id) {
        this.id = id;
        // A shift created from an id alone starts now, so isOn is true right away.
        this.startTime = System.currentTimeMillis();
        this.endTime = 0L;
        this.tasksCompleted = 0;
    }

    /**
     * All fields stay zero, so isOn is false.
     */
    public Shift() {
    }

    public Shift(@NonNull JSONObject shiftJson) {
        id = shiftJson.optLong("id");
        String startTimeString = shiftJson.optString("start_shift");
        // An empty string and the literal "null" that optString returns for a JSON null both mean
        // no time, leaving 0.
        startTime = !startTimeString.isEmpty() && !startTimeString.equals(JSONObject.NULL.toString()) ? TimeUtil.getTimeFromServerDateString(startTimeString) : 0;
        String endTimeString = shiftJson.optString("end_shift");
        endTime = !endTimeString.isEmpty() && !endTimeString.equals(JSONObject.NULL.toString()) ? TimeUtil.getTimeFromServerDateString(shiftJson.optString("end_shift")) : 0;
        JSONArray tasks = shiftJson.optJSONArray("tasks");
        if (tasks != null) {
            // Only the array length is kept; the tasks themselves are not stored.
            tasksCompleted = tasks.length();
        }
        differentDeviceId = shiftJson.optBoolean("different_device_id", false);
        activeTeamId = shiftJson.optLong("active_team_id");
    }

    /**
     * Set the shift as started, only if it's not in the middle.
     */
    public void start() {
        // A shift that has already started keeps its original start time.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public void end() {
        endTime = System.currentTimeMillis();
    }

    /**
     * Start 1000 and end 4000 gives 3000; with no end it measures up to now, so an unstarted shift
     * returns the current epoch time itself.
     */
    public long getDuration() {
        if (endTime > 0) {
            return endTime - startTime;
        }
        return System.currentTimeMillis() - startTime;
    }

    /**
     * While on, it measures up to now; while off, it returns 0 when the end is not after the
     * start, for example when both are unset.
     */
    public long getTimeFromStart() {

        if (isOn()) {
            return System.currentTimeMillis() - startTime;
        }

        if (endTime <= startTime) {
            return 0;
        }
        return endTime - startTime;
    }

    public boolean isOn() {
        // Ended shifts and never-started shifts both count as off.
        return startTime > 0 && endTime == 0L;
    }

    public boolean isOff() {
        return !isOn();
    }

    public long getId() {
        return id;
    }

    public long getStart() {
        return startTime;
    }

    public long getEnd() {
        return endTime;
    }

    public int getTasksCompleted() {
        return tasksCompleted;
    }

    public long getActiveTeamId() {
        return activeTeamId;
    }

    public ContentValues serializeToDB() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        // Unset times are left out of the values rather than stored as 0.
        if (startTime != 0)
            values.put("start_time", startTime);
        if (endTime != 0)
            values.put("ended_at", endTime);
        values.put("total_tasks", tasksCompleted);
        values.put("active_team_id", activeTeamId);
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Shift shift = (Shift) o;

        // equals and hashCode cover the same five fields and leave out differentDeviceId.
        if (id != shift.id) return false;
        if (startTime != shift.startTime) return false;
        if (tasksCompleted != shift.tasksCompleted) return false;
        if (endTime != shift.endTime) return false;
        return activeTeamId == shift.activeTeamId;
    }

    @Override
    public int hashCode() {
        int result = (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + tasksCompleted;
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (activeTeamId ^ (activeTeamId >>> 32));
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Unset times print as 0 instead of a quoted date.
        sb.append("{id: ").append(this.id).append(",start_shift: ")
                .append(startTime > 0 ? "\"" + TimeUtil.getDateAsServerFormat(startTime) + "\"" : 0)
                .append(",end_shift: ")
                .append(endTime > 0 ? "\"" + TimeUtil.getDateAsServerFormat(endTime) + "\"" : 0)
                .append(",tasks: ");
        // Writes one placeholder 1 per completed task, so the output matches the server's "tasks"
        // array in length only; for example, 3 tasks prints [1,1,1].
        JSONArray tasks = new JSONArray();
        for (int i = 0; i < tasksCompleted; i++) {
            tasks.put(1);
        }
        sb.append(tasks).append(",active team id: ").append(activeTeamId).append("}");
        return sb.toString();
    }
}
