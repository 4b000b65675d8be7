package evlaria.chat.result_receivers;

import evlaria.chat.models.ChatMessage;

/**
 * Receives a batch of fetched chat messages, or the error that stopped the fetch.
 */
public interface MessagesResultReceiver extends ChatDataResultReceiver<ChatMessage> {
}
