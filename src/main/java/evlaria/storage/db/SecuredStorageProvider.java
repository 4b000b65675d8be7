/*
 * Declares one method that hands a SecuredStorage instance to callers.
 */
package evlaria.storage.db;

/**
 * Gives access to the storage of the logged-in user.
 */
public interface SecuredStorageProvider {
    SecuredStorage getStorage();
}
