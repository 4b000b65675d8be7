/*
 * Records one scan of an inventory item within a task and waypoint, and moves it between Android
 * components as a Parcelable, into a database row as ContentValues, and in from a server JSON
 * object. The field-taking constructors chain into the ten-argument one, filling defaults for
 * manual, scanned, type and action id. equals and hashCode cover every field, while
 * matchToInventory compares only the four fields an InventoryItem also carries. actionId is the
 * only final field; the rest are public and may change after construction.
 */
package evlaria.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class Scan implements Parcelable {
    public long taskId;
    public long waypointId;
    public long inventoryId;
    /**
     * Fixed at construction; the seven-argument constructor sets it to 0.
     */
    private final long actionId;
    public long taskInventoryId;
    public long userId;
    public String scanString;
    public String type;
    public boolean scanned;
    public boolean isManual;

    /**
     * True only for a negative taskInventoryId, e.g. -1 gives true while 0 gives false.
     */
    public boolean isGenerateInventoryScan(){
        return this.taskInventoryId<0;
    }

    /**
     * @return returns the type of this scan
     */
    @Nullable
    public String getType() {
        return type;
    }

    public long getTaskId(){
        return taskId;
    }

    public long getActionId() {
        return actionId;
    }

    public long getWaypointId() {
        return waypointId;
    }

    public long getInventoryId() {
        return inventoryId;
    }

    public long getTaskInventoryId() {
        return taskInventoryId;
    }

    public long getUserId() {
        return userId;
    }

    public String getScanString() {
        return scanString;
    }

    public boolean isManual() {
        return isManual;
    }

    public boolean isScanned() {
        return scanned;
    }

    /**
     * Compares waypoint, task inventory id (against the item's getId), inventory id and scan
     * string; task, user, manual, scanned, type and action are ignored. This scan's scanString
     * must be non-null or equals throws a NullPointerException.
     */
    public boolean matchToInventory(@NonNull InventoryItem inventoryItem){
        return this.waypointId==inventoryItem.getWayPointId()&&
                this.taskInventoryId==inventoryItem.getId()&&
                this.inventoryId==inventoryItem.getInventoryId()&&
                this.scanString.equals(inventoryItem.getScanString());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: five longs, two flag bytes, two
     * strings, then actionId last; a change on one side must be mirrored on the other.
     */
    public Scan(Parcel in) {
        taskId = in.readLong();
        waypointId = in.readLong();
        inventoryId = in.readLong();
        taskInventoryId = in.readLong();
        userId = in.readLong();
        isManual = in.readByte() != 0;
        scanned = in.readByte() != 0;
        scanString = in.readString();
        type = in.readString();
        actionId = in.readLong();
    }

    @NonNull
    public ContentValues serializeToDB(){
        ContentValues result = new ContentValues();
        result.put("task_id", taskId);
        result.put("waypoint_id", waypointId);
        result.put("inventory_id", inventoryId);
        result.put("task_inventory_id", taskInventoryId);
        result.put("user_id", userId);
        result.put("scan_string", scanString);
        result.put("scanned", scanned);
        result.put("manual", isManual);
        result.put("type", type);
        result.put("action_id", actionId);
        return result;
    }

    /**
     * Required by Parcelable; rebuilds a Scan through the Parcel constructor.
     */
    public static final Creator<Scan> CREATOR = new Creator<Scan>() {
        @Override
        public Scan createFromParcel(Parcel in) {
            return new Scan(in);
        }

        @Override
        public Scan[] newArray(int size) {
            return new Scan[size];
        }
    };

    @Override
    @NonNull
    public String toString(){
        StringBuilder result = new StringBuilder("{");
        result.append("taskId=");
        result.append(taskId);
        result.append(", waypointId=");
        result.append(waypointId);
        result.append(", inventoryId=");
        result.append(inventoryId);
        result.append(", taskInventoryId=");
        result.append(taskInventoryId);
        result.append(", userId=");
        result.append(userId);
        result.append(", isManual=");
        result.append(isManual);
        result.append(", scanned=");
        result.append(scanned);
        result.append(", scanString='");
        result.append(scanString);
        result.append('\'');
        result.append(", type='");
        result.append(type);
        result.append('\'');
        result.append(", actionId='");
        result.append(actionId);
        result.append('\'');
        result.append('}');
        return result.toString();
    }

    /**
     * Creates a scanned, non-manual Scan of the given type
     * @param taskId id of the task
     * @param waypointId id of the way point
     * @param inventoryId id of the inventory
     * @param taskInventoryId id of the task inventory
     * @param userId id of the user
     * @param scanString the scanned value
     * @param type is the type of the scan
     */
    public Scan(long taskId, long waypointId, long inventoryId, long taskInventoryId, long userId, String scanString, String type) {
        this(taskId, waypointId, inventoryId, taskInventoryId, userId, scanString, false, true, type, 0);
    }

    /**
     * Takes the ids from an Inventory and uses its getId as taskInventoryId; isNew becomes the
     * manual flag, the scan is marked scanned and type stays null.
     */
    public Scan(@NonNull Inventory inventory, long userId, @NotNull String code, boolean isNew, long scanId){
        this(inventory.getTaskId(), inventory.getWayPointId(), inventory.getInventoryId(), inventory.getId(), userId,
                code, isNew, scanId);
    }

    public Scan(long taskId, long waypointId, long inventoryId, long taskInventoryId, long userId, String scanString, boolean isNew, long scanId){
        this(taskId, waypointId, inventoryId, taskInventoryId, userId, scanString, isNew, true, null, scanId);
    }

    /**
     * Every other field-taking constructor delegates here; manual comes before scanned, so
     * swapping the two booleans at a call site compiles without error.
     */
    public Scan(long taskId, long waypointId, long inventoryId, long taskInventoryId, long userId, String scanString,
                boolean manual, boolean scanned, String type, long actionId){
        this.taskId = taskId;
        this.waypointId = waypointId;
        this.inventoryId = inventoryId;
        this.taskInventoryId = taskInventoryId;
        this.userId = userId;
        this.scanString = scanString;
        this.isManual = manual;
        this.scanned = scanned;
        this.type = type;
        this.actionId = actionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeLong(waypointId);
        dest.writeLong(inventoryId);
        dest.writeLong(taskInventoryId);
        dest.writeLong(userId);
        dest.writeByte((byte) (isManual ? 1 : 0));
        dest.writeByte((byte) (scanned ? 1 : 0));
        dest.writeString(scanString);
        dest.writeString(type);
        dest.writeLong(actionId);
    }

    /**
     * Missing keys become 0, false or an empty string, and a JSON null in scan_string or type
     * becomes the text null because optString stringifies it; the waypoint key is way_point_id and
     * the manual flag is manual_scan.
     */
    public Scan(JSONObject json){
        taskId = json.optLong("task_id");
        waypointId = json.optLong("way_point_id");
        inventoryId = json.optLong("inventory_id");
        taskInventoryId = json.optLong("task_inventory_id");
        userId = json.optLong("user_id");
        scanned = json.optBoolean("scanned");
        scanString = json.optString("scan_string");
        type = json.optString("type");
        actionId = json.optLong("action_id");
        isManual = json.optBoolean("manual_scan");
    }

    @Override
    public boolean equals(Object o) {
        // Compares all ten fields, null-safe for scanString and type, so equal scans always
        // produce equal hashCode values.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Scan scan = (Scan) o;

        if (taskId != scan.taskId) return false;
        if (waypointId != scan.waypointId) return false;
        if (inventoryId != scan.inventoryId) return false;
        if (taskInventoryId != scan.taskInventoryId) return false;
        if (userId != scan.userId) return false;
        if (isManual != scan.isManual) return false;
        if (scanned != scan.scanned) return false;
        if (scanString != null ? !scanString.equals(scan.scanString) : scan.scanString != null)
            return false;
        if (actionId != scan.actionId) return false;
        return type != null ? type.equals(scan.type) : scan.type == null;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high and low 32 bits, then mixed with the
        // multiplier 31; e.g. taskId 1 gives 1, and waypointId 2 then gives 31*1+2 = 33.
        int result = (int) (taskId ^ (taskId >>> 32));
        result = 31 * result + (int) (waypointId ^ (waypointId >>> 32));
        result = 31 * result + (int) (inventoryId ^ (inventoryId >>> 32));
        result = 31 * result + (int) (taskInventoryId ^ (taskInventoryId >>> 32));
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + (isManual ? 1 : 0);
        result = 31 * result + (scanned ? 1 : 0);
        result = 31 * result + (scanString != null ? scanString.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (int) (actionId ^ (actionId >>> 32));
        return result;
    }
}
