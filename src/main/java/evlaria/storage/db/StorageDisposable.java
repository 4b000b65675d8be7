/*
 * Declares one no-argument operation, clearStorageWithoutLogs, for implementers to clear their
 * storage.
 */
package evlaria.storage.db;

/**
 * Storage that can be wiped, keeping the logs.
 */
public interface StorageDisposable {
    void clearStorageWithoutLogs();
}
