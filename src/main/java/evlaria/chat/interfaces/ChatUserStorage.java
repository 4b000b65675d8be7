/*
 * Declares blocking bulk storage for chat users: store a batch, read every stored user, or delete
 * them all.
 */
package evlaria.chat.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import evlaria.chat.models.ChatUser;

import java.util.Collection;

public interface ChatUserStorage {

    @WorkerThread
    void storeUsers(@NonNull Collection<ChatUser> users);

    @WorkerThread
    @NonNull
    Collection<ChatUser> getAllUsers();

    @WorkerThread
    void deleteAllUsers();

}
