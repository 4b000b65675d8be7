/*
 * Typed DataAccessResponse for chat messages. It is built with a request id and either a
 * collection of ChatMessage results or a DataAccessRequestError, which leaves the result null.
 */
package evlaria.chat.response;

import androidx.annotation.NonNull;

import evlaria.chat.enums.error.DataAccessRequestError;
import evlaria.chat.models.ChatMessage;

import java.util.Collection;
import java.util.UUID;

public class MessagesResponse extends DataAccessResponse<ChatMessage> {

    public MessagesResponse(@NonNull UUID requestId, @NonNull Collection<ChatMessage> result) {
        super(requestId, result);
    }

    public MessagesResponse(@NonNull UUID requestId, @NonNull DataAccessRequestError error) {
        super(requestId, error);
    }

}
