/*
 * Holds the state of a location link shared for a waypoint of a task: its URL, how often it was
 * viewed, whether sharing succeeded or expired, and any failure reason. Instances come from a
 * server JSON object, from a Parcel, or from one of two partial constructors that leave the other
 * fields at 0, false or null. Every field is private and has only a getter, so an instance does
 * not change after construction.
 */
package evlaria.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.Contract;
import org.json.JSONObject;

public class SharedLocation implements Parcelable {
    private long id;
    private long wayPointId;
    private long taskId;
    private long customer_id;
    private int viewCounter;
    private boolean shared_successfully;
    private boolean expired;
    private String url;
    private String failureReason;


    public long getCustomerId() {
        return customer_id;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public long getId() {
        return id;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public int getViewCounter() {
        return viewCounter;
    }

    public long getWayPointId() {
        return wayPointId;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isSharedSuccessfully() {
        return shared_successfully;
    }

    /**
     * True only when the waypoint matches and the link has at least one view; e.g. wayPointId 7
     * with viewCounter 0 returns false.
     */
    public boolean isWatchedForWayPoint(long wayPointId){
        return getWayPointId()==wayPointId&&getViewCounter()>0;
    }

    @NonNull
    @Override
    public String toString() {
        return "SharedLocation{" +
                "id=" + id +
                ", taskId=" + taskId +
                ", wayPointId=" + wayPointId +
                ", customer_id=" + customer_id +
                ", viewCounter=" + viewCounter +
                ", shared_successfully=" + shared_successfully +
                ", expired=" + expired +
                ", url='" + url + '\'' +
                ", failureReason='" + failureReason + '\'' +
                '}';
    }

    /**
     * taskId stays 0 and expired false, while url and failureReason stay null, which equals,
     * hashCode and writeToParcel all accept.
     */
    public SharedLocation(long id, long wayPointId, long customerId,
                          int viewCounter, boolean sharedSuccessfully) {
        this.id = id;
        this.wayPointId = wayPointId;
        this.customer_id = customerId;
        this.viewCounter = viewCounter;
        this.shared_successfully = sharedSuccessfully;
    }

    /**
     * id and customer id stay 0 and sharing is recorded as not successful.
     */
    public SharedLocation(long taskId, long wayPointId, int viewCounter) {
        this.taskId = taskId;
        this.wayPointId = wayPointId;
        this.viewCounter = viewCounter;
    }

    /**
     * optLong, optInt and optBoolean give 0 or false for missing keys, and optString gives an
     * empty string, so url and failureReason are never null on this path.
     */
    public SharedLocation(@NonNull JSONObject object){
        this.id = object.optLong("id");
        this.taskId = object.optLong("task_id");
        this.wayPointId = object.optLong("way_point_id");
        this.customer_id = object.optLong("customer_id");
        this.viewCounter = object.optInt("view_counter");
        this.shared_successfully = object.optBoolean("shared_successfully");
        this.expired = object.optBoolean("expired");
        this.url = object.optString("url");
        this.failureReason = object.optString("failure_reason");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(wayPointId);
        dest.writeLong(taskId);
        dest.writeLong(customer_id);
        dest.writeInt(viewCounter);
        dest.writeByte((byte) (shared_successfully ? 1 : 0));
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeString(url);
        dest.writeString(failureReason);
    }

    /**
     * Reads in the order writeToParcel writes; url and failureReason come back null if they were
     * null when written.
     */
    public SharedLocation(@NonNull Parcel in) {
        id = in.readLong();
        wayPointId = in.readLong();
        taskId = in.readLong();
        customer_id = in.readLong();
        viewCounter = in.readInt();
        shared_successfully = in.readByte() != 0;
        expired = in.readByte() != 0;
        url = in.readString();
        failureReason = in.readString();
    }

    /**
     * Required by Parcelable; delegates to the Parcel constructor.
     */
    public static final Creator<SharedLocation> CREATOR = new Creator<SharedLocation>() {
        @NonNull
        @Contract("_ -> new")
        @Override
        public SharedLocation createFromParcel(Parcel in) {
            return new SharedLocation(in);
        }

        @NonNull
        @Contract(pure = true, value = "_ -> new")
        @Override
        public SharedLocation[] newArray(int size) {
            return new SharedLocation[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Compares every field, null-safe for url and failureReason, so it agrees with hashCode.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SharedLocation that = (SharedLocation) o;

        if (id != that.id) return false;
        if (wayPointId != that.wayPointId) return false;
        if (taskId != that.taskId) return false;
        if (customer_id != that.customer_id) return false;
        if (viewCounter != that.viewCounter) return false;
        if (shared_successfully != that.shared_successfully) return false;
        if (expired != that.expired) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return failureReason != null ? failureReason.equals(that.failureReason) : that.failureReason == null;
    }

    @Override
    public int hashCode() {
        // Longs are folded by XORing their high and low halves and viewCounter is added as is;
        // e.g. id 1 and wayPointId 2 give 31*1+2 = 33 before the remaining fields are mixed in.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (wayPointId ^ (wayPointId >>> 32));
        result = 31 * result + (int) (taskId ^ (taskId >>> 32));
        result = 31 * result + (int) (customer_id ^ (customer_id >>> 32));
        result = 31 * result + viewCounter;
        result = 31 * result + (shared_successfully ? 1 : 0);
        result = 31 * result + (expired ? 1 : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (failureReason != null ? failureReason.hashCode() : 0);
        return result;
    }
}
