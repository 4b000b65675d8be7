/*
 * Holds unread messages grouped by conversation. The success form keeps the
 * conversation-to-messages map and exposes its key set as the inherited result; the error form
 * leaves both the map and the result null.
 */
package evlaria.chat.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.chat.enums.error.DataAccessRequestError;
import evlaria.chat.models.ChatConversation;
import evlaria.chat.models.ChatMessage;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

public class UnReadMessageResponse extends DataAccessResponse<ChatConversation>{

    public final Map<ChatConversation, Collection<ChatMessage>> conversationsMap;

    public UnReadMessageResponse(@NonNull UUID requestId, @NonNull Map<ChatConversation, Collection<ChatMessage>> conversationsMap) {
        // keySet is a view backed by the map, so the inherited result tracks later changes to
        // conversationsMap rather than being a snapshot.
        super(requestId, conversationsMap.keySet());
        this.conversationsMap = conversationsMap;
    }

    public UnReadMessageResponse(@NonNull UUID requestId, @NonNull DataAccessRequestError error) {
        super(requestId, error);
        // With an error there is no map, so getConversationsMap returns null just as getResult
        // does.
        this.conversationsMap = null;
    }

    @Nullable
    public Map<ChatConversation, Collection<ChatMessage>> getConversationsMap() {
        return conversationsMap;
    }
}
