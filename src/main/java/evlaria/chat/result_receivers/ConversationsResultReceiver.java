package evlaria.chat.result_receivers;

import evlaria.chat.models.ChatConversation;

/**
 * Receives a batch of fetched chat conversations, or the error that stopped the fetch.
 */
public interface ConversationsResultReceiver extends ChatDataResultReceiver<ChatConversation> {
}
