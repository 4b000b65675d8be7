/*
 * Lets callers read or create the database password by giving only a user id, on top of
 * DBPasswordProvider and KeyStoreCipher. Each call builds a fresh KeyStoreCipher from the stored
 * context, then passes the shared KeyValueStorage to DBPasswordProvider, which does the actual
 * reading or writing. Key store failures reach the caller as KeyStoreEncryptDecryptException.
 */
package evlaria.storage.db.encrypt;

import android.content.Context;

import androidx.annotation.NonNull;

import evlaria.storage.kvs.KeyValueStorage;

/**
 * Reads and creates the password of the user's database, kept encrypted by the Android key store.
 * The key store is opened on each call, so a device without one fails the call, not the SDK start.
 */
public class DatabasePasswordProvider {

    @NonNull
    private final Context context;
    @NonNull
    private final KeyValueStorage keyValueStorage;

    public DatabasePasswordProvider(@NonNull Context context, @NonNull KeyValueStorage keyValueStorage) {
        this.context = context;
        this.keyValueStorage = keyValueStorage;
    }

    /**
     * The stored password, or "" when none was created yet.
     */
    @NonNull
    public String getPassword(long userId) throws KeyStoreCipher.KeyStoreEncryptDecryptException {
        return new DBPasswordProvider(new KeyStoreCipher(context)).getDbPassword(keyValueStorage);
    }

    /**
     * Creates a new password for the user, stores it encrypted and returns it.
     */
    @NonNull
    public String createPassword(long userId) throws KeyStoreCipher.KeyStoreEncryptDecryptException {
        // createDbPassword gets both the key-value storage and the user id, and the password it
        // returns is what this method returns.
        return new DBPasswordProvider(new KeyStoreCipher(context)).createDbPassword(keyValueStorage, userId);
    }
}
