// Stand-in for SQLCipher's Cursor (net.zetetic:android-database-sqlcipher needs its native library, which does not load on the JVM).
package net.sqlcipher;

/**
 * The cursor type that {@link net.sqlcipher.database.SQLiteDatabase} queries return.
 */
public interface Cursor extends android.database.Cursor {
}
