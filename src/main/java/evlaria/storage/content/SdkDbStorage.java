/*
 * Acts as a single storage facade that forwards task, shift, deposit, customer, message, run,
 * Wi-Fi scan, break and floating-inventory operations to one shared LocalDBHandler held in the
 * dataBase field. That handler exists only once initDB has been called, and
 * clearStorageWithoutLogs resets it to null. While it is null, the delegating methods quietly
 * degrade: writes are skipped, boolean results are false, lookups return null, and collection
 * queries return empty collections. Log storage runs on a separate track: a LogHybridStorage is
 * created at construction, and initDB switches it to an encrypted LogRoomDB keyed by the same
 * password hash. The expected order is construct, then initDB, then data calls, with clearStorage
 * or clearStorageWithoutLogs ending the session.
 */
package evlaria.storage.content;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import evlaria.content.announcements.AdminMessage;
import evlaria.content.infrastracture.TasksPersistentStorage;
import evlaria.db.FloatingInventoryStorage;
import evlaria.db.RunStorage;
import evlaria.location.wifi.db.WifiScanStorage;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.logging.db.LogHybridStorage;
import evlaria.logging.db.LogRoomDB;
import evlaria.logging.db.LogStorage;
import evlaria.logging.db.LogStorageProvider;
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
import evlaria.providers.TaskJsonProvider;
import evlaria.shift.Shift;
import evlaria.shift.ShiftStorage;
import evlaria.storage.db.BreaksPersistentStorage;
import evlaria.storage.db.CustomerStorage;
import evlaria.storage.db.DbJsonListener;
import evlaria.storage.db.DepositStorage;
import evlaria.storage.db.LocalDBHandler;
import evlaria.storage.db.MessageStorage;
import evlaria.storage.db.SecuredStorage;
import evlaria.storage.db.StorageDisposable;
import evlaria.storage.db.TasksStorage;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * One instance serves all fourteen interfaces, so callers that hold it as different types share
 * the same handler and see the same null or initialized state.
 */
public class SdkDbStorage implements
        TasksPersistentStorage,
        TasksStorage,
        ShiftStorage,
        DepositStorage,
        CustomerStorage,
        MessageStorage,
        SecuredStorage,
        StorageDisposable,
        RunStorage,
        WifiScanStorage,
        LogStorageProvider,
        TaskJsonProvider,
        BreaksPersistentStorage,
        FloatingInventoryStorage {
    /**
     * Used to locate and delete the "bringg_db" file, and passed on to both the LocalDBHandler and
     * the LogRoomDB that initDB creates.
     */
    @NonNull
    public final Context context;
    /**
     * Handed to each new LocalDBHandler in initDB; clearStorage also removes the "KEY_STORE" entry
     * from it.
     */
    @NonNull
    public final KeyValueStorage keyValueStorage;
    /**
     * Null until initDB runs and null again after clearStorageWithoutLogs; the field is public and
     * mutable, so code outside this class can also read or replace it.
     */
    @Nullable
    public LocalDBHandler dataBase = null;
    /**
     * Always non-null: built in the constructor, and initDB only switches its backing database
     * rather than replacing the object, so references obtained from getLogStorage stay valid.
     */
    @NonNull
    public LogHybridStorage logStorage;

    public SdkDbStorage(@NonNull Context context, @NonNull KeyValueStorage keyValueStorage) {
        this.context = context;
        this.keyValueStorage = keyValueStorage;
        // Because the log store exists before any database, getLogStorage can return something
        // usable even before initDB is called.
        this.logStorage = new LogHybridStorage();
    }

    /**
     * Returns the field unchanged, but logs an info line each time it is null, so a data call made
     * before initDB or after a clear shows up in the log. The delegating methods below call it
     * twice, once to check and once to use it.
     */
    @Nullable
    public final LocalDBHandler getDataBase() {
        if (dataBase == null) {
            BringgLog.info("SdkDbStorage", "getDataBase() = NULL");
        }
        return dataBase;
    }

    /**
     * As in the other delegating writes below, nothing is stored when no handler exists, and the
     * caller gets no error or return value to tell it so.
     */
    @Override
    public void addBreak(@NonNull Break breakItem) {
        BringgLog.info("SdkDbStorage", "addBreak");
        if (getDataBase() != null) {
            getDataBase().addBreak(breakItem);
        }
    }

    @Override
    public void addCustomer(@NonNull Customer customer) {
        BringgLog.info("SdkDbStorage", "addCustomer");
        if (getDataBase() != null) {
            getDataBase().addCustomer(customer);
        }
    }

    @Override
    public void addDeposits(@NonNull List<Deposit> deposits) {
        BringgLog.info("SdkDbStorage", "addDeposits");
        if (getDataBase() != null) {
            getDataBase().addDeposits(deposits);
        }
    }

    @Override
    public void addInventory(@NonNull InventoryItem inventoryItem) {
        BringgLog.info("SdkDbStorage", "addInventory");
        if (getDataBase() != null) {
            getDataBase().addInventory(inventoryItem);
        }
    }

    @Override
    public void addMessage(@NonNull AdminMessage message) {
        BringgLog.info("SdkDbStorage", "addMessage");
        if (getDataBase() != null) {
            getDataBase().addMessage(message);
        }
    }

    /**
     * noteData carries no nullness annotation and is forwarded exactly as received, together with
     * its long key.
     */
    @Override
    public void addNote(long key, NoteData noteData) {
        BringgLog.info("SdkDbStorage", "addNote");
        if (getDataBase() != null) {
            getDataBase().addNote(key, noteData);
        }
    }

    @Override
    public void addScan(@NonNull Scan scan) {
        // The log line includes the scan's string form, unlike most methods here, which log only
        // the method name.
        BringgLog.info("SdkDbStorage", "addScan, scan=" + scan);
        if (getDataBase() != null) {
            getDataBase().addScan(scan);
        }
    }

    @Override
    public void addSharedLocation(@NonNull SharedLocation sharedLocation) {
        BringgLog.info("SdkDbStorage", "addSharedLocation");
        if (getDataBase() != null) {
            getDataBase().addSharedLocation(sharedLocation);
        }
    }

    /**
     * taskJson may be null, and it is passed to the handler unchanged alongside the parsed Task.
     */
    @Override
    public void addTask(@NonNull Task task, @Nullable JSONObject taskJson) {
        BringgLog.info("SdkDbStorage", "addTask, task=" + task);
        if (getDataBase() != null) {
            getDataBase().addTask(task, taskJson);
        }
    }

    @Override
    public void addTaskAlert(long taskId, int alertType, long timeStamp) {
        BringgLog.info("SdkDbStorage", "addTaskAlert");
        if (getDataBase() != null) {
            getDataBase().addTaskAlert(taskId, alertType, timeStamp);
        }
    }

    /**
     * The whole map of tasks to their raw JSON goes to the handler in a single call; nothing is
     * split or filtered here.
     */
    @Override
    public void addTasksWithTransaction(@NonNull Map<Task, JSONObject> JsonTasksMap) {
        BringgLog.info("SdkDbStorage", "addTasksWithTransaction");
        if (getDataBase() != null) {
            getDataBase().addTasksWithTransaction(JsonTasksMap);
        }
    }

    @Override
    public void addUser(@NonNull User user) {
        BringgLog.info("SdkDbStorage", "addUser");
        if (getDataBase() != null) {
            getDataBase().addUser(user);
        }
    }

    /**
     * All five identifiers, including the scan code and code_status_position, are forwarded
     * without checks.
     */
    @Override
    public void assignScanToInventoryItem(long inventoryId, long taskId, long wayPointId, @NonNull String scanCode, int code_status_position) {
        BringgLog.info("SdkDbStorage", "assignScanToInventoryItem");
        if (getDataBase() != null) {
            getDataBase().assignScanToInventoryItem(inventoryId, taskId, wayPointId, scanCode, code_status_position);
        }
    }

    /**
     * A false result means either that no handler exists or that the handler itself returned
     * false; the caller cannot tell the two cases apart. The same holds for every boolean method
     * below.
     */
    @Override
    public boolean cancelTask(long taskId) {
        BringgLog.info("SdkDbStorage", "cancelTask");
        if (getDataBase() != null) {
            return getDataBase().cancelTask(taskId);
        }

        return false;
    }

    @Override
    public boolean checkInTask(long taskId, long wayPointId, long userId, long checkInTime) {
        BringgLog.info("SdkDbStorage", "checkInTask");
        if (getDataBase() != null) {
            return getDataBase().checkInTask(taskId, wayPointId, userId, checkInTime);
        }

        return false;
    }

    @Override
    public void clearBreaks() {
        BringgLog.info("SdkDbStorage", "clearBreaks");
        if (getDataBase() != null) {
            getDataBase().clearBreaks();
        }
    }

    @Override
    public void clearDoneDeposits() {
        BringgLog.info("SdkDbStorage", "clearDoneDeposits");
        if (getDataBase() != null) {
            getDataBase().clearDoneDeposits();
        }
    }

    /**
     * Reads the handler once into a local variable, so the null check and the call use the same
     * reference; unlike most methods, it writes no log line of its own.
     */
    @Override
    public void clearFloatingInventory() {
        final LocalDBHandler db = getDataBase();
        if (db == null) return;
        db.clearFloatingInventory();
    }

    @Override
    public void clearOpenDeposits() {
        BringgLog.info("SdkDbStorage", "clearOpenDeposits");
        if (getDataBase() != null) {
            getDataBase().clearOpenDeposits();
        }
    }

    @Override
    public void clearRuns() {
        final LocalDBHandler db = getDataBase();
        if (db == null) return;
        db.clearRuns();
    }

    /**
     * Runs the database wipe first, then removes the "KEY_STORE" entry from the key-value store,
     * then deletes the log storage through the context. After this the handler is null until
     * initDB is called again.
     */
    @Override
    public void clearStorage() {
        clearStorageWithoutLogs();
        BringgLog.info(LogTag.DATA_BASE, "clearLogStorage\n");
        keyValueStorage.remove("KEY_STORE");
        logStorage.delete(context);
    }

    /**
     * Closes the open handler before deleting "bringg_db" so the file is not removed while
     * SQLCipher still holds it. The dataBase field is then reset, so later calls take the null
     * path rather than reaching the closed handler.
     */
    @Override
    public void clearStorageWithoutLogs() {
        // The Throwable is created only to capture a stack trace for the log, so the log shows
        // which caller triggered the wipe; it is never thrown.
        BringgLog.info(LogTag.DATA_BASE, "clearStorageWithoutLogs\n" + Utils.stackTraceToString(new Throwable("sdk called clear storage without logs")));
        if (dataBase != null) {
            dataBase.closeDatabase();
            dataBase = null;
        }
        // Runs even when dataBase was already null, so a database file left over from an earlier
        // session is still removed.
        context.deleteDatabase("bringg_db");
    }

    @Override
    public boolean completeTaskById(long taskId) {
        BringgLog.info("SdkDbStorage", "completeTaskById, taskId=" + taskId);
        if (getDataBase() != null) {
            return getDataBase().completeTaskById(taskId);
        }

        return false;
    }

    /**
     * When no handler exists, a new mutable ArrayList is returned, so callers may add to the
     * result without an exception.
     */
    @NonNull
    @Override
    public List<Deposit> getAllDeposits() {
        BringgLog.info("SdkDbStorage", "getAllDeposits");
        if (getDataBase() != null) {
            return getDataBase().getAllDeposits();
        }
        // A fresh list is created on each call, so callers never share this empty result with one
        // another.
        return new ArrayList<>();
    }

    @Override
    public @Nullable
    Break getBreakById(long breakId) {
        BringgLog.info("SdkDbStorage", "getBreakById");
        if (getDataBase() != null) {
            return getDataBase().getBreakById(breakId);
        }

        return null;
    }

    /**
     * Like getAllDeposits, this falls back to a new mutable ArrayList rather than an immutable
     * empty collection.
     */
    @NonNull
    @Override
    public Collection<Break> getBreaks() {
        BringgLog.info("SdkDbStorage", "getBreaks");
        if (getDataBase() != null) {
            return getDataBase().getBreaks();
        }

        return new ArrayList<>();
    }

    @Nullable
    @Override
    public Customer getCustomerById(long customerId) {
        BringgLog.info("SdkDbStorage", "getCustomerById");
        if (getDataBase() != null) {
            return getDataBase().getCustomerById(customerId);
        }

        return null;
    }

    /**
     * The log tag says "fetchDoneDeposits" although the method is getDoneDeposits, so searching
     * the log by method name will not find it.
     */
    @NonNull
    @Override
    public List<Deposit> getDoneDeposits() {
        BringgLog.info("SdkDbStorage", "fetchDoneDeposits");
        if (getDataBase() != null) {
            return getDataBase().getDoneDeposits();
        }
        return new ArrayList<>();
    }

    /**
     * Maps task id to an Integer from the handler; with no handler it returns a new empty HashMap,
     * so every id lookup then yields null.
     */
    @NonNull
    @Override
    public Map<Long, Integer> getExistingTaskIds() {
        BringgLog.info("SdkDbStorage", "getExistingTaskIds");
        if (getDataBase() != null) {
            return getDataBase().getExistingTaskIds();
        }
        return new HashMap<>();
    }

    /**
     * Unlike the deposit and task getters, the fallback here is Collections.emptyList(), which is
     * immutable: adding to it throws UnsupportedOperationException.
     */
    @Override
    public @NotNull
    Collection<FloatingInventoryItem> getFloatingInventory() {
        final LocalDBHandler db = getDataBase();
        if (db == null) return Collections.emptyList();
        return db.getFloatingInventory();
    }

    /**
     * A null result covers both "no handler" and whatever null the handler returns for an unknown
     * inventory id.
     */
    @Override
    public @Nullable
    JsonObject getInventoryJson(long inventoryId) {
        final LocalDBHandler db = getDataBase();
        if (db == null) return null;
        return db.getInventoryJson(inventoryId);
    }

    /**
     * Returns the same LogHybridStorage instance whether or not initDB has run; only its backing
     * store changes.
     */
    @NotNull
    @Override
    public LogStorage getLogStorage() {
        return logStorage;
    }

    /**
     * The fallback is the immutable Collections.emptyList(), so callers must not add to the
     * returned collection.
     */
    @Override
    @NonNull
    public Collection<AdminMessage> getMessages() {
        BringgLog.info("SdkDbStorage", "getMessages");
        if (getDataBase() != null) {
            return getDataBase().getMessages();
        }

        return Collections.emptyList();
    }

    /**
     * The log tag reads "fetchOpenDeposits" while the method is getOpenDeposits.
     */
    @NonNull
    @Override
    public List<Deposit> getOpenDeposits() {
        BringgLog.info("SdkDbStorage", "fetchOpenDeposits");
        if (getDataBase() != null) {
            return getDataBase().getOpenDeposits();
        }
        return new ArrayList<>();
    }

    /**
     * With no handler the ids are ignored and an immutable empty list is returned; otherwise the
     * full id collection is forwarded in one call.
     */
    @Override
    public @NonNull
    Collection<Run> getRunsByIds(@NonNull Collection<Long> ids) {
        final LocalDBHandler db = getDataBase();
        if (db == null) return Collections.emptyList();
        return db.getRunsByIds(ids);
    }

    /**
     * Returns null, not an empty list, when no handler exists, so callers need a null check as
     * well as an empty check.
     */
    @Override
    public @Nullable List<WifiNetworkScanHistory> getScanHistoryByPlaceId(@NotNull String placeId) {
        final LocalDBHandler db = getDataBase();
        if (db == null) return null;
        return db.getScanHistoryByPlaceId(placeId);
    }

    @Override
    public @Nullable
    Shift getShiftById(long shiftId) {
        BringgLog.info("SdkDbStorage", "getShiftById");
        if (getDataBase() != null) {
            return getDataBase().getShiftById(shiftId);
        }

        return null;
    }

    /**
     * Reads the handler once into a local variable and returns null when it is absent, the same
     * result as an id the handler does not know.
     */
    @Override
    public @Nullable
    JsonObject getTaskJson(long taskId) {
        final LocalDBHandler db = getDataBase();
        if (db == null) return null;
        return db.getTaskJson(taskId);
    }

    @NonNull
    @Override
    public Collection<Task> getTasks() {
        BringgLog.info("SdkDbStorage", "getTasks");
        if (getDataBase() != null) {
            return getDataBase().getTasks();
        }

        return new ArrayList<>();
    }

    /**
     * Falls back to a new mutable ArrayList when no handler exists.
     */
    @NonNull
    @Override
    public List<Task> getTasksAvailableForDeposit() {
        BringgLog.info("SdkDbStorage", "getTasksAvailableForDeposit");
        if (getDataBase() != null) {
            return getDataBase().getTasksAvailableForDeposit();
        }
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public List<Task> getTasksWithPendingCash() {
        BringgLog.info("SdkDbStorage", "getTasksWithPendingCash");
        if (getDataBase() != null) {
            return getDataBase().getTasksWithPendingCash();
        }
        return new ArrayList<>();
    }

    /**
     * The only method that catches failures: any Throwable from the handler, Errors included, is
     * logged and followed by clearStorage, which wipes the database, the "KEY_STORE" entry and the
     * logs, and then null is returned. After such a failure dataBase is null, so later calls take
     * the no-handler path.
     */
    @Override
    public @Nullable
    User getUser() {
        BringgLog.info("SdkDbStorage", "getUser");
        try {
            if (getDataBase() != null) {
                return getDataBase().getUser();
            }
        } catch (Throwable e) {
            BringgLog.error("SdkDbStorage", "getUser() " + e.getMessage());
            clearStorage();
        }
        return null;
    }

    @Override
    public @Nullable
    JsonObject getWaypointJson(long wayPointId) {
        final LocalDBHandler db = getDataBase();
        if (db == null) return null;
        return db.getWaypointJson(wayPointId);
    }

    /**
     * Builds a new handler and assigns it to dataBase before initializing it, so the field holds
     * that handler whether initializeSQLCipher returns true or false. Only the switch of the log
     * store depends on the result, and the returned boolean is that result.
     */
    public boolean initDB(@NonNull ConfigProvider configProvider, long userID, @NonNull String passwordHash) {
        // The password hash is passed through Utils.getStringHiddenStringValue before it is put
        // into the log line.
        BringgLog.info(LogTag.DATA_BASE, "initializing db, userId=" + userID + ", passwordHash=" + Utils.getStringHiddenStringValue(passwordHash));
        // Passes this object to the handler as well, along with the key-value store, config
        // provider and user id.
        dataBase = new LocalDBHandler(context, this, keyValueStorage, configProvider, userID);
        boolean isInitialized = dataBase.initializeSQLCipher(passwordHash);
        if (isInitialized) {
            // The same password hash, turned into bytes by SQLCipher's SQLiteDatabase.getBytes,
            // keys the log Room database, so logs and task data are opened with one secret.
            LogRoomDB db = new LogRoomDB(context, SQLiteDatabase.getBytes(passwordHash.toCharArray()));
            // After this, the hybrid log store writes to the encrypted LogRoomDB; if
            // initialization failed, it keeps using its previous backing store.
            logStorage.switchTo(db);
            BringgLog.info(LogTag.DATA_BASE, "db initialized, userId=" + userID + ", passwordHash=" + Utils.getStringHiddenStringValue(passwordHash));
        }

        return isInitialized;
    }

    @Override
    public void insertOrReplaceScanHistory(@NotNull WifiNetworkScanHistory scanHistory) {
        final LocalDBHandler db = getDataBase();
        if (db == null) return;
        db.insertOrReplaceScanHistory(scanHistory);
    }

    /**
     * Checks only the file on disk, not the handler, so it can return true before initDB and false
     * right after clearStorageWithoutLogs. All four tests must pass: for example, a directory
     * named "bringg_db" fails isFile, and a read-only file fails canWrite. It uses the context
     * argument, not the field.
     */
    public boolean isDbExist(@NonNull Context context) {
        File dbFile = context.getDatabasePath("bringg_db");
        return dbFile.exists() &&
                dbFile.canRead() &&
                dbFile.canWrite() &&
                dbFile.isFile();
    }

    /**
     * Returns false both for a task that is not done and when no handler exists.
     */
    @Override
    public boolean isDone(long taskId) {
        BringgLog.info("SdkDbStorage", "isDone");
        if (getDataBase() != null) {
            return getDataBase().isDone(taskId);
        }
        return false;
    }

    @Override
    public void markQuestionAsDone(@NonNull DoneQuestion doneQuestion) {
        BringgLog.info("SdkDbStorage", "markQuestionAsDone");
        if (getDataBase() != null) {
            getDataBase().markQuestionAsDone(doneQuestion);
        }
    }

    /**
     * The array and the timestamp are forwarded in one call; an empty or null array is passed
     * through without checks here.
     */
    @Override
    public void massCheckIn(Waypoint[] wayPointIds, long timeStamp) {
        BringgLog.info("SdkDbStorage", "massCheckIn");
        if (getDataBase() != null) {
            getDataBase().massCheckIn(wayPointIds, timeStamp);
        }
    }

    /**
     * The started waypoints and the current task id go to the handler unchanged.
     */
    @Override
    public void massStart(Waypoint[] startedWayPoints, long currentTaskId) {
        BringgLog.info("SdkDbStorage", "massStart");
        if (getDataBase() != null) {
            getDataBase().massStart(startedWayPoints, currentTaskId);
        }
    }

    @Override
    public void removeBreak(long breakId) {
        BringgLog.info("SdkDbStorage", "removeBreak");
        if (getDataBase() != null) {
            getDataBase().removeBreak(breakId);
        }
    }

    @Override
    public void removeFloatingInventory(long floatingInventoryId) {
        final LocalDBHandler db = getDataBase();
        if (db == null) return;
        db.removeFloatingInventory(floatingInventoryId);
    }

    @Override
    public void removeInventoryById(long inventoryId) {
        BringgLog.info("SdkDbStorage", "removeInventoryById");
        if (getDataBase() != null) {
            getDataBase().removeInventoryById(inventoryId);
        }
    }

    @Override
    public void removeMessageById(long messageId) {
        BringgLog.info("SdkDbStorage", "removeMessageById");
        if (getDataBase() != null) {
            getDataBase().removeMessageById(messageId);
        }
    }

    @Override
    public void removeNote(long key) {
        BringgLog.info("SdkDbStorage", "removeNote id = " + key);
        if (getDataBase() != null) {
            getDataBase().removeNote(key);
        }
    }

    /**
     * Unlike removeTasks, which returns nothing, this returns the handler's boolean result, or
     * false when no handler exists.
     */
    @Override
    public boolean removeTaskById(long key) {
        BringgLog.info("SdkDbStorage", "removeTaskById, taskId=" + key);
        if (getDataBase() != null) {
            return getDataBase().removeTaskById(key);
        }
        return false;
    }

    @Override
    public void removeTasks(@NonNull Collection<Long> taskToRemove) {
        BringgLog.info("SdkDbStorage", "removeTasks");
        if (getDataBase() != null) {
            getDataBase().removeTasks(taskToRemove);
        }
    }

    /**
     * Accepts any subtype of FloatingInventory and forwards the collection as is; with no handler
     * it returns without logging beyond getDataBase's null line.
     */
    @Override
    public void saveFloatingInventory(@NotNull Collection<? extends FloatingInventory> floatingInventory) {
        final LocalDBHandler db = getDataBase();
        if (db == null) return;
        db.saveFloatingInventory(floatingInventory);
    }

    @Override
    public void saveRuns(@NonNull Collection<Run> runs) {
        final LocalDBHandler db = getDataBase();
        if (db == null) return;
        db.saveRuns(runs);
    }

    /**
     * Reads the field directly rather than through getDataBase, so a null handler produces no log
     * line. A listener set before initDB is dropped, and a handler created by a later initDB does
     * not receive it.
     */
    @Override
    public void setDbJsonListener(@NonNull DbJsonListener dbJsonListener) {
        if (dataBase != null) {
            dataBase.setDbJsonListener(dbJsonListener);
        }
    }

    @Override
    public void setWayPointDone(long taskId, long wayPointId) {
        BringgLog.info("SdkDbStorage", "setWayPointDone");
        if (getDataBase() != null) {
            getDataBase().setWayPointDone(taskId, wayPointId);
        }
    }

    /**
     * The start time and driver id are forwarded unchanged; false also covers the no-handler case.
     */
    @Override
    public boolean startTask(long taskId, long startTime, long driverId) {
        BringgLog.info("SdkDbStorage", "startTask");
        if (getDataBase() != null) {
            return getDataBase().startTask(taskId, startTime, driverId);
        }

        return false;
    }

    @Override
    public boolean taskHadAlert(long taskId, int alertType) {
        BringgLog.info("SdkDbStorage", "taskHadAlert");
        if (getDataBase() != null) {
            return getDataBase().taskHadAlert(taskId, alertType);
        }

        return false;
    }

    @Override
    public void updateBreak(@NonNull Break breakItem) {
        BringgLog.info("SdkDbStorage", "updateBreak");
        if (getDataBase() != null) {
            getDataBase().updateBreak(breakItem);
        }
    }

    @Override
    public void updateCurrentTask(long userId, long taskId) {
        BringgLog.info("SdkDbStorage", "updateCurrentTask");
        if (getDataBase() != null) {
            getDataBase().updateCurrentTask(userId, taskId);
        }
    }

    @Override
    public void updateDeposit(long depositId, float depositTotal, String clientCheckId) {
        BringgLog.info("SdkDbStorage", "updateDeposit");
        if (getDataBase() != null) {
            getDataBase().updateDeposit(depositId, depositTotal, clientCheckId);
        }
    }

    /**
     * Not part of any implemented interface and separate from updateTaskExtras: this calls the
     * handler's updateExtras, while updateTaskExtras calls the handler's updateTaskExtras.
     */
    public void updateExtras(long taskId, @NotNull JSONObject extrasJSON) {
        final LocalDBHandler db = getDataBase();
        if (db == null) return;
        db.updateExtras(taskId, extrasJSON);
    }

    @Override
    public void updateInventories(@NonNull Collection<InventoryItem> inventoryItems) {
        BringgLog.info("SdkDbStorage", "updateInventories");
        if (getDataBase() != null) {
            getDataBase().updateInventories(inventoryItems);
        }
    }

    @Override
    public void updateInventory(@NonNull InventoryItem inventoryItem) {
        BringgLog.info("SdkDbStorage", "updateInventory");
        if (getDataBase() != null) {
            getDataBase().updateInventory(inventoryItem);
        }
    }

    /**
     * cocType is a boxed Integer and is passed on boxed, so unboxing, if any, happens in the
     * handler.
     */
    @Override
    public void updateInventoryCocType(@NonNull InventoryItem inventoryItem, @NonNull Integer cocType) {
        BringgLog.info("SdkDbStorage", "updateInventoryCocType");
        if (getDataBase() != null) {
            getDataBase().updateInventoryCocType(inventoryItem, cocType);
        }
    }

    @Override
    public void updateShift(@NonNull Shift shift) {
        BringgLog.info("SdkDbStorage", "updateShift");
        if (getDataBase() != null) {
            getDataBase().updateShift(shift);
        }
    }

    @Override
    public void updateTask(@NonNull Task task) {
        BringgLog.info("SdkDbStorage", "updateTask");
        if (getDataBase() != null) {
            getDataBase().updateTask(task);
        }
    }

    @Override
    public void updateTaskExtras(long taskId, @NonNull JSONObject extras) {
        BringgLog.info("SdkDbStorage", "updateTaskExtras() called with: taskId = [" + taskId + "]");
        if (getDataBase() != null) {
            getDataBase().updateTaskExtras(taskId, extras);
        }
    }

    /**
     * The three amounts are nullable Doubles, forwarded without defaults. The log line records
     * totalPrice and leftToBePaid but not paidAmount.
     */
    @Override
    public boolean updateTaskPricing(long taskId, @Nullable Double totalPrice, @Nullable Double paidAmount, @Nullable Double leftToBePaid) {
        BringgLog.info("SdkDbStorage", "updateTaskPricing() called with: taskId = [" + taskId + "], totalPrice = [" + totalPrice + "]], leftToBePaid = ["
                + leftToBePaid + "]");

        if (getDataBase() != null) {
            return getDataBase().updateTaskPricing(taskId, totalPrice, paidAmount, leftToBePaid);
        }

        return false;
    }

    @Override
    public boolean updateTaskStatus(long taskId, int status) {
        BringgLog.info("SdkDbStorage", "updateTaskStatus");
        if (getDataBase() != null) {
            return getDataBase().updateTaskStatus(taskId, status);
        }
        return false;
    }

    @Override
    public void updateUser(@NonNull User user) {
        BringgLog.info("SdkDbStorage", "updateUser");
        if (getDataBase() != null) {
            getDataBase().updateUser(user);
        }
    }

    @Override
    public void updateWayPoint(@NonNull WayPointUpdatedDataFromApp wayPointUpdatedDataFromApp) {
        BringgLog.info("SdkDbStorage", "updateWayPoint");
        if (getDataBase() != null) {
            getDataBase().updateWayPoint(wayPointUpdatedDataFromApp);
        }
    }

    /**
     * The id parameter is named taskId, though the method name refers to a waypoint; it is
     * forwarded unchanged with the cash amount.
     */
    @Override
    public boolean updateWayPointCashCollected(long taskId, long cashCollected) {
        BringgLog.info("SdkDbStorage", "updateWayPointCashCollected");
        if (getDataBase() != null) {
            return getDataBase().updateWayPointCashCollected(taskId, cashCollected);
        }

        return false;
    }

    @Override
    public boolean updateWayPointPaid(long waypointId, long paidAmount) {
        BringgLog.info("SdkDbStorage", "updateWayPointPaid");
        if (getDataBase() != null) {
            return getDataBase().updateWayPointPaid(waypointId, paidAmount);
        }

        return false;
    }

    /**
     * path, position and queue go straight to the handler; false covers both a failed update and a
     * missing handler.
     */
    @Override
    public boolean updateWayPointStatus(long taskId, long path, int waypointStatus, long position, boolean queue) {
        BringgLog.info("SdkDbStorage", "updateWayPointStatus");
        if (getDataBase() != null) {
            return getDataBase().updateWayPointStatus(taskId, path, waypointStatus, position, queue);
        }

        return false;
    }

    @Override
    public boolean updateWayPointTipCollected(long wayPointId, long tipCollected) {
        BringgLog.info("SdkDbStorage", "updateWayPointTipCollected");
        if (getDataBase() != null) {
            return getDataBase().updateWayPointTipCollected(wayPointId, tipCollected);
        }

        return false;
    }

    /**
     * Overload that also takes a completion time. The single-argument completeTaskById calls the
     * handler's one-argument version rather than this method.
     */
    @Override
    public boolean completeTaskById(long taskId, long time) {
        BringgLog.info("SdkDbStorage", "completeTaskById, taskId=" + taskId + ", time=" + time);
        if (getDataBase() != null) {
            return getDataBase().completeTaskById(taskId, time);
        }
        return false;
    }
}
