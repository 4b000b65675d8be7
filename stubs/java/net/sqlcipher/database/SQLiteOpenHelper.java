// Stand-in for SQLCipher's SQLiteOpenHelper (net.zetetic:android-database-sqlcipher needs its native library, which does not
// load on the JVM). It hands on to android.database.sqlite.SQLiteOpenHelper. NOT ENCRYPTED: the password is accepted and not used.
package net.sqlcipher.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

/**
 * Creates, upgrades and opens a database file through a platform open helper; onCreate and
 * onUpgrade receive the database as an SQLCipher {@link SQLiteDatabase}.
 */
public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /** Opens (creating or upgrading first) the database; the password is not used. */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        // Each call wraps the platform helper's database in a new SQLiteDatabase, whereas
        // SQLCipher's helper hands back the same object while the database stays open.
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public synchronized void close() {
        helper.close();
    }
}
