/*
 * Typed DataAccessResponse for chat conversations. One constructor carries a request id with a
 * collection of ChatConversation results. The other carries the same id with a
 * DataAccessRequestError and a null result.
 */
package evlaria.chat.response;

import androidx.annotation.NonNull;

import evlaria.chat.enums.error.DataAccessRequestError;
import evlaria.chat.models.ChatConversation;

import java.util.Collection;
import java.util.UUID;

public class ConversationsResponse extends DataAccessResponse<ChatConversation> {

    public ConversationsResponse(@NonNull UUID requestId, @NonNull Collection<ChatConversation> result) {
        super(requestId, result);
    }

    public ConversationsResponse(@NonNull UUID requestId, @NonNull DataAccessRequestError error) {
        super(requestId, error);
    }
}
