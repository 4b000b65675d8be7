package evlaria.chat.models;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import evlaria.chat.enums.ChatMessagePayloadType;
import evlaria.chat.enums.ChatMessageState;
import evlaria.chat.network.api.serialize.ChatMessagePayloadTypeSerializer;
import evlaria.chat.network.api.serialize.ServerTimestampSerializer;
import evlaria.util.SortDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Model class representing a single message inside a conversation between two or more users.
 * Contains information about the message payload, its type and authors.
 */
public class ChatMessage {

    /**
     * Unique id of the chat message. Is generated locally on the mobile device and is used as primary identifier when
     * saving the message to local storage and when sending the message to the server.
     */
    @SerializedName("uuid")
    @NonNull
    private final String id;

    /**
     * Unique id of the conversation this message belongs to.
     */
    @SerializedName("chat_conversation_id")
    private final long conversationId;

    /**
     * Unique user id identifier of the author of this message.
     */
    @SerializedName("user_id")
    private final long authorUserId;

    /**
     * Date the message was created on the mobile device associated with the user defined in {@link ChatMessage#authorUserId}.
     */
    @SerializedName("client_timestamp")
    @NonNull
    private Date clientTimestamp;

    @SerializedName("payload")
    @NonNull
    private final ChatMessagePayload payload;

    /**
     * Determine the content type of the message, e.g. text or picture.
     *
     * @see ChatMessagePayloadType
     */
    @JsonAdapter(ChatMessagePayloadTypeSerializer.class)
    @SerializedName("type")
    @NonNull
    private final ChatMessagePayloadType payloadType;

    /**
     * Reference to the user that is associated with {@link ChatMessage#authorUserId}.
     * Provides information like the display name and profile picture of the user.
     * <p>
     * Can be <code>null</code>.
     */
    @Nullable
    private ChatUser author;

    /**
     * A date timestamp coming from the server. Used to properly sort the message according to the server sort order.
     */
    @JsonAdapter(ServerTimestampSerializer.class)
    @SerializedName("server_timestamp")
    @Nullable
    private Date serverTimestamp;

    /**
     * Indicates if this message is the first message in the conversation.
     */
    private boolean isFirstConversationMessage;

    /**
     * The message sending state. See {@link ChatMessageState} for all possible values
     */
    @NonNull
    private transient ChatMessageState state;

    public ChatMessage(
            @NonNull String id,
            long conversationId,
            long userId,
            @NonNull ChatMessagePayloadType payloadType,
            @NonNull ChatMessagePayload payload,
            @NonNull Date clientTimestamp,
            @NonNull ChatMessageState state
    ) {
        this.id = id;
        this.conversationId = conversationId;
        this.authorUserId = userId;
        this.payloadType = payloadType;
        this.payload = payload;
        this.clientTimestamp = clientTimestamp;
        this.state = state;
    }

    /**
     * Returns if the first message should be considered newer, older or equal to the second message.
     * This comparator uses the server timestamp if available, otherwise it uses the client timestamp.
     *
     * @param firstMessage  The first message to be compared
     * @param secondMessage The second message to be compared
     * @param sortDirection The sort direction to use for comparison
     * @return A positive integer if the first message should be considered newer than the second, or a negative if it
     * should be considered older. 0 if both messages are equal.
     */
    public static int compareByDate(@NonNull ChatMessage firstMessage, @NonNull ChatMessage secondMessage, @NonNull SortDirection sortDirection) {
        // getDate prefers the server timestamp and falls back to the client one. Because setState
        // copies the server date into clientTimestamp once a message is synced, messages with and
        // without a server date can be compared on one time scale.
        final Date firstMessageDate = firstMessage.getDate();

        final Date secondMessageDate = secondMessage.getDate();
        final int multiplier = sortDirection.getMultiplier();

        // The multiplier from SortDirection flips or keeps the natural order. For example, if the
        // first date is earlier, compareTo returns -1, and a multiplier of -1 turns that into 1.
        return firstMessageDate.compareTo(secondMessageDate) * multiplier;
    }

    @NonNull
    public static List<ChatMessage> sortMessages(@NonNull Collection<ChatMessage> messageList, @NonNull SortDirection sortDirection) {
        // The input collection is copied and left unchanged, and the sorted copy is returned.
        // Collections.sort is stable, so messages with equal dates keep their order from the
        // input.
        final List<ChatMessage> sortedMessageList = new ArrayList<>(messageList);

        //Sort messages, by server timestamp, and if those are null, by client timestamp.
        Collections.sort(sortedMessageList, (first, second) -> compareByDate(first, second, sortDirection));

        return sortedMessageList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatMessage that = (ChatMessage) o;

        if (conversationId != that.conversationId) return false;
        if (authorUserId != that.authorUserId) return false;
        // author is left out of both equals and hashCode, so two messages that differ only in
        // their attached ChatUser are equal.
        if (isFirstConversationMessage != that.isFirstConversationMessage) return false;
        if (!id.equals(that.id)) return false;
        if (payloadType != that.payloadType) return false;
        if (!payload.equals(that.payload)) return false;
        if (!clientTimestamp.equals(that.clientTimestamp)) return false;
        if (serverTimestamp != null ? !serverTimestamp.equals(that.serverTimestamp) : that.serverTimestamp != null)
            return false;
        return state == that.state;

    }

    public void fillContentValues(@NonNull ContentValues cv) {
        // The column names here must match the ones the Cursor constructors read. server_ts is
        // only written when a server timestamp is present, so an update through these values
        // leaves any previously stored server_ts in place.
        cv.put("_id", id);
        cv.put("payload_type", payloadType.getId());
        cv.put("conversation_id", conversationId);
        cv.put("author_id", authorUserId);
        cv.put("client_ts", clientTimestamp.getTime());
        cv.put("state_id", state.getId());

        if (serverTimestamp != null) {
            cv.put("server_ts", serverTimestamp.getTime());
        }

        payload.fillContentValues(cv);
    }

    /**
     * @return the user that is associated with the author of this message. Can be <code>null</code>.
     */
    @Nullable
    public ChatUser getAuthor() {
        return author;
    }

    /**
     * @return a date timestamp generated by the mobile device when the message was created
     */
    @NonNull
    public Date getClientTimestamp() {
        return clientTimestamp;
    }

    /**
     * @return the unique conversation id to which this message belongs to
     */
    public long getConversationId() {
        return conversationId;
    }

    /**
     * @return the date that should be displayed to the user. Uses a server date when available and otherwise the date
     * created on the mobile device.
     */
    @NonNull
    public Date getDate() {
        // This is never null, because clientTimestamp is always set.
        return serverTimestamp == null ? clientTimestamp : serverTimestamp;
    }

    /**
     * @return the uuid of this message
     */
    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public ChatMessagePayload getPayload() {
        return payload;
    }

    @NonNull
    public ChatMessagePayloadType getPayloadType() {
        return payloadType;
    }

    /**
     * A date timestamp coming from the server. Used to properly sort the message according to the server sort order.
     */
    @Nullable
    public Date getServerTimestamp() {
        return serverTimestamp;
    }

    /**
     * @return the (local) sending state of this message
     */
    @NonNull
    public ChatMessageState getState() {
        return state;
    }

    /**
     * @return the user id of the associated {@link #getAuthor()}
     */
    public long getUserId() {
        return authorUserId;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        // The two halves of each long are folded into an int, the same way Long.hashCode does it.
        // This hash covers the same fields that equals compares.
        result = 31 * result + (int) (conversationId ^ (conversationId >>> 32));
        result = 31 * result + (int) (authorUserId ^ (authorUserId >>> 32));
        result = 31 * result + payloadType.hashCode();
        result = 31 * result + payload.hashCode();
        result = 31 * result + clientTimestamp.hashCode();
        result = 31 * result + (serverTimestamp != null ? serverTimestamp.hashCode() : 0);
        result = 31 * result + state.hashCode();
        result = 31 * result + (isFirstConversationMessage ? 1 : 0);
        return result;
    }

    /**
     * @return <code>true</code> when this message is the first conversation messages send by either one of the two users.
     * Otherwise <code>false</code> is returned.
     */
    public boolean isFirstConversationMessage() {
        return isFirstConversationMessage;
    }

    /**
     * @return whether the message has been sent and synced with the server
     */
    public boolean isSyncedWithServer() {
        // A message counts as synced only in the SYNCED_TO_SERVER state. Any other state,
        // including FAILED_SENDING, is treated as unsynced.
        return ChatMessageState.SYNCED_TO_SERVER == state;
    }

    /**
     * @param firstConversationMessage <code>true</code> when this message is the first conversation messages send by either one of the two users.
     */
    public void setFirstConversationMessage(boolean firstConversationMessage) {
        isFirstConversationMessage = firstConversationMessage;
    }

    /**
     * Sets a date timestamp coming from the server. Used to properly sort the message according to the server sort order.
     *
     * @param serverTimestamp a date timestamp coming from the server
     */
    public void setServerTimestamp(@NonNull Date serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
        // Re-applying the current state makes the new server timestamp stick only when the message
        // is already SYNCED_TO_SERVER, in which case it also overwrites clientTimestamp. In any
        // other state the timestamp just passed in is dropped again at once. So to record a server
        // date on an unsynced message, set the state first and the timestamp second.
        setState(state);
    }

    /**
     * set the local sending state of this message
     *
     * @param state    the new message state
     */
    public void setState(@NonNull final ChatMessageState state) {
        this.state = state;

        //Reset the client timestamp to the server timestamp once synced; otherwise drop the server timestamp.
        if (this.serverTimestamp == null || !isSyncedWithServer()) {
            serverTimestamp = null;
        } else {
            clientTimestamp = serverTimestamp;
        }
    }

    /**
     * @param author {@link #getAuthor()}
     */
    public void setUser(@Nullable ChatUser author) {
        this.author = author;
    }

    /**
     * @return <code>true</code> when the current state is {@link ChatMessageState#FAILED_SENDING}. Otherwise <code>false</code>
     */
    public boolean shouldRetrySend() {
        return ChatMessageState.FAILED_SENDING == state;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChatMessage{");
        sb.append("conversationId=").append(conversationId);
        sb.append(", id=").append(id);
        sb.append(", state=").append(state);
        sb.append(", payload=").append(payload);
        sb.append(", authorUserId=").append(authorUserId);
        sb.append(", author=").append(author);
        sb.append(", serverTimestamp=").append(serverTimestamp);
        sb.append(", isFirstConversationMessage=").append(isFirstConversationMessage);
        sb.append(", payloadType=").append(payloadType);
        sb.append(", clientTimestamp=").append(clientTimestamp);
        sb.append('}');
        return sb.toString();
    }

    /**
     * A builder to help creating {@link ChatMessage} objects
     */
    public static class Builder {

        private final long conversationId;

        private final long userId;

        @NonNull
        private final ChatMessagePayload payload;

        @Nullable
        private Date createdAt;

        public Builder(long conversationId, long userId, @NonNull ChatMessagePayload payload) {
            this.conversationId = conversationId;
            this.userId = userId;
            this.payload = payload;
        }

        /**
         * Initialize an message with the given id, date, state, user id and payload
         *
         * @return a new instance of{@link ChatMessage} that was configured with a UUID, the creation date (the current
         * date by default), an unsent state and the payload that was previously passed to this builder
         */
        @NonNull
        public ChatMessage build() {
            // The type is derived from which payload fields are set. Any payload with a null text
            // becomes IMAGE, even when it has no image fields at all. Text with no image becomes
            // TEXT. Text together with any of imageUri, imageUrl or thumbnailUrl stays UNKNOWN.
            @NonNull ChatMessagePayloadType payloadType = ChatMessagePayloadType.UNKNOWN;
            if (payload.getText() == null) {
                payloadType = ChatMessagePayloadType.IMAGE;
            } else if (!payload.hasImage()) {
                payloadType = ChatMessagePayloadType.TEXT;
            }

            Date messageDate = createdAt;
            if (messageDate == null) {
                messageDate = new Date();
            }

            // Every call to build produces a fresh random UUID, so building twice from one Builder
            // gives two distinct messages. Each starts as CREATED_LOCALLY and has no server
            // timestamp.
            return new ChatMessage(UUID.randomUUID().toString(), conversationId, userId, payloadType, payload, messageDate, ChatMessageState.CREATED_LOCALLY);
        }

        /**
         * @param createdAt the initial date the date of the message should be set to.
         * Default is the current date (new Date())
         */
        public Builder createdAt(@NonNull Date createdAt) {
            this.createdAt = createdAt;
            return this;
        }

    }

    /**
     * Create a new object from a cursor
     */
    public ChatMessage(@NonNull Cursor cursor) {
        // getColumnIndex returns -1 for a missing column, so the cursor must contain every column
        // that fillContentValues writes, plus the payload columns.
        this(
                cursor.getString(cursor.getColumnIndex("_id")),
                cursor.getLong(cursor.getColumnIndex("conversation_id")),
                cursor.getLong(cursor.getColumnIndex("author_id")),
                ChatMessagePayloadType.getById(cursor.getInt(cursor.getColumnIndex("payload_type"))),
                new ChatMessagePayload(cursor),
                new Date(cursor.getLong(cursor.getColumnIndex("client_ts"))),
                ChatMessageState.getById(cursor.getInt(cursor.getColumnIndex("state_id")))
        );

        long serverTimestamp = cursor.getLong(cursor.getColumnIndex("server_ts"));
        // A stored zero counts as "no server timestamp", since getLong returns 0 for a NULL column
        // and fillContentValues leaves server_ts out when the timestamp is null. This call runs
        // after the constructor has set state, so the stored state decides whether the date is
        // kept.
        if(serverTimestamp > 0) {
            setServerTimestamp(new Date(serverTimestamp));
        }
    }

    /**
     * Creates a copy of the given message with the given image and thumbnail urls
     */
    public ChatMessage(@NonNull ChatMessage other, @Nullable String imageUrl, @Nullable String thumbnailUrl) {
        this(
                other.getId(),
                other.conversationId,
                other.authorUserId,
                other.payloadType,
                new ChatMessagePayload(other.payload.getText(), imageUrl, thumbnailUrl, other.payload.getImageUri()),
                other.clientTimestamp,
                other.state
        );

        final Date serverTimestamp = other.getServerTimestamp();
        if(serverTimestamp != null) {
            // This is copied after the constructor has set other.state, so the server date only
            // survives when that state is SYNCED_TO_SERVER. In that case clientTimestamp was
            // already equal to it, so the copy changes nothing.
            setServerTimestamp(serverTimestamp);
        }
    }

}
