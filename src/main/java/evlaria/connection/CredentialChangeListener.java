package evlaria.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.models.User;

/**
 * Callback to be notified about updated or cleared credentials
 */
public interface CredentialChangeListener {
    /**
     * Callback that will be invoked after credentials are updated, providing the new credentials
     * and the session identifier.
     *
     * @param accessToken  new access token
     * @param user         new optional user identity
     * @param refreshToken new optional refresh token
     * @param sessionId    new optional session identifier
     */
    void onCredentialsUpdated(@NonNull String accessToken,
                              @Nullable User user,
                              @Nullable String refreshToken,
                              @Nullable String sessionId);

    /**
     * Callback that will be invoked after credentials are cleared.
     */
    void onCredentialsCleared();
}
