// Stand-in for SQLCipher's SupportFactory (net.zetetic:android-database-sqlcipher needs its native library, which does not
// load on the JVM). It hands on to the platform SQLite open helper. NOT ENCRYPTED: the passphrase is accepted and not used.
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

/**
 * Opens Room databases through the platform SQLite.
 */
public class SupportFactory implements SupportSQLiteOpenHelper.Factory {

    /**
     * Leaves the passphrase array intact; SQLCipher's factory zeroes it after use by default.
     */
    public SupportFactory(byte[] passphrase) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }
}
