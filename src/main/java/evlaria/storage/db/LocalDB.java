/*
 * Defines and maintains the schema of the app's local database, which is opened through
 * SQLCipher's SQLiteOpenHelper. It names the columns of each table in public String arrays and
 * constants, creates the tables, and brings an older database file up to DATABASE_VERSION. The
 * helper base class calls onCreate for a new file and onUpgrade when the stored version is lower.
 * onCreate runs createTables and then marks the shared DBMigrationHandler as migrated. onUpgrade
 * either rebuilds everything or applies numbered steps in ascending order, and any
 * RuntimeException in a step makes it fall back to dropAllTables plus createTables, losing all
 * stored rows.
 */
package evlaria.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import evlaria.location.wifi.db.WifiScanDBInfo;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.util.Utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * The SQLiteOpenHelper base class compares the version stored in the file with DATABASE_VERSION to
 * decide whether onCreate, onUpgrade or neither runs. That means the schema built by createTables
 * and the schema reached by running every upgrade step must end up the same.
 */
public class LocalDB extends SQLiteOpenHelper {
    /**
     * Raising this value makes the helper run onUpgrade on existing files. Each increment needs a
     * new `oldVersion < N` block in onUpgrade and the matching change in createTables for fresh
     * installs. A file already at 127 triggers neither callback.
     */
    private static final int DATABASE_VERSION = 127;
    /**
     * File name handed to the helper. Changing it opens a different file and leaves the old one
     * untouched.
     */
    public static final String DB_NAME = "bringg_db";
    @NonNull
    public final DBMigrationHandler migrationHandler;
    /**
     * Matches the json_text column shared by Task_Json, Waypoint_Json and Inventory_Json.
     */
    public static final String COL_JSON_STRING = "json_text";
    public static final String COL_PHONE = "phone";
    public static final String COL_TYPE = "type";
    public static final String COL_MESSAGE = "message";
    public static final String COL_CREATED_AT = "created_at";
    public static final String COL_AUTHOR = "author";
    public static final String COL_ALLOW_SEND_SMS = "allow_send_sms";
    public static final String COL_EMAIL = "email";
    public static final String COL_QUESTION_ID = "question_id";
    /**
     * The same column name is used by Tasks, wayPoints and Shifts.
     */
    public static final String COL_END_TIME = "ended_at";
    /**
     * Messages gets this column with DEFAULT 0 both in createTables and in upgrade step 119, so
     * rows that existed before that step read 0.
     */
    public static final String READ_AT = "read_at";

    /**
     * Holds the same set of column names as the Tasks table in createTables, in a different order.
     * A column added to Tasks must be added here too, or it will not appear in any projection
     * built from this array.
     */
    @NonNull
    public static final String[] TASK_COLUMNS = new String[]{
            "id",
            "title",
            "address",
            "scheduled",
            "user_id",
            "status",
            "customer_id",
            "active_waypoint_id",
            "start_time",
            "ended_at",
            "is_active",
            "external_id",
            "priority",
            "total_price",
            "cash",
            "delivery_price",
            "shift_id",
            "tip_enabled",
            "payment_method",
            "asap",
            "late_reason",
            "task_type_id",
            "tag_id",
            "run_id",
            "group_uuid",
            "task_configuration_id",
            "linked_task_id",
            "last_assigned_time",
            "actions_json",
            "service_plan_id"
    };

    /**
     * A two-column projection. Both names exist in Tasks and in wayPoints.
     */
    public static final String[] ID_STATUS_COLUMNS = new String[]{
            "id",
            "status",
    };

    /**
     * Mirrors the wayPoints columns from createTables. The is_browser_opened column added by
     * upgrade step 81 is not listed.
     */
    @NonNull
    public static final String[] WAYPOINT_COLUMNS = new String[]{
            "id",
            "position",
            "task_id",
            "address",
            "name",
            "address_second_line",
            "phone",
            "lat",
            "lng",
            "scheduled",
            "title",
            "status",
            "customer_id",
            "silent",
            "start_time",
            "arrived_at",
            "ended_at",
            "inventory_comment_added",
            "must_approve_inventory",
            "allow_edit_inventory",
            "allow_edit_payment",
            "allow_edit_original_quantity",
            "find_me",
            "is_paid",
            "is_tip_collected",
            "eta",
            "delivery_confirmation_scan",
            "delivery_confirmation_note",
            "delivery_confirmation_signature",
            "delivery_confirmation_form",
            "delivery_confirmation_ocr",
            "delivery_confirmation_picture",
            "delivery_confirmation_cash",
            "company_name",
            "pickup_dropoff_option",
            "borough",
            "city",
            "state",
            "zip_code",
            "valid_phone",
            "district",
            "street",
            "house_number",
            "has_to_leave_by",
            "no_earlier_than",
            "no_later_than",
            "email",
            "address_type",
            "location_name",
    };
    /**
     * Includes active_team_id, which upgrade step 127 adds to Shifts files older than 127.
     */
    public static final String[] SHIFT_COLUMNS = new String[]{
            "id",
            "start_time",
            "ended_at",
            "total_tasks",
            "active_team_id",
    };
    /**
     * Matches every Customers column in createTables. address_type and location_name reach older
     * files through step 101.
     */
    @NonNull
    public static final String[] CUSTOMER_COLUMNS = new String[]{
            "id",
            "name",
            "external_id",
            "address",
            "lat",
            "lng",
            "phone",
            "email",
            "image",
            "allow_send_sms",
            "address_type",
            "location_name",
    };
    /**
     * Private but used both in the Customers and wayPoints definitions and in upgrade step 101.
     * Keeping one constant keeps those statements in agreement.
     */
    private static final String COL_ADDRESS_TYPE = "address_type";
    private static final String COL_LOCATION_NAME = "location_name";
    /**
     * Every User column from createTables except current_task_id.
     */
    @NonNull
    public static final String[] USER_COLUMNS = new String[]{
            "id",
            "name",
            "status",
            "sub_status",
            "admin",
            "beta",
            "phone",
            "email",
            "image",
            "debug",
            "authentication_token",
    };
    /**
     * Matches the Company table column for column.
     */
    @NonNull
    public static final String[] COMPANY_COLUMNS = new String[]{
            "id",
            "name",
            "lat",
            "lng",
            "phone",
            "beta"
    };
    /**
     * Matches the Notes columns in createTables. task_id and flow_uuid reach older files only
     * through step 126.
     */
    @NonNull
    public static final String[] NOTE_COLUMNS = new String[]{
            "id",
            "task_id",
            "waypoint_id",
            "user_id",
            "title",
            "author",
            "created_at",
            "image",
            "note",
            "type",
            "url",
            "form_group_uuid",
            "thumbnail_url",
            "medium_url",
            "task_inventory_id",
            "action_id",
            "form_field_key",
            "flow_uuid",
    };

    /**
     * Mirrors every Task_Inventory column in createTables. sku, weight and handling_units arrive
     * in older files through steps 118, 121, 122 or 127.
     */
    @NonNull
    public static final String[] TASK_INVENTORY_COLUMNS = new String[]{
            "id",
            "inventory_id",
            "name",
            "quantity",
            "original_quantity",
            "quantity_before_change",
            "original_quantity_before_change",
            "waypoint_id",
            "task_id",
            "parent_inventory_id",
            "scan_string",
            "pending",
            "note",
            "coc_type",
            "scanned",
            "assigned_scan_string",
            "rejected_quantity",
            "actions_configuration_id",
            "external_id",
            "price",
            "image",
            "width",
            "height",
            "length",
            "group_uuid",
            "sku",
            "weight",
            "handling_units",
    };
    /**
     * Leaves out id, which Task_Scans generates itself through AUTOINCREMENT.
     */
    @NonNull
    public static final String[] TASK_SCAN_COLUMNS = new String[]{
            "task_id",
            "waypoint_id",
            "inventory_id",
            "task_inventory_id",
            "user_id",
            "scanned",
            "scan_string",
            "manual",
            "type",
            "action_id",
    };
    /**
     * All Messages columns, including read_at from step 119.
     */
    @NonNull
    public static final String[] MESSAGE_COLUMNS = new String[]{
            "id",
            "message",
            "created_at",
            "author",
            "read_at",
    };
    /**
     * Matches the Breaks table, which createTables and upgrade step 82 define identically.
     */
    @NonNull
    public static final String[] BREAK_COLUMNS = new String[]{
            "id",
            "run_id",
            "priority",
            "estimated_start_time",
            "estimated_end_time",
            "actual_start_time",
            "actual_end_time",
            "start_lat",
            "start_lng",
            "end_lat",
            "end_lng",
    };

    /**
     * Includes task_inventory_id, which is NULL by default for rows that do not set it.
     */
    @NonNull
    public static final String[] DONE_QUESTION_COLUMNS = new String[]{
            "id",
            "question_id",
            "waypoint_id",
            "task_inventory_id"
    };

    /**
     * Stores the handler for onCreate. Opening the database through the helper is what triggers
     * onCreate or onUpgrade.
     */
    public LocalDB(@NonNull Context context, @NonNull DBMigrationHandler migrationHandler) {
        // No cursor factory is supplied, so the helper uses its default cursors.
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.migrationHandler = migrationHandler;
    }


    /**
     * Used as the uuid column name of Deposits.
     */
    public static final String COL_UUID = "uuid";
    public static final String COL_ACTION_ID = "action_id";
    public static final String COL_FORM_GROUP_UUID = "form_group_uuid";
    public static final String COL_TASK_INVENTORY_ID = "task_inventory_id";
    public static final String COL_MANUAL = "manual";
    public static final String COL_THUMBNAIL_URL = "thumbnail_url";
    public static final String COL_MEDIUM_URL = "medium_url";
    /**
     * Private and used only for Order_Alerts, both in its definition and in ORDER_ALERT_COLUMNS.
     */
    private static final String COL_TIME = "time";
    public static final String COL_URL = "url";

    /**
     * Omits task_id, so rows read through this projection do not say which task they belong to.
     */
    public static final String[] ORDER_ALERT_COLUMNS = new String[]{
            COL_TYPE,
            COL_TIME,
    };

    /**
     * Single-column projection for reads that need only the key.
     */
    public static final String[] ID_COLUMNS = new String[]{
            "id",
    };

    /**
     * Single-column projection over ended_at, which exists in Tasks, wayPoints and Shifts.
     */
    public static final String[] ENDED_AT_COLUMNS = new String[]{
            "ended_at",
    };

    /**
     * Both columns of the customers_tasks link table.
     */
    public static final String[] CUSTOMER_TASK_COLUMNS = new String[]{
            "customer_id",
            "task_id",
    };

    /**
     * Matches every column of Deposits.
     */
    public static final String[] DEPOSIT_COLUMNS = new String[]{
            "id",
            "uuid",
            "external_id",
            "slip_image",
            "deposited_at",
            "amount",
    };

    /**
     * Called by onCreate, and by onUpgrade after dropAllTables for files below version 80 or after
     * a failed step. Every literal statement uses IF NOT EXISTS, so running it over a database
     * that already has those tables leaves them and their rows as they are. The last three
     * statements come from the DbInfo objects.
     */
    public final void createTables(@NonNull SQLiteDatabase database) {
        // The three *_Json tables store one text blob per id. A second insert with the same id
        // conflicts because id is the INTEGER PRIMARY KEY.
        database.execSQL("CREATE TABLE IF NOT EXISTS Task_Json(" +
                "id INTEGER PRIMARY KEY," +
                "json_text TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS Waypoint_Json(" +
                "id INTEGER PRIMARY KEY," +
                "json_text TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS Inventory_Json(" +
                "id INTEGER PRIMARY KEY," +
                "json_text TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS Company(" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "phone TEXT NOT NULL," +
                "lat REAL," +
                "lng REAL," +
                "beta INTEGER)");

        // external_id, name, address and phone are NOT NULL, so inserts must supply them.
        database.execSQL("CREATE TABLE IF NOT EXISTS Customers(" +
                "id INTEGER PRIMARY KEY," +
                "external_id TEXT NOT NULL," +
                "name TEXT NOT NULL," +
                "address TEXT NOT NULL," +
                "lat REAL," +
                "lng REAL," +
                "phone TEXT NOT NULL," +
                "email TEXT," +
                "allow_send_sms INTEGER," +
                "image TEXT," +
                COL_ADDRESS_TYPE + " INTEGER," +
                COL_LOCATION_NAME + " TEXT)");
        // current_task_id exists here but not in USER_COLUMNS.
        database.execSQL("CREATE TABLE IF NOT EXISTS User(" +
                "id INTEGER PRIMARY KEY," +
                "name TEXT NOT NULL," +
                "status TEXT NOT NULL," +
                "sub_status TEXT NOT NULL," +
                "admin INTEGER," +
                "beta INTEGER," +
                "debug INTEGER," +
                "phone TEXT NOT NULL," +
                "email TEXT," +
                "image TEXT," +
                "current_task_id INTEGER," +
                "authentication_token TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS Shifts(" +
                "id INTEGER PRIMARY KEY," +
                "start_time INTEGER," +
                "ended_at INTEGER," +
                "total_tasks INTEGER," +
                "active_team_id INTEGER)");
        // The UNIQUE pair rejects a second row with the same message text and created_at. For
        // example, two inserts of "hi" with the same timestamp conflict, while the same text at a
        // different time does not.
        database.execSQL("CREATE TABLE IF NOT EXISTS Messages(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "message TEXT NOT NULL," +
                "created_at TEXT NOT NULL," +
                "author TEXT, " +
                READ_AT + " INTEGER DEFAULT 0, " +
                "UNIQUE ( " + COL_MESSAGE + ", " + COL_CREATED_AT + "))");
        // id is INTEGER PRIMARY KEY, so it is the SQLite rowid. external_id, title and address are
        // NOT NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS Tasks(" +
                "id INTEGER PRIMARY KEY," +
                "external_id TEXT NOT NULL," +
                "title TEXT NOT NULL," +
                "address TEXT NOT NULL," +
                "scheduled TEXT," +
                "status INTEGER," +
                "start_time INTEGER," +
                "ended_at INTEGER," +
                "active_waypoint_id INTEGER," +
                "customer_id INTEGER," +
                "is_active INTEGER," +
                "priority INTEGER," +
                "total_price REAL," +
                "cash REAL," +
                "delivery_price REAL," +
                "shift_id INTEGER," +
                "user_id INTEGER," +
                "tip_enabled INTEGER," +
                "payment_method INTEGER," +
                "asap INTEGER," +
                "late_reason TEXT," +
                "task_type_id INTEGER DEFAULT NULL," +
                "tag_id INTEGER," +
                "run_id INTEGER," +
                "group_uuid TEXT," +
                "task_configuration_id INTEGER," +
                "linked_task_id INTEGER," +
                "last_assigned_time TEXT," +
                "actions_json TEXT," +
                "service_plan_id INTEGER)");

        // The key is the pair (id, task_id), so waypoint 5 of task 1 and waypoint 5 of task 2 are
        // separate rows. ON DELETE CASCADE removes a task's waypoints only when SQLite foreign key
        // enforcement is on for the connection.
        database.execSQL("CREATE TABLE IF NOT EXISTS wayPoints(" +
                "id INTEGER," +
                "position INTEGER," +
                "task_id INTEGER," +
                "address TEXT NOT NULL," +
                "name TEXT," +
                "address_second_line TEXT," +
                "phone TEXT," +
                "lat REAL," +
                "lng REAL," +
                "scheduled TEXT," +
                "title TEXT," +
                "status INTEGER," +
                "customer_id INTEGER," +
                "start_time INTEGER," +
                "arrived_at INTEGER," +
                "ended_at INTEGER," +
                "silent INTEGER," +
                "inventory_comment_added INTEGER," +
                "must_approve_inventory INTEGER," +
                "allow_edit_inventory INTEGER," +
                "allow_edit_payment INTEGER," +
                "allow_edit_original_quantity INTEGER," +
                "find_me INTEGER," +
                "is_paid INTEGER," +
                "is_tip_collected INTEGER," +
                "eta TEXT," +
                "company_name TEXT," +
                "delivery_confirmation_scan INTEGER," +
                "delivery_confirmation_note INTEGER," +
                "delivery_confirmation_signature INTEGER," +
                "delivery_confirmation_form INTEGER," +
                "delivery_confirmation_ocr INTEGER," +
                "delivery_confirmation_picture INTEGER," +
                "delivery_confirmation_cash INTEGER," +
                "pickup_dropoff_option INTEGER DEFAULT NULL," +
                "borough TEXT," +
                "city TEXT," +
                "state TEXT," +
                "zip_code TEXT," +
                "valid_phone INTEGER," +
                "district TEXT," +
                "street TEXT," +
                "house_number TEXT," +
                "has_to_leave_by INTEGER," +
                "no_earlier_than TEXT," +
                "no_later_than TEXT," +
                "email TEXT," +
                "address_type INTEGER," +
                "location_name TEXT," +
                "FOREIGN KEY (task_id) REFERENCES Tasks(id) ON DELETE CASCADE," +
                "PRIMARY KEY (id,task_id))");

        // Keyed by (id, waypoint_id), so the same note id may appear once per waypoint.
        database.execSQL("CREATE TABLE IF NOT EXISTS Notes(" +
                "id INTEGER," +
                "task_id INTEGER," +
                "waypoint_id INTEGER," +
                "user_id INTEGER," +
                "note TEXT," +
                "title TEXT," +
                "author TEXT," +
                "created_at TEXT," +
                "image BLOB," +
                "type INTEGER," +
                "url TEXT," +
                "form_group_uuid TEXT," +
                "thumbnail_url TEXT," +
                "medium_url TEXT," +
                "task_inventory_id INTEGER," +
                "action_id INTEGER," +
                "form_field_key TEXT," +
                "flow_uuid TEXT," +
                "FOREIGN KEY (waypoint_id) REFERENCES wayPoints(id) ON DELETE CASCADE," +
                "PRIMARY KEY (id,waypoint_id))");

        // The four-column key lets one inventory id appear under different task, waypoint or
        // parent combinations.
        database.execSQL("CREATE TABLE IF NOT EXISTS Task_Inventory(" +
                "id INTEGER," +
                "inventory_id INTEGER," +
                "task_id INTEGER," +
                "waypoint_id INTEGER," +
                "parent_inventory_id INTEGER," +
                "quantity INTEGER," +
                "original_quantity INTEGER," +
                "quantity_before_change INTEGER," +
                "original_quantity_before_change INTEGER," +
                "name TEXT," +
                "scan_string TEXT," +
                "pending INTEGER," +
                "note TEXT," +
                "coc_type INTEGER DEFAULT NULL," +
                "scanned INTEGER," +
                "assigned_scan_string TEXT," +
                "rejected_quantity INTEGER," +
                "actions_configuration_id INTEGER," +
                "external_id TEXT," +
                "price REAL," +
                "image TEXT," +
                "width REAL," +
                "height REAL," +
                "length REAL," +
                "group_uuid TEXT," +
                "sku TEXT," +
                "weight REAL," +
                "handling_units TEXT," +
                "FOREIGN KEY (task_id) REFERENCES Tasks(id) ON DELETE CASCADE," +
                "PRIMARY KEY (id,task_id,waypoint_id,parent_inventory_id))");

        // Scans get a generated id, so repeated scans of the same item are stored as separate
        // rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS Task_Scans(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "task_id INTEGER," +
                "waypoint_id INTEGER," +
                "inventory_id INTEGER," +
                "task_inventory_id INTEGER," +
                "scanned INTEGER," +
                "scan_string TEXT," +
                "manual INTEGER," +
                "type TEXT," +
                "user_id INTEGER," +
                "action_id INTEGER," +
                "FOREIGN KEY (task_id) REFERENCES Tasks(id) ON DELETE CASCADE)");


        // There is no primary key, so identical alerts for a task can be stored more than once.
        database.execSQL("CREATE TABLE IF NOT EXISTS Order_Alerts(" +
                "task_id INTEGER," +
                COL_TYPE + " INTEGER," +
                COL_TIME + " INTEGER," +
                "FOREIGN KEY (task_id) REFERENCES Tasks(id) ON DELETE CASCADE)");


        // Rows reference wayPoints(id) with cascade, and the counter columns are plain integers.
        database.execSQL("CREATE TABLE IF NOT EXISTS Shared_Locations(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "waypoint_id INTEGER," +
                "customer_id INTEGER," +
                "view_counter INTEGER," +
                "shared_successfully INTEGER," +
                "FOREIGN KEY (waypoint_id) REFERENCES wayPoints(id) ON DELETE CASCADE)");

        // The composite key allows one link per (customer, task) pair. A link row is removed when
        // either side is deleted and foreign keys are enforced.
        database.execSQL("CREATE TABLE IF NOT EXISTS customers_tasks(" +
                "task_id INTEGER," +
                "customer_id INTEGER," +
                "PRIMARY KEY (customer_id,task_id)," +
                "FOREIGN KEY (task_id) REFERENCES Tasks(id) ON DELETE CASCADE," +
                "FOREIGN KEY (customer_id) REFERENCES Customers(id) ON DELETE CASCADE)");

        // id is the INTEGER PRIMARY KEY. uuid and external_id are plain text without uniqueness.
        database.execSQL("CREATE TABLE IF NOT EXISTS Deposits(" +
                "id INTEGER PRIMARY KEY," +
                COL_UUID + " TEXT," +
                "external_id TEXT," +
                "slip_image TEXT," +
                "deposited_at TEXT," +
                "amount REAL)");

        database.execSQL("CREATE TABLE IF NOT EXISTS Breaks(" +
                "id INTEGER PRIMARY KEY," +
                "run_id INTEGER," +
                "priority INTEGER," +
                "estimated_start_time TEXT," +
                "estimated_end_time TEXT," +
                "actual_start_time TEXT," +
                "actual_end_time TEXT," +
                "start_lat REAL," +
                "start_lng REAL," +
                "end_lat REAL," +
                "end_lng REAL)");

        // The id is generated. task_inventory_id defaults to NULL for answers not tied to an
        // inventory item.
        database.execSQL("CREATE TABLE IF NOT EXISTS DoneQuestions(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "waypoint_id INTEGER," +
                COL_QUESTION_ID + " INTEGER," +
                COL_TASK_INVENTORY_ID + " INTEGER DEFAULT NULL)");

        // The next three statements take their SQL from the DbInfo objects. Upgrade steps 120, 111
        // and 104/110 run the same commands for older files.
        database.execSQL(FloatingInventoryDbInfo.INSTANCE.getCreateTableCommand());

        database.execSQL(WifiScanDBInfo.INSTANCE.getCreateTableSqlCommand());

        database.execSQL(RunDbInfo.INSTANCE.getCreateRunsTableSqlCommand());
    }

    /**
     * Drops every table by name, so all rows are lost. Callers follow it with createTables.
     */
    public final void dropAllTables(@NonNull SQLiteDatabase database) {
        BringgLog.info(LogTag.DATA_BASE, "deleting all tables");
        // Tables that reference Tasks, wayPoints or Customers come before those parents. Every
        // statement uses IF EXISTS, so names that are absent are skipped without error.
        database.execSQL("DROP TABLE IF EXISTS Order_Alerts");
        // Geofences and Tags are not created by createTables. Dropping them here also clears them
        // from files that still contain them.
        database.execSQL("DROP TABLE IF EXISTS Geofences");
        database.execSQL("DROP TABLE IF EXISTS Notes");
        database.execSQL("DROP TABLE IF EXISTS Task_Inventory");
        database.execSQL("DROP TABLE IF EXISTS Task_Scans");
        database.execSQL("DROP TABLE IF EXISTS wayPoints");
        database.execSQL("DROP TABLE IF EXISTS Tasks");
        database.execSQL("DROP TABLE IF EXISTS Customers");
        database.execSQL("DROP TABLE IF EXISTS Company");
        database.execSQL("DROP TABLE IF EXISTS Shifts");
        database.execSQL("DROP TABLE IF EXISTS Messages");
        database.execSQL("DROP TABLE IF EXISTS User");
        database.execSQL("DROP TABLE IF EXISTS Shared_Locations");
        database.execSQL("DROP TABLE IF EXISTS Tags");
        database.execSQL("DROP TABLE IF EXISTS customers_tasks");
        database.execSQL("DROP TABLE IF EXISTS Deposits");
        database.execSQL("DROP TABLE IF EXISTS Breaks");
        database.execSQL("DROP TABLE IF EXISTS DoneQuestions");
        // Runs, FloatingInventory and wifi_scan_history are dropped by literal name, so these
        // names must match the tables the DbInfo create commands produce.
        database.execSQL("DROP TABLE IF EXISTS Runs");
        database.execSQL("DROP TABLE IF EXISTS FloatingInventory");
        database.execSQL("DROP TABLE IF EXISTS wifi_scan_history");
        BringgLog.info(LogTag.DATA_BASE, "all tables deleted");
    }

    // Recreates the table from createTableSql without the given column, keeping the data of the other columns.
    public final void rebuildTableWithoutColumn(@NonNull SQLiteDatabase database, @NonNull String tableName, @NonNull String columnToRemove, @NonNull String createTableSql) {
        // Uses the table's current column names and copies its rows into a schema that lacks one
        // column. The new schema comes from createTableSql.
        String[] colNames;
        // A query with a null projection returns every column. Only the column names are read, and
        // try-with-resources closes the cursor.
        try (Cursor cursorTable = database.query(tableName, null, null, null, null, null, null)) {
            colNames = cursorTable.getColumnNames();
        }
        // The match ignores case, so removing "SERVER_JSON" also finds a column named server_json.
        // Every other name is kept in its original order.
        boolean hasCol = false;
        Collection<String> colNamesToKeep = new LinkedList<>();
        for (String colName : colNames) {
            if (colName.equalsIgnoreCase(columnToRemove)) {
                hasCol = true;
            } else {
                colNamesToKeep.add(colName);
            }
        }

        // When the column is absent the table is left exactly as it was, and createTableSql is not
        // run.
        if (!hasCol) {
            return;
        }
        // Arrays.toString gives "[id, title, server_json]", and removing the brackets leaves "id,
        // title, server_json" for use as a column list.
        String colNamesStr = Arrays.toString(colNames).replace("[", "").replace("]", "");
        // Example: Tasks is copied to a temporary table named Tasks_backup.
        String tempTableName = tableName + "_backup";

        // The copy, drop, recreate and refill are bracketed by a transaction that is marked
        // successful only after the last statement. An exception skips that mark and propagates to
        // the caller.
        database.beginTransaction();
        try {
            // The temporary table has untyped columns named after every old column, including the
            // one being removed.
            database.execSQL("CREATE TEMPORARY TABLE " + tempTableName + " (" + colNamesStr + ")");
            // Copies every row with all old columns before the original table is dropped.
            database.execSQL("INSERT INTO " + tempTableName + " SELECT " + colNamesStr + " FROM " + tableName);
            // The original table must be dropped before createTableSql runs, because that SQL uses
            // IF NOT EXISTS and would otherwise do nothing.
            database.execSQL("DROP TABLE " + tableName);
            database.execSQL(createTableSql);
            // Only kept columns that also exist in the new table are copied, and they are matched
            // by name.
            try (Cursor cursorNewTable = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null)) {
                colNamesToKeep.retainAll(Arrays.asList(cursorNewTable.getColumnNames()));
            }
            // For old columns (id, title, server_json) removing server_json, the kept list becomes
            // "id, title" once it is also limited to names present in the new table.
            String colNamesToKeepStr = Arrays.toString(colNamesToKeep.toArray()).replace("[", "").replace("]", "");
            // Columns are matched by name, so order differences between old and new schemas do not
            // matter. New-table columns not in the list get their defaults or NULL. If any of them
            // is NOT NULL without a default, this insert throws.
            database.execSQL("INSERT INTO " + tableName + " (" + colNamesToKeepStr + ") SELECT " + colNamesToKeepStr + " FROM " + tempTableName);
            // The backup is TEMPORARY, so it would also vanish when the connection closes.
            // Dropping it here frees the name for the next table rebuilt in the same upgrade.
            database.execSQL("DROP TABLE " + tempTableName);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * LIMIT 0 returns no rows but still reports the column names. getColumnIndex returns -1 for a
     * missing name, which makes the result false.
     */
    private static boolean hasColumn(@NonNull SQLiteDatabase database, @NonNull String tableName, @NonNull String columnName) {
        try (Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null)) {
            return cursor.getColumnIndex(columnName) >= 0;
        }
    }

    /**
     * The helper calls this when the file has no stored version. It always ends with createTables
     * and markAsMigrated, whatever the checks find.
     */
    @Override
    public void onCreate(@NonNull SQLiteDatabase database) {
        BringgLog.info(LogTag.DATA_BASE, "db create started");

        // The handler's flag is read before createTables, so the log line reflects the state
        // before this run.
        final boolean wasAlreadyMigrated = migrationHandler.migrated();
        boolean tablesExist = false;
        if (wasAlreadyMigrated) {
            // Only the Runs table is looked for in sqlite_master. Its presence stands in for the
            // whole schema when logging tablesExist.
            try (Cursor cursor = database.rawQuery(
                    "select DISTINCT tbl_name from sqlite_master where tbl_name = 'Runs'", null)) {
                // getCount is above 0 only when a table named Runs is listed. Any error while
                // querying is caught and logged, leaving tablesExist false.
                tablesExist = cursor != null && cursor.getCount() > 0;
            } catch (Throwable error) {
                BringgLog.error("LocalDB", "error looking for db tables, error=" + Utils.stackTraceToString(error));
            }
        }
        // This case is only logged. The tables are created below either way.
        if (wasAlreadyMigrated && !tablesExist) {
            BringgLog.error("LocalDB", "migrated was marked true but tables doesn't exist, this should not happen, but we will re-create them now");
        }
        BringgLog.info(LogTag.DATA_BASE, "db created, was already migrated=" + wasAlreadyMigrated + ", tables existed=" + tablesExist);
        // IF NOT EXISTS in the literal statements lets this run over any tables that already exist
        // without failing.
        createTables(database);
        // Set only after createTables returns, so a failure while creating tables leaves the flag
        // unchanged.
        migrationHandler.markAsMigrated();
    }

    /**
     * oldVersion is the number stored in the file and newVersion is DATABASE_VERSION. Every step
     * below runs in the helper's call, and the whole body sits inside one try block whose catch
     * rebuilds the database.
     */
    @Override
    public void onUpgrade(@NonNull SQLiteDatabase database, int oldVersion, int newVersion) {
        BringgLog.info(LogTag.DATA_BASE, "db migration started, oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        try {
            // Files below version 80 are not migrated stepwise. They are wiped and rebuilt, so 79
            // loses all rows while 80 keeps them and runs steps 81 onward.
            if (oldVersion < 80) {
                dropAllTables(database);
                createTables(database);
            } else {
                // Each block runs when the file predates that version, and the blocks run in
                // ascending order. A file at 118, for example, runs steps 119 through 127 in turn,
                // and a file at 126 runs only step 127. Numbers with no block, such as 90 or 99,
                // add no statements.
                if (oldVersion < 81) {
                    database.execSQL("ALTER TABLE wayPoints ADD COLUMN is_browser_opened INTEGER");
                }
                // The definition is the same as the Breaks table in createTables, and IF NOT
                // EXISTS makes it harmless if the table is already there.
                if (oldVersion < 82) {
                    database.execSQL("CREATE TABLE IF NOT EXISTS Breaks(" +
                            "id INTEGER PRIMARY KEY," +
                            "run_id INTEGER," +
                            "priority INTEGER," +
                            "estimated_start_time TEXT," +
                            "estimated_end_time TEXT," +
                            "actual_start_time TEXT," +
                            "actual_end_time TEXT," +
                            "start_lat REAL," +
                            "start_lng REAL," +
                            "end_lat REAL," +
                            "end_lng REAL)");
                }
                // Tags is no longer part of the schema. dropAllTables also removes it by name.
                if (oldVersion < 83) {
                    database.execSQL("DROP TABLE IF EXISTS Tags");
                }
                if (oldVersion < 84) {
                    database.execSQL("ALTER TABLE Tasks ADD COLUMN group_uuid TEXT");
                }
                if (oldVersion < 85) {
                    database.execSQL("ALTER TABLE wayPoints ADD COLUMN no_earlier_than TEXT");
                    database.execSQL("ALTER TABLE wayPoints ADD COLUMN no_later_than TEXT");
                }
                if (oldVersion < 86) {
                    database.execSQL("ALTER TABLE wayPoints ADD COLUMN " + COL_EMAIL + " TEXT");
                }
                if (oldVersion < 87) {
                    database.execSQL("ALTER TABLE Tasks ADD COLUMN task_configuration_id INTEGER");
                }
                if (oldVersion < 88) {
                    // The definition already includes task_inventory_id. Step 96 adds the same
                    // column only where it is still missing.
                    database.execSQL("CREATE TABLE IF NOT EXISTS DoneQuestions(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "waypoint_id INTEGER," +
                            COL_QUESTION_ID + " INTEGER," +
                            COL_TASK_INVENTORY_ID + " INTEGER DEFAULT NULL)");
                }
                if (oldVersion < 89) {
                    database.execSQL("ALTER TABLE Tasks ADD COLUMN linked_task_id INTEGER");
                }
                // For a file below 89, step 89 has already added linked_task_id, so this second
                // ALTER fails on the existing column. The local catch logs that error, which keeps
                // it from reaching the outer catch that would drop every table.
                if (oldVersion < 91) {
                    try {
                        database.execSQL("ALTER TABLE Tasks ADD COLUMN linked_task_id INTEGER");
                    } catch (Throwable e) {
                        Log.e("LocalDB", !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "error:onUpgrade v91 COL_LINKED_TASK_ID ");
                    }
                }
                if (oldVersion < 92) {
                    database.execSQL("ALTER TABLE Tasks ADD COLUMN last_assigned_time TEXT");
                }
                if (oldVersion < 93) {
                    database.execSQL("ALTER TABLE Notes ADD COLUMN " + COL_FORM_GROUP_UUID + " TEXT");
                }
                if (oldVersion < 94) {
                    database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN assigned_scan_string TEXT");
                }
                if (oldVersion < 95) {
                    database.execSQL("ALTER TABLE Notes ADD COLUMN " + COL_THUMBNAIL_URL + " TEXT");
                    database.execSQL("ALTER TABLE Notes ADD COLUMN " + COL_MEDIUM_URL + " TEXT");
                    database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN rejected_quantity INTEGER");
                }
                if (oldVersion < 96) {
                    database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN actions_configuration_id INTEGER");
                    database.execSQL("ALTER TABLE Notes ADD COLUMN " + COL_TASK_INVENTORY_ID + " INTEGER");
                    // The same guard pattern is used at steps 121 through 123 and 127: a plain
                    // ALTER on an existing column would throw and send the upgrade into the
                    // rebuild path.
                    if (!hasColumn(database, "DoneQuestions", COL_TASK_INVENTORY_ID)) {
                        database.execSQL("ALTER TABLE DoneQuestions ADD COLUMN " + COL_TASK_INVENTORY_ID + " INTEGER DEFAULT NULL");
                    }
                }
                if (oldVersion < 97) {
                    database.execSQL("ALTER TABLE Tasks ADD COLUMN actions_json TEXT");
                }
                if (oldVersion < 98) {
                    database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN external_id TEXT");
                }
                if (oldVersion < 100) {
                    database.execSQL("ALTER TABLE Notes ADD COLUMN " + COL_ACTION_ID + " INTEGER");
                }
                if (oldVersion < 101) {
                    database.execSQL("ALTER TABLE Customers ADD COLUMN " + COL_ADDRESS_TYPE + " INTEGER");
                    database.execSQL("ALTER TABLE Customers ADD COLUMN " + COL_LOCATION_NAME + " TEXT");
                    database.execSQL("ALTER TABLE wayPoints ADD COLUMN " + COL_ADDRESS_TYPE + " INTEGER");
                    database.execSQL("ALTER TABLE wayPoints ADD COLUMN " + COL_LOCATION_NAME + " TEXT");
                }
                if (oldVersion < 102) {
                    database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN price REAL");
                }
                if (oldVersion < 103) {
                    database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN image TEXT");
                }
                if (oldVersion < 104) {
                    // Runs is created here for files older than 104, and step 110 below drops and
                    // recreates it, so Runs rows from before 110 do not survive.
                    database.execSQL(RunDbInfo.INSTANCE.getCreateRunsTableSqlCommand());
                }
                if (oldVersion < 105) {
                    database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN width REAL");
                    database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN height REAL");
                    database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN length REAL");
                }
                if (oldVersion < 107) {
                    database.execSQL("ALTER TABLE wayPoints ADD COLUMN name TEXT");
                }
                if (oldVersion < 109) {
                    database.execSQL("ALTER TABLE Tasks ADD COLUMN service_plan_id INTEGER");
                }
                if (oldVersion < 110) {
                    database.execSQL("DROP TABLE IF EXISTS Runs");
                    database.execSQL(RunDbInfo.INSTANCE.getCreateRunsTableSqlCommand());
                }
                if (oldVersion < 111) {
                    database.execSQL(WifiScanDBInfo.INSTANCE.getCreateTableSqlCommand());
                }
                if (oldVersion < 112) {
                    database.execSQL("ALTER TABLE Task_Scans ADD COLUMN " + COL_ACTION_ID + " INTEGER");
                }
                if (oldVersion < 113) {
                    database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN group_uuid TEXT");
                }
                if (oldVersion < 117) {
                    database.execSQL("DROP TABLE IF EXISTS Geofences");
                }
                // Creates the three *_Json tables, then rebuilds Tasks, wayPoints and
                // Task_Inventory without server_json. Each rebuild happens only where that column
                // is present.
                if (oldVersion < 118) {
                    database.execSQL("CREATE TABLE IF NOT EXISTS Task_Json(" +
                            "id INTEGER PRIMARY KEY," +
                            "json_text TEXT)");
                    database.execSQL("CREATE TABLE IF NOT EXISTS Waypoint_Json(" +
                            "id INTEGER PRIMARY KEY," +
                            "json_text TEXT)");
                    database.execSQL("CREATE TABLE IF NOT EXISTS Inventory_Json(" +
                            "id INTEGER PRIMARY KEY," +
                            "json_text TEXT)");
                    // The rebuilt Tasks uses the full current definition, which already includes
                    // payment_method, asap and late_reason. That is why step 123 checks for those
                    // columns before adding them.
                    rebuildTableWithoutColumn(database, "Tasks", "server_json", "CREATE TABLE IF NOT EXISTS Tasks(" +
                            "id INTEGER PRIMARY KEY," +
                            "external_id TEXT NOT NULL," +
                            "title TEXT NOT NULL," +
                            "address TEXT NOT NULL," +
                            "scheduled TEXT," +
                            "status INTEGER," +
                            "start_time INTEGER," +
                            "ended_at INTEGER," +
                            "active_waypoint_id INTEGER," +
                            "customer_id INTEGER," +
                            "is_active INTEGER," +
                            "priority INTEGER," +
                            "total_price REAL," +
                            "cash REAL," +
                            "delivery_price REAL," +
                            "shift_id INTEGER," +
                            "user_id INTEGER," +
                            "tip_enabled INTEGER," +
                            "payment_method INTEGER," +
                            "asap INTEGER," +
                            "late_reason TEXT," +
                            "task_type_id INTEGER DEFAULT NULL," +
                            "tag_id INTEGER," +
                            "run_id INTEGER," +
                            "group_uuid TEXT," +
                            "task_configuration_id INTEGER," +
                            "linked_task_id INTEGER," +
                            "last_assigned_time TEXT," +
                            "actions_json TEXT," +
                            "service_plan_id INTEGER)");

                    // The rebuild keeps only old columns that the new wayPoints definition has.
                    // Any other old column, such as is_browser_opened from step 81, is not copied.
                    rebuildTableWithoutColumn(database, "wayPoints", "server_json", "CREATE TABLE IF NOT EXISTS wayPoints(" +
                            "id INTEGER," +
                            "position INTEGER," +
                            "task_id INTEGER," +
                            "address TEXT NOT NULL," +
                            "name TEXT," +
                            "address_second_line TEXT," +
                            "phone TEXT," +
                            "lat REAL," +
                            "lng REAL," +
                            "scheduled TEXT," +
                            "title TEXT," +
                            "status INTEGER," +
                            "customer_id INTEGER," +
                            "start_time INTEGER," +
                            "arrived_at INTEGER," +
                            "ended_at INTEGER," +
                            "silent INTEGER," +
                            "inventory_comment_added INTEGER," +
                            "must_approve_inventory INTEGER," +
                            "allow_edit_inventory INTEGER," +
                            "allow_edit_payment INTEGER," +
                            "allow_edit_original_quantity INTEGER," +
                            "find_me INTEGER," +
                            "is_paid INTEGER," +
                            "is_tip_collected INTEGER," +
                            "eta TEXT," +
                            "company_name TEXT," +
                            "delivery_confirmation_scan INTEGER," +
                            "delivery_confirmation_note INTEGER," +
                            "delivery_confirmation_signature INTEGER," +
                            "delivery_confirmation_form INTEGER," +
                            "delivery_confirmation_ocr INTEGER," +
                            "delivery_confirmation_picture INTEGER," +
                            "delivery_confirmation_cash INTEGER," +
                            "pickup_dropoff_option INTEGER DEFAULT NULL," +
                            "borough TEXT," +
                            "city TEXT," +
                            "state TEXT," +
                            "zip_code TEXT," +
                            "valid_phone INTEGER," +
                            "district TEXT," +
                            "street TEXT," +
                            "house_number TEXT," +
                            "has_to_leave_by INTEGER," +
                            "no_earlier_than TEXT," +
                            "no_later_than TEXT," +
                            "email TEXT," +
                            "address_type INTEGER," +
                            "location_name TEXT," +
                            "FOREIGN KEY (task_id) REFERENCES Tasks(id) ON DELETE CASCADE," +
                            "PRIMARY KEY (id,task_id))");

                    // After this rebuild Task_Inventory already has sku, weight and
                    // handling_units. For a file at 110, for example, steps 121, 122 and 127 then
                    // find those columns and skip their ALTERs.
                    rebuildTableWithoutColumn(database, "Task_Inventory", "server_json", "CREATE TABLE IF NOT EXISTS Task_Inventory(" +
                            "id INTEGER," +
                            "inventory_id INTEGER," +
                            "task_id INTEGER," +
                            "waypoint_id INTEGER," +
                            "parent_inventory_id INTEGER," +
                            "quantity INTEGER," +
                            "original_quantity INTEGER," +
                            "quantity_before_change INTEGER," +
                            "original_quantity_before_change INTEGER," +
                            "name TEXT," +
                            "scan_string TEXT," +
                            "pending INTEGER," +
                            "note TEXT," +
                            "coc_type INTEGER DEFAULT NULL," +
                            "scanned INTEGER," +
                            "assigned_scan_string TEXT," +
                            "rejected_quantity INTEGER," +
                            "actions_configuration_id INTEGER," +
                            "external_id TEXT," +
                            "price REAL," +
                            "image TEXT," +
                            "width REAL," +
                            "height REAL," +
                            "length REAL," +
                            "group_uuid TEXT," +
                            "sku TEXT," +
                            "weight REAL," +
                            "handling_units TEXT," +
                            "FOREIGN KEY (task_id) REFERENCES Tasks(id) ON DELETE CASCADE," +
                            "PRIMARY KEY (id,task_id,waypoint_id,parent_inventory_id))");
                }
                // Existing messages get read_at = 0 from the column default.
                if (oldVersion < 119) {
                    database.execSQL("ALTER TABLE Messages ADD COLUMN " + READ_AT + " INTEGER DEFAULT 0");
                }
                if (oldVersion < 120) {
                    database.execSQL(FloatingInventoryDbInfo.INSTANCE.getCreateTableCommand());
                }
                if (oldVersion < 121) {
                    // This ALTER is needed only when Task_Inventory was not rebuilt at step 118,
                    // which happens when that table had no server_json column.
                    if (!hasColumn(database, "Task_Inventory", "sku")) {
                        database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN sku TEXT");
                    }
                }
                if (oldVersion < 122) {
                    if (!hasColumn(database, "Task_Inventory", "weight")) {
                        database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN weight REAL");
                    }
                }
                if (oldVersion < 123) {
                    if (!hasColumn(database, "Tasks", "payment_method")) {
                        database.execSQL("ALTER TABLE Tasks ADD COLUMN payment_method INTEGER");
                    }
                    if (!hasColumn(database, "Tasks", "asap")) {
                        database.execSQL("ALTER TABLE Tasks ADD COLUMN asap INTEGER");
                    }
                    if (!hasColumn(database, "Tasks", "late_reason")) {
                        database.execSQL("ALTER TABLE Tasks ADD COLUMN late_reason TEXT");
                    }
                }
                // The FloatingInventory ALTER below depends on the table created at step 120 from
                // FloatingInventoryDbInfo for files older than 120.
                if (oldVersion < 124) {
                    database.execSQL("ALTER TABLE Notes ADD COLUMN form_field_key TEXT");

                    database.execSQL("ALTER TABLE FloatingInventory ADD COLUMN custody INTEGER");

                }
                if (oldVersion < 125) {
                    database.execSQL("ALTER TABLE Customers ADD COLUMN external_id TEXT");
                }
                // task_id and flow_uuid are both part of the Notes definition in createTables.
                if (oldVersion < 126) {
                    database.execSQL("ALTER TABLE Notes ADD COLUMN task_id INTEGER");
                    database.execSQL("ALTER TABLE Notes ADD COLUMN flow_uuid TEXT");

                }
                // handling_units may already exist from the step 118 rebuild, so it is checked
                // first. active_team_id on Shifts is added without a check.
                if (oldVersion < 127) {
                    if (!hasColumn(database, "Task_Inventory", "handling_units")) {
                        database.execSQL("ALTER TABLE Task_Inventory ADD COLUMN handling_units TEXT");
                    }
                    database.execSQL("ALTER TABLE Shifts ADD COLUMN active_team_id INTEGER");
                }

                // Logged only when the stepwise path finishes. The below-80 rebuild and the error
                // path do not reach this line.
                BringgLog.info(LogTag.DATA_BASE, "db migration ended, oldVersion=" + oldVersion + ", newVersion=" + newVersion);
            }
        } catch (RuntimeException e) {
            BringgLog.error("dbInitError", "db migration error re-creating db, oldVersion=" + oldVersion + ", newVersion=" + newVersion + ", error=" + Utils.stackTraceToString(e));
            // Dropping first lets createTables' IF NOT EXISTS statements build every table fresh,
            // instead of keeping tables that a failed step left half-changed.
            dropAllTables(database);
            createTables(database);
            BringgLog.error("dbInitError", "db migration error db recreated, oldVersion=" + oldVersion + ", newVersion=" + newVersion);
            // The exception is reported as non-fatal after recovery, so the upgrade itself returns
            // normally.
            BringgLog.nonFatal(e);
        }
    }

    /**
     * Exposes the schema version that the helper was constructed with.
     */
    public static int getVersion() {
        return DATABASE_VERSION;
    }

}
