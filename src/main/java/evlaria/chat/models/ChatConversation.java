package evlaria.chat.models;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import evlaria.chat.enums.ChatMessageState;
import evlaria.chat.enums.ConversationType;
import evlaria.chat.network.api.serialize.ConversationTypeSerializer;
import evlaria.chat.network.api.serialize.ServerTimestampSerializer;
import evlaria.db.SecureDatabase;
import evlaria.util.SortDirection;
import evlaria.util.ext.DateExtensions;

import chatsort.ConversationSortComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ChatConversation {

    @SerializedName("id")
    private final long id;
    @SerializedName("title")
    @Nullable
    private final String title;
    @SerializedName("image_url")
    @Nullable
    private final String imageURL;
    @SerializedName("user_ids")
    @NonNull
    private final Collection<Long> userIds;
    @JsonAdapter(ConversationTypeSerializer.class)
    @SerializedName(value = "type", alternate = "conversation_type")
    @NonNull
    private final ConversationType type;
    @Nullable
    @SerializedName("last_message")
    private ChatMessage lastMessage;
    @SerializedName("unread_count")
    private int unreadCount;
    @SerializedName("task_id")
    @Nullable
    private final Long taskId;
    @NonNull
    @JsonAdapter(ServerTimestampSerializer.class)
    @SerializedName("created_at")
    private final Date createdAt;
    @Nullable
    private transient Date firstMessageDate;
    private boolean hasMissingUsers = true;
    @Nullable
    @JsonAdapter(ServerTimestampSerializer.class)
    @SerializedName("last_read")
    private Date lastReadDate;
    private Collection<ChatUser> users;

    public ChatConversation(final long id,
                            @Nullable String title,
                            @Nullable String imageURL,
                            @NonNull Collection<Long> userIds,
                            @NonNull ConversationType type,
                            @Nullable Long taskId,
                            int unreadCount,
                            @Nullable ChatMessage lastMessage,
                            @NonNull Date createdAt,
                            long firstMessageTimestamp) {
        this.id = id;
        this.title = title;
        this.imageURL = imageURL;
        this.userIds = new LinkedHashSet<>(userIds);
        this.type = type;
        // Only task conversations keep their task id
        if (ConversationType.TASK == type) {
            this.taskId = taskId;
        } else {
            this.taskId = null;
        }
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        this.createdAt = createdAt;
        if (firstMessageTimestamp > 0) {
            this.firstMessageDate = new Date(firstMessageTimestamp);
        }
    }

    public ChatConversation(@NonNull Cursor cursor,
                            @NonNull Collection<Long> userIds,
                            @Nullable ChatMessage lastMessage) {
        this(cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("image_url")),
                userIds,
                ConversationType.getByName(cursor.getString(
                        cursor.getColumnIndex("type_name"))),
                cursor.getLong(cursor.getColumnIndex("task_id")),
                cursor.getInt(cursor.getColumnIndex("unread_count")),
                lastMessage,
                new Date(
                        cursor.getLong(cursor.getColumnIndex("created_at_ts"))
                ),
                cursor.getLong(cursor.getColumnIndex("first_message_ts"))
        );
        long lastMessageRead = cursor.getLong(cursor.getColumnIndex("last_message_read_ts"));
        if (lastMessageRead > 0) {
            setLastReadDate(new Date(lastMessageRead));
        }
    }

    @NonNull
    public static List<ChatConversation> sortConversations(@NonNull Collection<ChatConversation> conversations,
                                                           @NonNull SortDirection direction) {
        List<ChatConversation> sortedConversations = new ArrayList<>(conversations);
        Collections.sort(sortedConversations, new ConversationSortComparator(direction));
        return sortedConversations;
    }

    public void addUser(@NonNull ChatUser user) {
        if (null == users) {
            users = new CopyOnWriteArraySet<>();
        }
        users.add(user);

        if (users.size() < userIds.size()) {
            hasMissingUsers = true;
        } else {
            Collection<Long> ids = new HashSet<>();
            for (ChatUser item : getUsers()) {
                ids.add(item.getId());
            }
            hasMissingUsers = !ids.containsAll(userIds);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatConversation that = (ChatConversation) o;

        if (id != that.id) return false;
        if (unreadCount != that.unreadCount) return false;
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        if (imageURL != null ? !imageURL.equals(that.imageURL) : that.imageURL != null)
            return false;
        if (!userIds.containsAll(that.userIds)) return false;
        if (type != that.type) return false;
        if (lastMessage != null ? !lastMessage.equals(that.lastMessage) : that.lastMessage != null)
            return false;
        if (taskId != null ? !taskId.equals(that.taskId) : that.taskId != null)
            return false;
        if (!createdAt.equals(that.createdAt)) return false;
        return lastReadDate != null ? lastReadDate.equals(that.lastReadDate) : that.lastReadDate == null;

    }

    public void fillValues(@NonNull ContentValues values) {
        values.put("_id", id);
        values.put("title", title);
        values.put("image_url", imageURL);
        values.put("user_ids", SecureDatabase.arrayToString(userIds));
        values.put("type_name", type.name());
        values.put("unread_count", unreadCount);
        values.put("created_at_ts", createdAt.getTime());
        values.put("task_id", taskId);
        if (null != lastMessage) {
            values.put("last_message_id", lastMessage.getId());
        }
        if (null != firstMessageDate) {
            values.put("first_message_ts", firstMessageDate.getTime());
        }
        if (null != lastReadDate) {
            values.put("last_message_read_ts", lastReadDate.getTime());
        }
    }

    @NonNull
    public Date getCreatedAt() {
        return createdAt;
    }

    @Nullable
    public Date getFirstMessageDate() {
        return firstMessageDate;
    }

    public long getId() {
        return id;
    }

    @Nullable
    public String getImageURL() {
        return imageURL;
    }

    @Nullable
    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    @Nullable
    public Date getLastMessageDate() {
        return lastMessage == null ? null : lastMessage.getDate();
    }

    @NonNull
    public Date getLastReadDate() {
        return lastReadDate == null ? getCreatedAt() : lastReadDate;
    }

    @Nullable
    public Long getTaskId() {
        return taskId;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @NonNull
    public ConversationType getType() {
        return type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @NonNull
    public Collection<Long> getUserIds() {
        return Collections.unmodifiableCollection(userIds);
    }

    @NonNull
    public Collection<ChatUser> getUsers() {
        return null == users ? Collections.<ChatUser>emptyList() : Collections.unmodifiableCollection(users);
    }

    public boolean hasMissingUsers() {
        return hasMissingUsers;
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (imageURL != null ? imageURL.hashCode() : 0);
        result = 31 * result + userIds.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + (lastMessage != null ? lastMessage.hashCode() : 0);
        result = 31 * result + unreadCount;
        result = 31 * result + (taskId != null ? taskId.hashCode() : 0);
        result = 31 * result + createdAt.hashCode();
        result = 31 * result + (lastReadDate != null ? lastReadDate.hashCode() : 0);
        return result;
    }

    public boolean isGroupConversation() {
        return userIds.size() > 2;
    }

    public boolean isTaskConversation() {
        return null != taskId;
    }

    public void setLastMessage(@NonNull ChatMessage message) {
        lastMessage = message;
    }

    public void setLastMessageState(@NonNull ChatMessageState state) {
        if (null != lastMessage) {
            lastMessage.setState(state);
        }
    }

    public void setLastReadDate(@NonNull Date lastReadDate) {
        updateUnreadCount(lastReadDate, Collections.<ChatMessage>emptyList());
    }

    @Override
    @NonNull
    public String toString() {

        final StringBuilder sb = new StringBuilder();
        sb.append(
                "ChatConversation{"
        );
        sb.append("id=");
        sb.append(id);
        sb.append(", title='");
        sb.append(title);
        sb.append('\'');
        sb.append(", imageURL='");
        sb.append(imageURL);
        sb.append('\'');
        sb.append(", userIds=");
        sb.append(userIds);
        sb.append(", type=");
        sb.append(type);
        sb.append(", lastMessage=");
        sb.append(lastMessage);
        sb.append(", unreadCount=");
        sb.append(unreadCount);
        sb.append(", taskId=");
        sb.append(taskId);
        sb.append(", createdAt=");
        sb.append(DateExtensions.toLogDate(createdAt));
        sb.append(", firstMessageTimestamp=");
        sb.append(DateExtensions.toLogDate(firstMessageDate));
        sb.append('}');

        return sb.toString();
    }

    @NonNull
    public Collection<ChatMessage> updateUnreadCount(@NonNull Date lastReadDate,
                                                     @Nullable Collection<ChatMessage> messages) {

        this.lastReadDate = lastReadDate;

        if (null == messages || messages.isEmpty()) {
            return Collections.emptyList();
        }

        final Collection<ChatMessage> unread = new LinkedList<>();

        for (ChatMessage message : messages) {
            if (message.getDate().after(lastReadDate)) {
                unread.add(message);
            }
        }

        this.unreadCount = unread.size();

        return unread;
    }
}
