/*
 * Declares the store of admin messages: add one, read them all as a non-null collection, and
 * remove one by its id.
 */
package evlaria.storage.db;

import androidx.annotation.NonNull;

import evlaria.content.announcements.AdminMessage;

import java.util.Collection;

/**
 * Stores the admin messages sent to the driver.
 */
public interface MessageStorage {
    void addMessage(@NonNull AdminMessage message);

    @NonNull
    Collection<AdminMessage> getMessages();

    void removeMessageById(long messageId);
}
