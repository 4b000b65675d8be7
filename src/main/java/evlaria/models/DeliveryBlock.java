package evlaria.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import evlaria.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Model of one delivery block parsed from a server JSON object; the KEY_ constants are the JSON
 * field names the constructor reads.
 */
public class DeliveryBlock {
    public final static String ID ="id";
    public final static String KEY_NAME = "name";
    public final static String KEY_DESCRIPTION = "description";
    public final static String KEY_START_TIME = "start_time";
    public final static String KEY_END_TIME = "end_time";
    public final static String KEY_IS_REGISTERED = "is_registered";
    public final static String KEY_IS_LOCKED = "is_locked";
    public final static String KEY_REMAINING_CAPACITY = "remaining_capacity";
    /**
     * Sentinel for "capacity not sent", kept apart from 0, which isFull() treats as a real full
     * block.
     */
    public static final int DEFAULT_REMAINING_CAPACITY = -1;
    private long id;
    private String name;
    private String description;
    private String startsAt;
    private String endsAt;
    private boolean isRegistered;
    private boolean isLocked;
    /**
     * Remaining number of drivers that can be assigned to this delivery block.
     * Defaults to DEFAULT_REMAINING_CAPACITY when the server does not send a value.
     */
    private int remainingCapacity;
    private long startMs;
    private long endMs;

    public DeliveryBlock(@NonNull JSONObject data) {
        id = data.optLong(ID);
        name = data.optString(KEY_NAME);
        description = data.optString(KEY_DESCRIPTION);
        startsAt = data.optString(KEY_START_TIME);
        endsAt = data.optString(KEY_END_TIME);
        isRegistered = data.optBoolean(KEY_IS_REGISTERED);
        isLocked = data.optBoolean(KEY_IS_LOCKED);
        remainingCapacity = data.optInt(KEY_REMAINING_CAPACITY, DEFAULT_REMAINING_CAPACITY);
        // startMs and endMs stay 0 when the time string is empty, so the formatted getters then
        // show the epoch rather than failing.
        if (!TextUtils.isEmpty(startsAt))
            startMs = TimeUtil.getTimeFromServerDateString(startsAt);
        if (!TextUtils.isEmpty(endsAt))
            endMs = TimeUtil.getTimeFromServerDateString(endsAt);
    }

    /**
     * Overwrites every field from the other block, including the parsed millisecond times, so both
     * objects report the same state afterwards.
     */
    public void copy(DeliveryBlock deliveryBlock) {
        id = deliveryBlock.id;
        name = deliveryBlock.name;
        description = deliveryBlock.description;
        startsAt = deliveryBlock.startsAt;
        endsAt = deliveryBlock.endsAt;
        isRegistered = deliveryBlock.isRegistered;
        isLocked = deliveryBlock.isLocked;
        remainingCapacity = deliveryBlock.remainingCapacity;
        startMs = deliveryBlock.startMs;
        endMs = deliveryBlock.endMs;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The pattern is applied in the device's default time zone and locale to the parsed endMs, not
     * to the raw endsAt string.
     */
    public String getEndFromFormat(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(endMs));
    }

    public long getEndMs() {
        return endMs;
    }

    public String getEndsAt() {
        return endsAt;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Get remaining capacity which can be assigned to this delivery block, or
     * DEFAULT_REMAINING_CAPACITY if the server did not provide one.
     */
    public int getRemainingCapacity() { return remainingCapacity;}

    public String getStartFromFormat(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(startMs));
    }

    public long getStartMs() {
        return startMs;
    }

    public String getStartsAt() {
        return startsAt;
    }

    /**
     * Registration is checked before capacity, so a registered block is ACCEPTED or ASSIGN even
     * when remainingCapacity is 0.
     */
    public State getState() {
        if (isRegistered()) {
            return isLocked() ?  State.ACCEPTED : State.ASSIGN;
        }

        return isFull() ? State.FULL : State.UNASSIGN;
    }

    /**
     * If there is no available slot in this block, server will return 0 as remaining capacity.
     * @return true if there is no available slot in this block, false otherwise.
     */
    public boolean isFull() {
        return this.remainingCapacity == 0;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    /**
     * @return true if there are remaining slots and the driver is not registered for this delivery block
     */
    public boolean needToDisplayRemainingCapacity() {
        // The sentinel -1 is excluded by the > 0 test, so an unknown capacity is never shown.
        return this.remainingCapacity > 0 && !isRegistered();
    }

    /**
     * Only the string changes here; endMs keeps the value parsed in the constructor, so the
     * formatted getters and getEndMs do not follow this setter.
     */
    public void setEndsAt(String endsTime) {
        this.endsAt = endsTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsRegistered(Boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * As with setEndsAt, startMs is not recomputed from the new string.
     */
    public void setStartsAt(String startsTime) {
        this.startsAt = startsTime;
    }

    public enum State {
        ACCEPTED,
        ASSIGN,
        UNASSIGN,
        FULL // Means the delivery block is full
    }
}
