/*
 * Callback for chat data requests: onResult receives a non-null collection on success, and onError
 * receives the request's error.
 */
package evlaria.chat.result_receivers;

import androidx.annotation.NonNull;

import evlaria.chat.enums.error.DataAccessRequestError;

import java.util.Collection;

public interface ChatDataResultReceiver<T> {

    void onResult(@NonNull Collection<T> result);
    void onError(@NonNull DataAccessRequestError error);
}
