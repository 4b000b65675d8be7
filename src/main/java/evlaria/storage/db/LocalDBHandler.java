/*
 * Wraps one SQLCipher SQLiteDatabase, opened by initializeSQLCipher and closed by closeDatabase.
 * Every other method goes through db(), which throws while the database is not open, so calls are
 * only valid between those two. Writes use private helpers: replace (insert or replace on
 * conflict), update and delete, all with string arguments. Reads go through query and queryFirst
 * with a RowReader that turns one cursor row into a model. JSON rows are written by putJson, which
 * also notifies the optional DbJsonListener, and addTask writes both the columns and the JSON of a
 * task, its waypoints and its inventory. The migration flag is kept apart from the database, in
 * the key-value storage.
 */
package evlaria.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import evlaria.content.announcements.AdminMessage;
import evlaria.gson.util.GsonUtil;
import evlaria.location.wifi.db.WifiScanDBInfo;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.Break;
import evlaria.models.Customer;
import evlaria.models.Deposit;
import evlaria.models.DoneQuestion;
import evlaria.models.FloatingInventory;
import evlaria.models.InventoryItem;
import evlaria.models.NoteData;
import evlaria.models.Scan;
import evlaria.models.SharedLocation;
import evlaria.models.User;
import evlaria.models.WayPointUpdatedDataFromApp;
import evlaria.models.WifiNetworkScanHistory;
import evlaria.models.inventory.FloatingInventoryItem;
import evlaria.models.runs.Run;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.providers.ConfigProvider;
import evlaria.shift.Shift;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the SDK's rows in the encrypted "bringg_db" database whose schema LocalDB
 * creates. A task is stored twice: its server JSON in Task_Json (the source the Task object is
 * rebuilt from) and its columns in Tasks/wayPoints/Task_Inventory, which carry the local state
 * (status, times, payments) laid over the JSON when tasks are read back. All values go in as
 * parameters.
 */
public class LocalDBHandler implements DBMigrationHandler {
    private static final String TAG = "LocalDBHandler";
    /**
     * The key-value storage key of the migration flag; migrated reads it with a default of false,
     * so a missing key means not migrated.
     */
    private static final String KEY_MIGRATED = "local_db_migrated";
    /**
     * The names of the tables that keep raw JSON by id for tasks, waypoints and inventory.
     */
    private static final String TASK_JSON = "Task_Json";
    private static final String WAYPOINT_JSON = "Waypoint_Json";
    private static final String INVENTORY_JSON = "Inventory_Json";
    /**
     * Where clauses; BY_TASK_WAYPOINT takes its arguments as the task id first, then the waypoint
     * id.
     */
    private static final String BY_ID = "id=?";
    private static final String BY_TASK_WAYPOINT = "task_id=? AND id=?";

    @NonNull
    private final Context context;
    @NonNull
    private final StorageDisposable storage;
    @NonNull
    private final KeyValueStorage keyValueStorage;
    /**
     * The signed-in user's id; getUser reads only the User row with this id.
     */
    private final long userId;
    /**
     * Both stay null until initializeSQLCipher succeeds, and db becomes null again after
     * closeDatabase.
     */
    @Nullable
    private LocalDB localDB;
    @Nullable
    private SQLiteDatabase db;
    /**
     * Optional; when it is unset, JSON writes happen without any notification.
     */
    @Nullable
    private DbJsonListener dbJsonListener;

    public LocalDBHandler(@NonNull Context context, @NonNull StorageDisposable storage, @NonNull KeyValueStorage keyValueStorage,
                          @NonNull ConfigProvider configProvider, long userId) {
        this.context = context;
        this.storage = storage;
        this.keyValueStorage = keyValueStorage;
        this.userId = userId;
    }

    /**
     * Opens (creating or upgrading) the database keyed with the password hash. A database that
     * cannot be opened is wiped so the next session starts from a fresh file.
     */
    public boolean initializeSQLCipher(@NonNull String passwordHash) {
        try {
            // SQLCipher's native libraries must be loaded before any database object is created.
            SQLiteDatabase.loadLibs(context);
            localDB = new LocalDB(context, this);
            // Any Throwable from loading, creating or opening is caught below, so callers see
            // false instead of an exception.
            db = localDB.getWritableDatabase(passwordHash);
            return true;
        } catch (Throwable e) {
            BringgLog.error(LogTag.DATA_BASE, "failed to open db, error=" + Utils.stackTraceToString(e));
            storage.clearStorageWithoutLogs();
            return false;
        }
    }

    @Override
    public boolean migrated() {
        // False until markAsMigrated has run once.
        return keyValueStorage.getBoolean(KEY_MIGRATED, false);
    }

    @Override
    public void markAsMigrated() {
        keyValueStorage.save(KEY_MIGRATED, true);
    }

    public void closeDatabase() {
        // localDB is kept after closing, but db is set to null so that later calls fail at once in
        // db().
        if (localDB != null) {
            localDB.close();
        }
        db = null;
    }

    /**
     * Replaces any earlier listener; only one listener is kept.
     */
    public void setDbJsonListener(@NonNull DbJsonListener dbJsonListener) {
        this.dbJsonListener = dbJsonListener;
    }

    // ---- shared helpers ----

    @NonNull
    private SQLiteDatabase db() {
        // The precondition of every read and write is that initializeSQLCipher succeeded and
        // closeDatabase has not run since.
        if (db == null) {
            throw new IllegalStateException("database is not open");
        }
        return db;
    }

    @NonNull
    private static String[] args(Object... values) {
        // Each value goes through String.valueOf, so args(5L, 7) gives {"5", "7"} and a null value
        // becomes the text "null".
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    private void replace(@NonNull String table, @NonNull ContentValues values) {
        // An existing row with the same primary or unique key is deleted and the new row is
        // inserted, so any column missing from values takes its default.
        db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private boolean update(@NonNull String table, @NonNull ContentValues values, @NonNull String where, Object... whereArgs) {
        // True when at least one row changed; an id that matches nothing gives false without an
        // error.
        return db().update(table, values, where, args(whereArgs)) > 0;
    }

    private void delete(@NonNull String table, @Nullable String where, Object... whereArgs) {
        // A null where deletes every row, and the arguments are then ignored.
        db().delete(table, where, where == null ? null : args(whereArgs));
    }

    @NonNull
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        // Pairs are read as a name followed by its value: values("status", 3, "ended_at", 9L) puts
        // an Integer and a Long, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            // A value type without its own branch, such as Boolean or String, is stored as its
            // toString text, so true becomes "true".
            if (value == null) values.putNull((String) pairs[i]);
            else if (value instanceof Long) values.put((String) pairs[i], (Long) value);
            else if (value instanceof Integer) values.put((String) pairs[i], (Integer) value);
            else if (value instanceof Double) values.put((String) pairs[i], (Double) value);
            else values.put((String) pairs[i], value.toString());
        }
        return values;
    }

    /** Reads the rows that match, turning each one into a model; the cursor is always closed. */
    @NonNull
    private <T> List<T> query(@NonNull String table, @Nullable String where, @NonNull RowReader<T> reader, Object... whereArgs) {
        List<T> result = new ArrayList<>();
        // All columns are selected, so a reader may look up any column by name.
        try (Cursor cursor = db().query(table, null, where, where == null ? null : args(whereArgs), null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(reader.read(cursor));
            }
        }
        return result;
    }

    @Nullable
    private <T> T queryFirst(@NonNull String table, @Nullable String where, @NonNull RowReader<T> reader, Object... whereArgs) {
        // Reads every match and keeps the first one, in whatever order SQLite returns them; no
        // match gives null.
        List<T> rows = query(table, where, reader, whereArgs);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Stores a JSON row and tells the listener its model's JSON changed. */
    private void putJson(@NonNull String table, long id, @NonNull JSONObject json) {
        // The listener is called only after the row is written, and only for tables that map to a
        // Models value.
        replace(table, values("id", id, LocalDB.COL_JSON_STRING, json.toString()));
        Models model = Models.findByDbTable(table);
        if (dbJsonListener != null && model != null) {
            dbJsonListener.onJsonUpdated(model, id, json);
        }
    }

    @Nullable
    private JSONObject readJson(@NonNull String table, long id) {
        // A missing row gives null text and so a null object; malformed JSON is reported as a
        // non-fatal and also gives null.
        String text = queryFirst(table, BY_ID, c -> c.getString(c.getColumnIndexOrThrow(LocalDB.COL_JSON_STRING)), id);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            BringgLog.nonFatal(e);
            return null;
        }
    }

    @Nullable
    private JsonObject readGsonJson(@NonNull String table, long id) {
        JSONObject json = readJson(table, id);
        // Round-trips through text to return a Gson JsonObject instead of an org.json object.
        return json == null ? null : GsonUtil.fromStringOrNew(json.toString());
    }

    private static long getLong(@NonNull Cursor c, @NonNull String column) {
        int index = c.getColumnIndexOrThrow(column);
        // SQL NULL reads as 0, so a task with no ended_at reports an end time of 0.
        return c.isNull(index) ? 0 : c.getLong(index);
    }

    @Nullable
    private static String getString(@NonNull Cursor c, @NonNull String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    @Nullable
    private static Double getDouble(@NonNull Cursor c, @NonNull String column) {
        int index = c.getColumnIndexOrThrow(column);
        // Unlike getLong, NULL stays null here, which keeps a missing price apart from 0.0.
        return c.isNull(index) ? null : c.getDouble(index);
    }

    /**
     * Turns the cursor's current row into one value; query calls it once for each row.
     */
    private interface RowReader<T> {
        T read(@NonNull Cursor cursor);
    }

    // ---- tasks ----

    public void addTask(@NonNull Task task, @Nullable JSONObject taskJson) {
        // The column rows of the task, of each waypoint and of every item in a waypoint's
        // flattened inventory are written before any JSON.
        replace("Tasks", task.serializeToDB(true));
        for (Waypoint waypoint : task.getWayPoints()) {
            replace("wayPoints", waypoint.serializeToDB(true));
            for (InventoryItem item : waypoint.getFlattenedInventoryList()) {
                addInventory(item);
            }
        }
        // Without JSON only the column rows change, which is how updateTask leaves the stored JSON
        // as it was.
        if (taskJson == null) return;
        putJson(TASK_JSON, task.getId(), taskJson);
        JSONArray waypoints = taskJson.optJSONArray("way_points");
        // A missing way_points array skips the loop, entries that are not objects are skipped, and
        // an entry without an id is stored under id 0 because optLong defaults to 0.
        for (int i = 0; waypoints != null && i < waypoints.length(); i++) {
            JSONObject waypointJson = waypoints.optJSONObject(i);
            if (waypointJson != null) {
                putJson(WAYPOINT_JSON, waypointJson.optLong("id"), waypointJson);
            }
        }
        JSONArray inventories = taskJson.optJSONArray("task_inventories");
        for (int i = 0; inventories != null && i < inventories.length(); i++) {
            JSONObject inventoryJson = inventories.optJSONObject(i);
            if (inventoryJson != null) {
                putJson(INVENTORY_JSON, inventoryJson.optLong("id"), inventoryJson);
            }
        }
    }

    public void addTasksWithTransaction(@NonNull Map<Task, JSONObject> tasks) {
        // All tasks are written in one transaction. If any addTask throws,
        // setTransactionSuccessful is skipped and every row of the batch is rolled back, although
        // the JSON listener was already called for the rows written before the failure.
        db().beginTransaction();
        try {
            for (Map.Entry<Task, JSONObject> entry : tasks.entrySet()) {
                addTask(entry.getKey(), entry.getValue());
            }
            db().setTransactionSuccessful();
        } finally {
            db().endTransaction();
        }
    }

    /**
     * Rewrites the column rows from the task object and leaves every JSON row untouched.
     */
    public void updateTask(@NonNull Task task) {
        addTask(task, null);
    }

    /**
     * Rebuilds each task from its stored JSON, then lays the local state of the Tasks and
     * wayPoints rows over it.
     */
    @NonNull
    public Collection<Task> getTasks() {
        // Reads every row of Tasks, in the order SQLite returns them.
        return query("Tasks", null, this::readTask);
    }

    @NonNull
    private Task readTask(@NonNull Cursor c) {
        // The JSON row decides which waypoints the task has; a task without a JSON row is built
        // from an empty object.
        long id = getLong(c, "id");
        JSONObject json = readJson(TASK_JSON, id);
        Task task = new Task(id, json != null ? json : new JSONObject());
        // Column values then override the JSON for status, end time and prices, and a NULL price
        // column becomes a null amount.
        task.setStatus((int) getLong(c, "status"));
        task.setEndTime(getLong(c, "ended_at"));
        Double total = getDouble(c, "total_price");
        Double cash = getDouble(c, "cash");
        task.setTotalPrice(total == null ? null : BigDecimal.valueOf(total));
        task.setLeftToBePaid(cash == null ? null : BigDecimal.valueOf(cash));
        for (Waypoint waypoint : task.getWayPoints()) {
            // The row reader sets the waypoint's fields and its return value is dropped; a
            // waypoint with no row keeps what its JSON gave.
            queryFirst("wayPoints", BY_TASK_WAYPOINT, row -> {
                waypoint.setStatus((int) getLong(row, "status"));
                waypoint.setCheckInTime(getLong(row, "arrived_at"));
                // is_paid sets paid either way, but is_tip_collected can only set the tip, never
                // clear it.
                waypoint.setPaid(getLong(row, "is_paid") == 1);
                if (getLong(row, "is_tip_collected") == 1) waypoint.setTipCollected();
                return waypoint;
            }, id, waypoint.getId());
        }
        return task;
    }

    @NonNull
    private List<Task> tasksWhere(@NonNull String where, Object... whereArgs) {
        return query("Tasks", where, this::readTask, whereArgs);
    }

    @NonNull
    public List<Task> getTasksWithPendingCash() {
        // A NULL cash fails cash>0, so only done tasks with a positive amount still owed are
        // returned.
        return tasksWhere("status=? AND cash>0", evlaria.models.Task.Status.STATUS_DONE);
    }

    @NonNull
    public List<Task> getTasksAvailableForDeposit() {
        // The same as above, further limited to tasks that have a shift.
        return tasksWhere("status=? AND cash>0 AND shift_id IS NOT NULL", evlaria.models.Task.Status.STATUS_DONE);
    }

    @NonNull
    public Map<Long, Integer> getExistingTaskIds() {
        Map<Long, Integer> ids = new HashMap<>();
        // Only the id and status columns are read, not whole tasks.
        try (Cursor c = db().query("Tasks", LocalDB.ID_STATUS_COLUMNS, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Reads by position, so ID_STATUS_COLUMNS must list the id before the status.
                ids.put(c.getLong(0), c.getInt(1));
            }
        }
        return ids;
    }

    @Nullable
    public JsonObject getTaskJson(long taskId) {
        // Null when the task has no JSON row or the stored JSON fails to parse.
        return readGsonJson(TASK_JSON, taskId);
    }

    @Nullable
    public JsonObject getWaypointJson(long wayPointId) {
        return readGsonJson(WAYPOINT_JSON, wayPointId);
    }

    @Nullable
    public JsonObject getInventoryJson(long inventoryId) {
        return readGsonJson(INVENTORY_JSON, inventoryId);
    }

    /** Replaces the "extras" object of the stored task JSON. */
    public void updateTaskExtras(long taskId, @NonNull JSONObject extras) {
        // Nothing happens when the task has no JSON row.
        JSONObject json = readJson(TASK_JSON, taskId);
        if (json == null) return;
        try {
            putJson(TASK_JSON, taskId, json.put("extras", extras));
        } catch (JSONException e) {
            BringgLog.nonFatal(e);
        }
    }

    /** Merges the given keys into the "extras" object of the stored task JSON. */
    public void updateExtras(long taskId, @NonNull JSONObject extrasJSON) {
        JSONObject json = readJson(TASK_JSON, taskId);
        if (json == null) return;
        // Incoming keys overwrite stored keys of the same name and other stored keys stay, so
        // {a:1,b:2} merged with {b:3} gives {a:1,b:3}.
        JSONObject extras = json.optJSONObject("extras");
        if (extras == null) extras = new JSONObject();
        try {
            for (java.util.Iterator<String> keys = extrasJSON.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, extrasJSON.get(key));
            }
            putJson(TASK_JSON, taskId, json.put("extras", extras));
        } catch (JSONException e) {
            BringgLog.nonFatal(e);
        }
    }

    public boolean updateTaskStatus(long taskId, int status) {
        return update("Tasks", values("status", status), BY_ID, taskId);
    }

    public boolean updateTaskPricing(long taskId, @Nullable Double totalPrice, @Nullable Double paidAmount, @Nullable Double leftToBePaid) {
        // Only total_price and cash are written; cash takes leftToBePaid, and a null argument
        // stores NULL.
        return update("Tasks", values("total_price", totalPrice, "cash", leftToBePaid), BY_ID, taskId);
    }

    public boolean startTask(long taskId, long wayPointId, long startTime) {
        // Sets the task's status, start time and active waypoint in one update.
        return update("Tasks", values("status", evlaria.models.Task.Status.STATUS_STARTED, "start_time", startTime,
                "active_waypoint_id", wayPointId), BY_ID, taskId);
    }

    public boolean checkInTask(long taskId, long wayPointId, long currentWayPointId, long checkInTime) {
        // The result of the task row update is not checked; the return value comes from the
        // waypoint update alone.
        update("Tasks", values("status", evlaria.models.Task.Status.STATUS_CHECKED_IN, "active_waypoint_id", currentWayPointId), BY_ID, taskId);
        return update("wayPoints", values("status", evlaria.models.Task.Status.STATUS_CHECKED_IN, "arrived_at", checkInTime),
                BY_TASK_WAYPOINT, taskId, wayPointId);
    }

    public boolean completeTaskById(long taskId) {
        // Uses the current wall-clock time as the end time.
        return completeTaskById(taskId, System.currentTimeMillis());
    }

    public boolean completeTaskById(long taskId, long time) {
        return update("Tasks", values("status", evlaria.models.Task.Status.STATUS_DONE, "ended_at", time), BY_ID, taskId);
    }

    public boolean cancelTask(long taskId) {
        // Cancelling writes only the status and leaves the end time as it was.
        return updateTaskStatus(taskId, evlaria.models.Task.Status.STATUS_CANCELED);
    }

    public boolean isDone(long taskId) {
        // A missing task reads as not done, and a canceled task counts as done.
        Integer status = queryFirst("Tasks", BY_ID, c -> (int) getLong(c, "status"), taskId);
        return status != null && (status == evlaria.models.Task.Status.STATUS_DONE || status == evlaria.models.Task.Status.STATUS_CANCELED);
    }

    /** Deleting the task row cascades to its waypoints, inventory, scans and alerts. */
    public boolean removeTaskById(long taskId) {
        // The JSON row is deleted first; the result reports only whether a Tasks row was deleted.
        delete(TASK_JSON, BY_ID, taskId);
        return db().delete("Tasks", BY_ID, args(taskId)) > 0;
    }

    public void removeTasks(@NonNull Collection<Long> taskIds) {
        for (long taskId : taskIds) {
            // Each id is removed on its own, outside a transaction, and the results are ignored.
            removeTaskById(taskId);
        }
    }

    public void addTaskAlert(long taskId, int alertType, long timeStamp) {
        db().insertWithOnConflict("Order_Alerts", null, values("task_id", taskId, LocalDB.COL_TYPE, alertType,
                LocalDB.ORDER_ALERT_COLUMNS[1], timeStamp), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean taskHadAlert(long taskId, int alertType) {
        // True when any alert row of that type exists for the task; the reader only marks a hit.
        return !query("Order_Alerts", "task_id=? AND " + LocalDB.COL_TYPE + "=?", c -> true, taskId, alertType).isEmpty();
    }

    public void markQuestionAsDone(@NonNull DoneQuestion doneQuestion) {
        replace("DoneQuestions", doneQuestion.toContentValues());
    }

    // ---- waypoints ----

    public void updateWayPoint(@NonNull WayPointUpdatedDataFromApp data) {
        // The update data supplies its own columns, matched by its task id and waypoint id.
        update("wayPoints", data.serializeWayPointDataToDB(), BY_TASK_WAYPOINT, data.getTaskId(), data.getWayPointId());
    }

    public boolean updateWayPointStatus(long taskId, long wayPointId, int status, long time, boolean queue) {
        // The status picks the time column: checked-in writes arrived_at, done writes ended_at,
        // and any other status writes start_time.
        String timeColumn = status == evlaria.models.Task.Status.STATUS_CHECKED_IN ? "arrived_at"
                : status == evlaria.models.Task.Status.STATUS_DONE ? "ended_at" : "start_time";
        return update("wayPoints", values("status", status, timeColumn, time), BY_TASK_WAYPOINT, taskId, wayPointId);
    }

    public void setWayPointDone(long taskId, long wayPointId) {
        // Stamped with the current time.
        updateWayPointStatus(taskId, wayPointId, evlaria.models.Task.Status.STATUS_DONE, System.currentTimeMillis(), false);
    }

    /**
     * One update per waypoint, all with the same timestamp and outside a transaction.
     */
    public void massCheckIn(@NonNull Waypoint[] waypoints, long timeStamp) {
        for (Waypoint waypoint : waypoints) {
            updateWayPointStatus(waypoint.getTaskId(), waypoint.getId(), evlaria.models.Task.Status.STATUS_CHECKED_IN, timeStamp, false);
        }
    }

    public void massStart(@NonNull Waypoint[] waypoints, long taskId) {
        long now = System.currentTimeMillis();
        for (Waypoint waypoint : waypoints) {
            // Each waypoint also becomes its task's active waypoint, so when two waypoints belong
            // to one task, the later one in the array stays active.
            startTask(waypoint.getTaskId(), waypoint.getId(), now);
            updateWayPointStatus(waypoint.getTaskId(), waypoint.getId(), evlaria.models.Task.Status.STATUS_STARTED, now, false);
        }
    }

    public boolean updateWayPointPaid(long taskId, long wayPointId) {
        // Written as 1, which readTask reads back as paid.
        return update("wayPoints", values("is_paid", 1), BY_TASK_WAYPOINT, taskId, wayPointId);
    }

    public boolean updateWayPointCashCollected(long taskId, long wayPointId) {
        return update("wayPoints", values("delivery_confirmation_cash", 1), BY_TASK_WAYPOINT, taskId, wayPointId);
    }

    public boolean updateWayPointTipCollected(long taskId, long wayPointId) {
        return update("wayPoints", values("is_tip_collected", 1), BY_TASK_WAYPOINT, taskId, wayPointId);
    }

    // ---- inventory, scans, notes, shared locations ----

    public void addInventory(@NonNull InventoryItem inventoryItem) {
        replace("Task_Inventory", inventoryItem.serializeToDB());
    }

    public void updateInventory(@NonNull InventoryItem inventoryItem) {
        // The row must match the id, task, waypoint and parent inventory together; otherwise
        // nothing changes and no error is raised.
        update("Task_Inventory", inventoryItem.serializeToDB(), "id=? AND task_id=? AND waypoint_id=? AND parent_inventory_id=?",
                inventoryItem.getId(), inventoryItem.getTaskId(), inventoryItem.getWayPointId(), inventoryItem.getParentInventoryId());
    }

    public void updateInventories(@NonNull Collection<InventoryItem> inventoryItems) {
        for (InventoryItem item : inventoryItems) {
            updateInventory(item);
        }
    }

    public void updateInventoryCocType(@NonNull InventoryItem inventoryItem, @NonNull Integer cocType) {
        // Matched by id and task only.
        update("Task_Inventory", values("coc_type", cocType), "id=? AND task_id=?", inventoryItem.getId(), inventoryItem.getTaskId());
    }

    public void removeInventoryById(long inventoryId) {
        // Removes both the column row and the stored JSON of the item.
        delete("Task_Inventory", BY_ID, inventoryId);
        delete(INVENTORY_JSON, BY_ID, inventoryId);
    }

    public void assignScanToInventoryItem(long taskId, long wayPointId, long inventoryId, @NonNull String scanCode, int quantity) {
        // Sets the scanned code and the quantity together on the item matched by task, waypoint
        // and id.
        update("Task_Inventory", values("assigned_scan_string", scanCode, "quantity", quantity),
                "task_id=? AND waypoint_id=? AND id=?", taskId, wayPointId, inventoryId);
    }

    public void addScan(@NonNull Scan scan) {
        // The same replace-on-conflict insert as replace(), written out directly.
        db().insertWithOnConflict("Task_Scans", null, scan.serializeToDB(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addNote(long wayPointId, @NonNull NoteData noteData) {
        replace("Notes", noteData.serializeToDB(wayPointId));
    }

    public void removeNote(long noteId) {
        delete("Notes", BY_ID, noteId);
    }

    public void addSharedLocation(@NonNull SharedLocation sharedLocation) {
        // Only the id, the waypoint, the customer and the view counter are stored.
        replace("Shared_Locations", values("id", sharedLocation.getId(), "waypoint_id", sharedLocation.getWayPointId(),
                "customer_id", sharedLocation.getCustomerId(), "view_counter", sharedLocation.getViewCounter()));
    }

    // ---- customers, user, shifts ----

    public void addCustomer(@NonNull Customer customer) {
        ContentValues values = new ContentValues();
        // The customer writes its own columns into the empty ContentValues.
        customer.serializeToDB(values);
        replace("Customers", values);
    }

    @Nullable
    public Customer getCustomerById(long customerId) {
        // The Customer is built straight from the matching cursor row.
        return queryFirst("Customers", BY_ID, Customer::new, customerId);
    }

    public void addUser(@NonNull User user) {
        replace("User", user.serializeToDB());
    }

    public void updateUser(@NonNull User user) {
        // Updates by the user's own id, not by the handler's userId.
        update("User", user.serializeToDB(), BY_ID, user.getId());
    }

    @Nullable
    public User getUser() {
        // Integer flags read as true only when they equal exactly 1, and NULL text columns come
        // back as null strings.
        return queryFirst("User", BY_ID, c -> new User(getLong(c, "id"), getString(c, "name"), getString(c, "phone"),
                getString(c, "status"), getString(c, "sub_status"), getString(c, "image"), getLong(c, "admin") == 1,
                getLong(c, "beta") == 1, getLong(c, "debug") == 1, getString(c, "email"), getString(c, "authentication_token")), userId);
    }

    public void updateCurrentTask(long userId, long taskId) {
        // Takes its own user id instead of the handler's.
        update("User", values("current_task_id", taskId), BY_ID, userId);
    }

    public void updateShift(@NonNull Shift shift) {
        replace("Shifts", shift.serializeToDB());
    }

    @Nullable
    public Shift getShiftById(long shiftId) {
        // Missing numeric columns read as 0 through getLong.
        return queryFirst("Shifts", BY_ID, c -> new Shift(getLong(c, "id"), getLong(c, "start_time"), getLong(c, "ended_at"),
                (int) getLong(c, "total_tasks"), getLong(c, "active_team_id")), shiftId);
    }

    // ---- deposits ----

    public void addDeposits(@NonNull List<Deposit> deposits) {
        for (Deposit deposit : deposits) {
            // The amount is stored as a double, or NULL when the deposit has none.
            replace("Deposits", values("id", deposit.getId(), LocalDB.COL_UUID, deposit.getUuid(), "external_id", deposit.getExternalId(),
                    "slip_image", deposit.getSlipImageUrl(), "deposited_at", deposit.getDepositedAt(),
                    "amount", deposit.getAmount() == null ? null : deposit.getAmount().doubleValue()));
        }
    }

    public void updateDeposit(long depositId, float depositTotal, String clientCheckId) {
        // The float total is widened to double before it is stored, so it keeps only float
        // precision, and clientCheckId goes into the uuid column.
        update("Deposits", values("amount", (double) depositTotal, LocalDB.COL_UUID, clientCheckId), BY_ID, depositId);
    }

    @NonNull
    private List<Deposit> depositsWhere(@Nullable String where) {
        // A NULL amount becomes a BigDecimal of zero.
        return query("Deposits", where, c -> new Deposit(getLong(c, "id"), getString(c, LocalDB.COL_UUID), getString(c, "external_id"),
                getString(c, "slip_image"), getString(c, "deposited_at"),
                BigDecimal.valueOf(getDouble(c, "amount") == null ? 0 : getDouble(c, "amount"))));
    }

    /**
     * A deposit is open when deposited_at is NULL or empty. This test never yields NULL, so its
     * NOT picks exactly the other rows, and open and done deposits together cover the whole table.
     */
    private static final String OPEN_DEPOSIT = "(deposited_at IS NULL OR deposited_at='')";

    @NonNull
    public List<Deposit> getAllDeposits() {
        return depositsWhere(null);
    }

    @NonNull
    public List<Deposit> getOpenDeposits() {
        return depositsWhere(OPEN_DEPOSIT);
    }

    @NonNull
    public List<Deposit> getDoneDeposits() {
        return depositsWhere("NOT " + OPEN_DEPOSIT);
    }

    public void clearOpenDeposits() {
        // Leaves the done deposits in place.
        delete("Deposits", OPEN_DEPOSIT);
    }

    public void clearDoneDeposits() {
        delete("Deposits", "NOT " + OPEN_DEPOSIT);
    }

    // ---- breaks ----

    public void addBreak(@NonNull Break breakItem) {
        replace("Breaks", breakItem.serializeToDB());
    }

    public void updateBreak(@NonNull Break breakItem) {
        update("Breaks", breakItem.serializeToDB(), BY_ID, breakItem.getId());
    }

    @NonNull
    private Break readBreak(@NonNull Cursor c) {
        // Times are read as stored text, and coordinates stay null when their columns are NULL.
        return new Break(getLong(c, "id"), getLong(c, "run_id"), getLong(c, "priority"), getString(c, "estimated_start_time"),
                getString(c, "estimated_end_time"), getString(c, "actual_start_time"), getString(c, "actual_end_time"),
                getDouble(c, "start_lat"), getDouble(c, "start_lng"), getDouble(c, "end_lat"), getDouble(c, "end_lng"));
    }

    @Nullable
    public Break getBreakById(long breakId) {
        return queryFirst("Breaks", BY_ID, this::readBreak, breakId);
    }

    @NonNull
    public Collection<Break> getBreaks() {
        return query("Breaks", null, this::readBreak);
    }

    public void removeBreak(long breakId) {
        delete("Breaks", BY_ID, breakId);
    }

    public void clearBreaks() {
        // A null where removes every break.
        delete("Breaks", null);
    }

    // ---- messages ----

    public void addMessage(@NonNull AdminMessage message) {
        replace("Messages", values("id", message.getId(), LocalDB.COL_MESSAGE, message.getMessage(), LocalDB.COL_CREATED_AT,
                message.getTime(), LocalDB.COL_AUTHOR, message.getAuthor(), LocalDB.READ_AT, message.getReadAtTimestamp()));
    }

    @NonNull
    public Collection<AdminMessage> getMessages() {
        // A NULL author becomes the text "null" through String.valueOf, and a NULL read time
        // becomes 0.
        return query("Messages", null, c -> new AdminMessage(getLong(c, "id"), getString(c, LocalDB.COL_MESSAGE),
                getString(c, LocalDB.COL_CREATED_AT), String.valueOf(getString(c, LocalDB.COL_AUTHOR)), getLong(c, LocalDB.READ_AT)));
    }

    public void removeMessageById(long messageId) {
        delete("Messages", BY_ID, messageId);
    }

    // ---- runs, floating inventory, wifi history ----

    public void saveRuns(@NonNull Collection<Run> runs) {
        for (Run run : runs) {
            // Written one at a time with replace, outside any transaction.
            replace(RunDbInfo.RUNS_TABLE_NAME, run.serializeToDB());
        }
    }

    @NonNull
    public Collection<Run> getRunsByIds(@NonNull Collection<Long> ids) {
        List<Run> runs = new ArrayList<>();
        for (long id : ids) {
            // One query per id, so an unknown id adds nothing and a repeated id adds its run
            // twice. The cast holds because SQLCipher's queries return its own Cursor type.
            runs.addAll(query(RunDbInfo.RUNS_TABLE_NAME, BY_ID, c -> new Run((net.sqlcipher.Cursor) c), id));
        }
        return runs;
    }

    public void clearRuns() {
        delete(RunDbInfo.RUNS_TABLE_NAME, null);
    }

    public void saveFloatingInventory(@NonNull Collection<? extends FloatingInventory> floatingInventory) {
        for (FloatingInventory item : floatingInventory) {
            replace(FloatingInventoryDbInfo.TABLE_NAME, FloatingInventoryItem.Companion.serializeToDB(item));
        }
    }

    @NonNull
    public Collection<FloatingInventoryItem> getFloatingInventory() {
        // The same cast as for runs, since the cursor comes from SQLCipher.
        return query(FloatingInventoryDbInfo.TABLE_NAME, null, c -> new FloatingInventoryItem((net.sqlcipher.Cursor) c));
    }

    public void removeFloatingInventory(long floatingInventoryId) {
        delete(FloatingInventoryDbInfo.TABLE_NAME, BY_ID, floatingInventoryId);
    }

    public void clearFloatingInventory() {
        delete(FloatingInventoryDbInfo.TABLE_NAME, null);
    }

    @Nullable
    public List<WifiNetworkScanHistory> getScanHistoryByPlaceId(@NonNull String placeId) {
        // Delegated to WifiScanDBInfo with the open database, so it also needs initializeSQLCipher
        // to have run first.
        return WifiScanDBInfo.INSTANCE.getScanHistoryByPlaceId(db(), placeId);
    }

    public void insertOrReplaceScanHistory(@NonNull WifiNetworkScanHistory scanHistory) {
        WifiScanDBInfo.INSTANCE.insertOrReplaceScanHistory(db(), scanHistory);
    }
}
