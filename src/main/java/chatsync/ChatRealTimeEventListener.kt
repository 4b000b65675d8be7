/*
 * Routes conversation events from the realtime connection to the conversation provider. The JSON
 * payload is deserialized with Gson into the model the provider expects.
 */
package chatsync

import com.google.gson.Gson
import evlaria.chat.managers.ChatConversationDataProvider
import evlaria.chat.models.ChatConversation
import evlaria.chat.models.ChatMessage
import evlaria.connection.realtime.api.RealTimeAPI
import evlaria.connection.realtime.api.RealTimeEventListener
import org.json.JSONObject

/**
 * Hands the realtime conversation events to the chat; every other event is left to the next
 * listener.
 */
internal class ChatRealTimeEventListener(
    private val gson: Gson,
    private val conversationsProvider: ChatConversationDataProvider,
) : RealTimeEventListener {

    /**
     * Returns true when the event is consumed and false to pass it on. An event with no payload is
     * never consumed.
     */
    override fun onEvent(event: String, info: JSONObject?): Boolean {
        if (info == null) return false
        when (event) {
            RealTimeAPI.EVENT_NAME_CONVERSATION_MESSAGE_CREATED ->
                conversationsProvider.onMessageEvent(gson.fromJson(info.toString(), ChatMessage::class.java))
            // Creation and update share one handler, which receives the whole conversation.
            RealTimeAPI.EVENT_NAME_CONVERSATION_CREATED, RealTimeAPI.EVENT_NAME_CONVERSATION_UPDATE ->
                conversationsProvider.onConversationEvent(gson.fromJson(info.toString(), ChatConversation::class.java))
            // Only the id is read, and optLong gives 0 when the id is absent.
            RealTimeAPI.EVENT_NAME_CONVERSATION_REMOVED ->
                conversationsProvider.onRemoveConversationEvent(info.optLong("id"))
            else -> return false
        }
        return true
    }
}
