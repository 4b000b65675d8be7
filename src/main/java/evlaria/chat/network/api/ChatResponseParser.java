/*
 * Turns raw chat HTTP responses into model objects. Every parse method first rejects non-2xx
 * responses and missing bodies, then reads the body once as JSON. It pulls out one named object or
 * array and maps each element with the shared Gson, returning null and logging on any failure.
 * Conversations and messages are stamped SYNCED_TO_SERVER, and users get a local last-updated
 * time. The end of paging comes from has_next_page: conversation parsing tells a LastPageListener,
 * and message parsing flags the last message.
 */
package evlaria.chat.network.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;

import evlaria.chat.enums.ChatMessageState;
import evlaria.chat.models.ChatConversation;
import evlaria.chat.models.ChatMessage;
import evlaria.chat.models.ChatUser;
import evlaria.logging.BringgLog;
import evlaria.util.Utils;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class ChatResponseParser {
    /**
     * Called by parseConversations with the page number it was given, when the response says there
     * is no next page.
     */
    public interface LastPageListener {
        void onLastPageReached(final int pageNumber);
    }

    private final static String LOG_TAG = "ChatResponseParser";
    /**
     * Also exposed through getGson, so outgoing messages are serialized with the same
     * configuration the responses are read with.
     */
    public final Gson gson;

    public ChatResponseParser(@NonNull final Gson gson) {
        this.gson = gson;
    }

    @Nullable
    @WorkerThread
    public ChatConversation parseConversation(@NonNull final Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            BringgLog.error(LOG_TAG, "get conversations from remote returned unsuccessful response");
            return null;
        }

        final ResponseBody body = response.body();
        if (body == null) {
            BringgLog.error(LOG_TAG, "get conversations from remote returned response without body");
            return null;
        }
        try {
            // body.string() reads and closes the stream, so each response body can be consumed
            // only once.
            final JSONObject json = new JSONObject(body.string());
            // A missing conversation key makes get throw, which reaches the catch and returns
            // null. A JSON null value gives a null object, and the setter call on it also ends in
            // the catch.
            final ChatConversation conversation = gson.fromJson(json.get("conversation").toString(), ChatConversation.class);
            conversation.setLastMessageState(ChatMessageState.SYNCED_TO_SERVER);
            return conversation;
        } catch (final Exception e) {
            BringgLog.error(LOG_TAG, "Exception parsing conversation response from remote " + Utils.stackTraceToString(e));
        }
        return null;
    }

    @Nullable
    public Collection<ChatConversation> parseConversations(@NonNull final Response<ResponseBody> response,
                                                           final int pageNumber, @NonNull final LastPageListener listener) {
        if (!response.isSuccessful()) {
            BringgLog.error(LOG_TAG, "get conversations from remote returned unsuccessful response");
            return null;
        }

        final ResponseBody body = response.body();
        if (body == null) {
            BringgLog.error(LOG_TAG, "get conversations from remote returned response without body");
            return null;
        }

        try {
            final JSONObject json = new JSONObject(body.string());
            // Only an explicit false ends paging; a missing key never calls the listener. The
            // listener fires before the array is checked. For example, {"has_next_page":false}
            // with no conversations still reports the page and then returns null.
            if (json.has("has_next_page") && !json.optBoolean("has_next_page")) {
                listener.onLastPageReached(pageNumber);
            }
            final JSONArray conversationsArray = json.optJSONArray("conversations");
            if (conversationsArray == null) {
                BringgLog.error(LOG_TAG, "Conversations response from remote contains no conversations, response=" + response.toString());
                return null;
            }
            Collection<ChatConversation> conversations = new LinkedList<>();
            for (int i = 0; i < conversationsArray.length(); i++) {
                // Each element is turned back into text for Gson and logged whole at info level.
                final String rawConversation = conversationsArray.get(i).toString();
                BringgLog.info(LOG_TAG, "got conversation json=" + rawConversation);
                final ChatConversation conversation = gson.fromJson(rawConversation, ChatConversation.class);
                conversation.setLastMessageState(ChatMessageState.SYNCED_TO_SERVER);
                conversations.add(conversation);
            }
            return conversations;

        } catch (final Exception e) {
            BringgLog.error(LOG_TAG, "Exception parsing conversations response from remote " + Utils.stackTraceToString(e));
        }

        return null;
    }

    @Nullable
    public ChatConversation parseCreatedConversation(@NonNull final Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            BringgLog.error(LOG_TAG, "got unsuccessful response after calling creating conversation, " +
                    response.errorBody());
            return null;
        }

        final ResponseBody body = response.body();
        if (body == null) {
            BringgLog.error(LOG_TAG, "got response with no body after calling creating conversation");
            return null;
        }
        try {
            final String string = body.string();
            final JSONObject json = new JSONObject(string);
            final ChatConversation conversation = gson.fromJson(json.get("conversation").toString(), ChatConversation.class);
            conversation.setLastMessageState(ChatMessageState.SYNCED_TO_SERVER);
            return conversation;
        } catch (Throwable e) {
            BringgLog.error(LOG_TAG, "error parsing create conversation response, " +
                    Utils.stackTraceToString(e));
            return null;
        }
    }

    @Nullable
    public Collection<ChatMessage> parseMessages(@NonNull final Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            BringgLog.error(LOG_TAG, "get messages from remote returned unsuccessful response");
            return null;
        }

        final ResponseBody body = response.body();
        if (body == null) {
            BringgLog.error(LOG_TAG, "get messages from remote returned response without body");
            return null;
        }
        try {
            final JSONObject json = new JSONObject(body.string());
            // optJSONArray returns null both for a missing key and for a non-array value.
            final JSONArray messagesArray = json.optJSONArray("messages");
            if (messagesArray == null) {
                BringgLog.error(LOG_TAG, "Messages response from remote contains no messages, response=" + response.toString());
                return null;
            }
            // Keeps the server's array order, which the getLast call below relies on.
            LinkedList<ChatMessage> messages = new LinkedList<>();
            for (int i = 0; i < messagesArray.length(); i++) {
                final ChatMessage message = gson.fromJson(messagesArray.get(i).toString(), ChatMessage.class);
                message.setState(ChatMessageState.SYNCED_TO_SERVER);
                messages.add(message);
            }
            // On the final page (has_next_page present and false), the last element in array order
            // is flagged as the conversation's first message. For example, a final page of 3
            // messages flags the third. An empty page flags nothing.
            if (!messages.isEmpty() && json.has("has_next_page") && !json.optBoolean("has_next_page")) {
                messages.getLast().setFirstConversationMessage(true);
            }
            return messages;
        } catch (final Exception e) {
            BringgLog.error(LOG_TAG, "Exception parsing messages response from remote " + Utils.stackTraceToString(e));
        }
        return null;
    }

    @Nullable
    @WorkerThread
    public Collection<ChatUser> parseUsers(@NonNull final Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            BringgLog.error(LOG_TAG, "get users from remote returned unsuccessful response");
            return null;
        }

        final ResponseBody body = response.body();
        if (body == null) {
            BringgLog.error(LOG_TAG, "get users from remote returned response without body");
            return null;
        }
        try {
            JSONObject json = new JSONObject(
                    body
                            .string());
            final JSONArray users = json.optJSONArray("users");
            if (users == null) {
                BringgLog.error(LOG_TAG, "got users response with no users array");
                return null;
            }

            LinkedList<ChatUser> usersList = new LinkedList<>();

            for (int i = 0; i < users.length(); i++) {
                final ChatUser chatUser = gson.fromJson(users.get(i).toString(), ChatUser.class);
                // Each user gets the device clock time at parsing as its last update.
                chatUser.setLastUpdated(new Date());
                usersList.add(chatUser);
            }
            return usersList;
        } catch (final Exception e) {
            BringgLog.error(LOG_TAG, "Exception parsing users response from remote " + Utils.stackTraceToString(e));
        }
        return null;
    }

    public Gson getGson() {
        return gson;
    }
}
