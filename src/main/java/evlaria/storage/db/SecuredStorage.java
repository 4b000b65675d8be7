/*
 * Declares adding, updating and reading a stored user, whose read may return null.
 */
package evlaria.storage.db;

import androidx.annotation.Nullable;

import evlaria.models.User;

public interface SecuredStorage {
    void addUser(User user);

    void updateUser(User user);

    @Nullable
    User getUser();
}
