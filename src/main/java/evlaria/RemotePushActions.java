/*
 * Push-token registration interface; the token and the provider name are required, while the
 * result callback may be null.
 */
package evlaria;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.http.callbacks.ResponseCallback;

/**
 * Registers the device's push token with the server.
 */
public interface RemotePushActions {
    void registerToPushNotificationService(@NonNull String pushToken, @NonNull String pushProvider,
                                           @Nullable ResponseCallback callback);
}
