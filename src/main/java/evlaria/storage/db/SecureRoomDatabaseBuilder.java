/*
 * Opens Room databases whose files are encrypted through SQLCipher's SupportFactory, using one
 * password byte array fixed at construction for every database it builds.
 */
package evlaria.storage.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import net.sqlcipher.database.SupportFactory;

/**
 * Builds Room databases encrypted by SQLCipher with the given password.
 */
public class SecureRoomDatabaseBuilder {

    @NonNull
    private final Context context;
    @NonNull
    private final byte[] password;

    public SecureRoomDatabaseBuilder(@NonNull Context context, @NonNull byte[] password) {
        this.context = context;
        this.password = password;
    }

    @NonNull
    public <T extends RoomDatabase> T build(@NonNull Class<T> databaseClass, @NonNull String name) {
        // The application context is taken so the built database holds no shorter-lived context,
        // and each call wraps the same password array in a new SupportFactory.
        return Room.databaseBuilder(context.getApplicationContext(), databaseClass, name)
                .openHelperFactory(new SupportFactory(password))
                .build();
    }
}
