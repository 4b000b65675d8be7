/*
 * Holds a static migrate hook whose empty body leaves the database unchanged.
 */
package migration;

import androidx.room.migration.AutoMigrationCallback;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class AutoMigrationHelper {
        public static void migrate(AutoMigrationCallback callback, SupportSQLiteDatabase db) {
        }
}
