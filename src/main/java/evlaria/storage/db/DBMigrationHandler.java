/*
 * Declares how to check and record whether a database migration has run.
 */
package evlaria.storage.db;

public interface DBMigrationHandler {
    boolean migrated();
    void markAsMigrated();
}
