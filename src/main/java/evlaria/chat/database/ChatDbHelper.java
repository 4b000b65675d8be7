/*
 * Defines the schema of an encrypted SQLCipher chat database, stored in the file chat_db.db at
 * version 1, with three tables: users, conversations and messages. The platform helper calls
 * onCreate the first time the file is created and onUpgrade when the version passed to the
 * constructor goes up. Both paths end in createTables, which builds the tables first and then the
 * conversation indexes. The nested classes hold the column-name constants used in the CREATE
 * statements and the projection arrays that queries can pass, so renaming a constant changes the
 * schema and the projections together.
 */
package evlaria.chat.database;

import android.content.Context;

import androidx.annotation.NonNull;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class ChatDbHelper extends SQLiteOpenHelper {

    public ChatDbHelper(@NonNull Context context) {
        // The cursor factory is null. Raising the version number makes the helper call onUpgrade,
        // which here throws away every stored row.
        super(context, "chat_db.db", null, 1);
    }

    /**
     * The tables use IF NOT EXISTS, but the index statements do not. Calling this on a database
     * whose indexes already exist makes execSQL throw, so it must only run on a fresh file or
     * after the tables have been dropped.
     */
    public final void createTables(@NonNull SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Users("
                + User.COL_ID + " INTEGER PRIMARY KEY,"
                + User.COL_USER_DISPLAY_NAME + " TEXT NOT NULL,"
                + User.COL_USER_LAST_UPDATE_TS + " INTEGER NOT NULL,"
                + User.COL_USER_IMAGE_URL + " TEXT" + ")");

        // All participant ids share one TEXT column, user_ids. last_message_id is TEXT because
        // message ids in the Messages table are TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS Conversations("
                + Conversation.COL_ID + " INTEGER PRIMARY KEY,"
                + Conversation.COL_CONVERSATION_TITLE + " TEXT ,"
                + Conversation.COL_CONVERSATION_IMAGE_URL + " TEXT ,"
                + Conversation.COL_CONVERSATION_USER_IDS + " TEXT NOT NULL,"
                + Conversation.COL_CONVERSATION_TYPE_NAME + " TEXT NOT NULL,"
                + Conversation.COL_CONVERSATION_LAST_MESSAGE_ID + " TEXT,"
                + Conversation.COL_CONVERSATION_UNREAD_COUNT + " INTEGER,"
                + Conversation.COL_CONVERSATION_LAST_MESSAGE_READ_TS + " INTEGER,"
                + Conversation.COL_CONVERSATION_TASK_ID + " INTEGER,"
                + Conversation.COL_CONVERSATION_CREATED_AT_TS + " INTEGER,"
                + Conversation.COL_CONVERSATION_FIRST_MESSAGE_TS + " INTEGER"
                + ")");

        // The primary key combines _id and conversation_id, so the same message id may appear once
        // in each conversation. The ON DELETE CASCADE clauses remove a user's or a conversation's
        // messages only when SQLite foreign-key enforcement is on for the connection, and SQLite
        // leaves it off by default.
        db.execSQL("CREATE TABLE IF NOT EXISTS Messages("
                + Message.COL_ID + " TEXT NOT NULL,"
                + Message.COL_MESSAGE_CONVERSATION_ID + " INTEGER NOT NULL,"
                + Message.COL_MESSAGE_AUTHOR_ID + " INTEGER NOT NULL,"
                + Message.COL_MESSAGE_PAYLOAD_TYPE_ID + " INTEGER NOT NULL,"
                + Message.COL_MESSAGE_PAYLOAD_TEXT + " TEXT,"
                + Message.COL_MESSAGE_PAYLOAD_IMAGE_URL + " TEXT,"
                + Message.COL_MESSAGE_PAYLOAD_THUMBNAIL_URL + " TEXT,"
                + Message.COL_MESSAGE_PAYLOAD_IMAGE_URI + " TEXT,"
                + Message.COL_MESSAGE_CLIENT_TS + " INTEGER,"
                + Message.COL_MESSAGE_SERVER_TS + " INTEGER,"
                + Message.COL_MESSAGE_STATE_ID + " INTEGER, "
                + "FOREIGN KEY (" + Message.COL_MESSAGE_AUTHOR_ID + ") REFERENCES Users(" + User.COL_ID + ") ON DELETE CASCADE, "
                + "FOREIGN KEY (" + Message.COL_MESSAGE_CONVERSATION_ID + ") REFERENCES Conversations(" + Conversation.COL_ID + ") ON DELETE CASCADE, "
                + "PRIMARY KEY (" + Message.COL_ID + "," + Message.COL_MESSAGE_CONVERSATION_ID + ")" +
                ")");

        // Create indexes
        for (String statement : Conversation.indexStatements) {
            // The indexes run after the CREATE TABLE for Conversations because every one of them
            // refers to that table.
            db.execSQL(statement);
        }
    }

    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
        // Messages is dropped first because its foreign keys reference Conversations and Users.
        db.execSQL("DROP TABLE IF EXISTS Messages");
        db.execSQL("DROP TABLE IF EXISTS Conversations");
        db.execSQL("DROP TABLE IF EXISTS Users");
        // The rebuild ignores oldVersion and newVersion, so any upgrade, for example from 1 to 2,
        // starts again from empty tables. Dropping a table also drops its indexes, which lets
        // createTables recreate them without an error.
        createTables(db);
    }

    public static class User {

        public static final String COL_ID = "_id";
        public static final String COL_USER_DISPLAY_NAME = "name";
        public static final String COL_USER_LAST_UPDATE_TS = "last_update_ts";
        public static final String COL_USER_IMAGE_URL = "image_url";

        public static class Projections {
            /**
             * Cursors built from this array number their columns in this order: _id at 0 and
             * image_url at 3.
             */
            public static final String[] columns = {
                    User.COL_ID,
                    User.COL_USER_DISPLAY_NAME,
                    User.COL_USER_LAST_UPDATE_TS,
                    User.COL_USER_IMAGE_URL
            };
        }

        public static class Selection {

        }
    }

    public static class Conversation {

        public static final String COL_ID = "_id";
        public static final String COL_CONVERSATION_TITLE = "title";
        public static final String COL_CONVERSATION_IMAGE_URL = "image_url";
        public static final String COL_CONVERSATION_USER_IDS = "user_ids";
        public static final String COL_CONVERSATION_TYPE_NAME = "type_name";
        public static final String COL_CONVERSATION_TASK_ID = "task_id";
        public static final String COL_CONVERSATION_LAST_MESSAGE_ID = "last_message_id";
        public static final String COL_CONVERSATION_UNREAD_COUNT = "unread_count";
        public static final String COL_CONVERSATION_CREATED_AT_TS = "created_at_ts";
        public static final String COL_CONVERSATION_FIRST_MESSAGE_TS = "first_message_ts";
        public static final String COL_CONVERSATION_LAST_MESSAGE_READ_TS = "last_message_read_ts";

        public static class Projections {
            /**
             * This order differs from the CREATE statement: task_id comes at 5, before
             * unread_count at 6 and last_message_id at 7. Cursor column positions follow this
             * array, not the table.
             */
            public static final String[] columns = {
                    Conversation.COL_ID,
                    Conversation.COL_CONVERSATION_TITLE,
                    Conversation.COL_CONVERSATION_IMAGE_URL,
                    Conversation.COL_CONVERSATION_USER_IDS,
                    Conversation.COL_CONVERSATION_TYPE_NAME,
                    Conversation.COL_CONVERSATION_TASK_ID,
                    Conversation.COL_CONVERSATION_UNREAD_COUNT,
                    Conversation.COL_CONVERSATION_LAST_MESSAGE_ID,
                    Conversation.COL_CONVERSATION_CREATED_AT_TS,
                    Conversation.COL_CONVERSATION_FIRST_MESSAGE_TS,
                    Conversation.COL_CONVERSATION_LAST_MESSAGE_READ_TS,
            };
        }

        public static class Selection {

        }

        /**
         * There are no IF NOT EXISTS clauses, so each statement fails if its index name already
         * exists in the database.
         */
        public static final String[] indexStatements = {
                "CREATE INDEX index_unread_count ON Conversations(" + Conversation.COL_CONVERSATION_UNREAD_COUNT + ")",
                "CREATE INDEX index_last_message_id ON Conversations(" + Conversation.COL_CONVERSATION_LAST_MESSAGE_ID + ")",
                "CREATE INDEX index_task_id ON Conversations(" + Conversation.COL_CONVERSATION_TASK_ID + ")"
        };
    }

    public static class Message {

        public static final String COL_ID = "_id";
        /**
         * This column is INTEGER so that it matches the INTEGER PRIMARY KEY _id of Conversations,
         * which it references.
         */
        public static final String COL_MESSAGE_CONVERSATION_ID = "conversation_id";
        /**
         * This column references Users._id, so the author's user row should exist before a message
         * is stored against it.
         */
        public static final String COL_MESSAGE_AUTHOR_ID = "author_id";
        public static final String COL_MESSAGE_PAYLOAD_TYPE_ID = "payload_type";
        public static final String COL_MESSAGE_PAYLOAD_TEXT = "payload_text";
        public static final String COL_MESSAGE_PAYLOAD_IMAGE_URL = "payload_image_url";
        public static final String COL_MESSAGE_PAYLOAD_THUMBNAIL_URL = "payload_thumbnail_url";
        public static final String COL_MESSAGE_PAYLOAD_IMAGE_URI = "payload_image_uri";
        public static final String COL_MESSAGE_CLIENT_TS = "client_ts";
        public static final String COL_MESSAGE_SERVER_TS = "server_ts";
        public static final String COL_MESSAGE_STATE_ID = "state_id";

        public static class Projections {

            public static final String[] columns = {
                    Message.COL_ID,
                    Message.COL_MESSAGE_CONVERSATION_ID,
                    Message.COL_MESSAGE_AUTHOR_ID,
                    Message.COL_MESSAGE_PAYLOAD_TYPE_ID,
                    Message.COL_MESSAGE_PAYLOAD_TEXT,
                    Message.COL_MESSAGE_PAYLOAD_IMAGE_URL,
                    Message.COL_MESSAGE_PAYLOAD_THUMBNAIL_URL,
                    Message.COL_MESSAGE_PAYLOAD_IMAGE_URI,
                    Message.COL_MESSAGE_CLIENT_TS,
                    Message.COL_MESSAGE_SERVER_TS,
                    Message.COL_MESSAGE_STATE_ID
            };
        }

        public static class Selection {

        }
    }
}
