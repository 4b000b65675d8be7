package evlaria.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import evlaria.chat.enums.ChatMessageState;
import evlaria.chat.interfaces.ChatConversationStorage;
import evlaria.chat.interfaces.ChatDataStorage;
import evlaria.chat.interfaces.ChatMessageStorage;
import evlaria.chat.interfaces.ChatUserStorage;
import evlaria.chat.models.ChatConversation;
import evlaria.chat.models.ChatMessage;
import evlaria.chat.models.ChatUser;
import evlaria.db.SecureDatabase;
import evlaria.logging.BringgLog;
import evlaria.util.Utils;

import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class ChatDatabase extends SecureDatabase
        implements ChatConversationStorage, ChatMessageStorage, ChatUserStorage, ChatDataStorage {

    public final long ownerUserId;

    public ChatDatabase(@NonNull Context context, long ownerUserId) {
        super(new ChatDbHelper(context), "chat_db.db");
        this.ownerUserId = ownerUserId;
    }

    @NonNull
    public final Map<ChatConversation, Collection<ChatMessage>> unreadMessagesByConversation(@NonNull List<ChatConversation> conversations) {
        final Map<ChatConversation, Collection<ChatMessage>> unreadMessagesByConversation = new LinkedHashMap<>(conversations.size());

        Date date;
        Collection<ChatMessage> unreadMessages;
        for (ChatConversation conversation : conversations) {
            date = conversation.getLastReadDate();
            unreadMessages = findUnreadMessages(conversation);
            if (unreadMessages.isEmpty()) continue;
            unreadMessages = conversation.updateUnreadCount(conversation.getLastReadDate(), unreadMessages);
            if (!unreadMessages.isEmpty()) {
                unreadMessagesByConversation.put(conversation, unreadMessages);
            }
            if (!conversation.getLastReadDate().equals(date)) {
                updateConversationRead(conversation, conversation.getLastReadDate(), unreadMessages);
            }
        }

        return unreadMessagesByConversation;
    }

    @NonNull
    public final ChatConversation conversationFromCursor(@NonNull Cursor cursor) {
        final String lastMessageId = cursor.getString(cursor.getColumnIndex(ChatDbHelper.Conversation.COL_CONVERSATION_LAST_MESSAGE_ID));
        final ChatMessage lastMessage = getMessage(lastMessageId);
        return new ChatConversation(cursor, stringToLongList(cursor.getString(cursor.getColumnIndex(ChatDbHelper.Conversation.COL_CONVERSATION_USER_IDS))), lastMessage);
    }

    @NonNull
    public final ChatMessage messageFromCursor(@NonNull Cursor cursor) {
        final ChatMessage chatMessage = new ChatMessage(cursor);
        final long userId = chatMessage.getUserId();
        ChatUser user = null;
        try (Cursor userCursor = query("Users", ChatDbHelper.User.Projections.columns, ChatDbHelper.User.COL_ID + " = ?", new String[]{String.valueOf(userId)}, null)) {
            if (userCursor != null && userCursor.moveToFirst()) {
                user = new ChatUser(userCursor);
            }
        } catch (Exception error) {
            ErrorLogger.log(error, new StringBuilder("error getting conversations from db, error="), "ChatDatabase");
            user = null;
        }
        if (user == null) {
            BringgLog.error("ChatDatabase", "error getting message user, user not found, userId=" + userId + ", message=" + chatMessage);
        } else {
            chatMessage.setUser(user);
        }
        return chatMessage;
    }

    @WorkerThread
    @Override
    public void clearAllData() {
        deleteAllMessages();
        deleteAllConversations();
        deleteAllUsers();
    }

    @Nullable
    public final Collection<ChatMessage> queryMessages(@NonNull String selection, @NonNull String[] selectionArgs) {
        try (final Cursor cursor = query("Messages", ChatDbHelper.Message.Projections.columns, selection, selectionArgs, ChatDbHelper.Message.COL_MESSAGE_CLIENT_TS + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                final Collection<ChatMessage> messages = new ArrayList<>(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    messages.add(messageFromCursor(cursor));
                    cursor.moveToNext();
                }
                return messages;
            }
        } catch (Exception error) {
            ErrorLogger.log(error, new StringBuilder("error getting conversations from db, error="), "ChatDatabase");
        }
        return null;
    }

    @WorkerThread
    @Override
    public void deleteAllConversations() {
        delete("Conversations", null, null);
    }

    @WorkerThread
    @Override
    public void deleteAllMessages() {
        delete("Messages", null, null);
    }

    @WorkerThread
    @Override
    public void deleteAllUsers() {
        delete("Users", null, null);
    }

    @WorkerThread
    @Override
    public boolean deleteConversation(long conversationId) {
        return delete("Conversations", ChatDbHelper.Conversation.COL_ID + " = ?", new String[]{String.valueOf(conversationId)}) > -1;
    }

    @WorkerThread
    @Override
    public void deleteMessage(@NonNull String messageId) {
        delete("Messages", ChatDbHelper.Message.COL_ID + " = ?", new String[]{messageId});
    }

    @WorkerThread
    @Override
    public void deleteTaskConversation(long taskId) {
        delete("Conversations", ChatDbHelper.Conversation.COL_CONVERSATION_TASK_ID + " = ?", new String[]{String.valueOf(taskId)});
    }

    @NonNull
    public final Collection<ChatMessage> findUnreadMessages(@NonNull final ChatConversation conversation) {
        final long conversationLastReadTs = conversation.getLastReadDate().getTime();
        final Collection<ChatMessage> messages = queryMessages(ChatDbHelper.Message.COL_MESSAGE_CONVERSATION_ID + " = ? AND " + ChatDbHelper.Message.COL_MESSAGE_SERVER_TS + " >= ?",
                new String[]{String.valueOf(conversation.getId()), String.valueOf(conversationLastReadTs)});
        final HashSet<ChatMessage> unreads = new HashSet<>(messages == null ? Collections.emptyList() : messages);
        List<ChatMessage> zombies = new LinkedList<>();
        for (ChatMessage u : unreads) {
            if (u.getUserId() == ownerUserId) {
                zombies.add(u);
            }
        }
        // Drop messages written by the owner user
        unreads.removeAll(zombies);
        return unreads;
    }

    public final void saveMessage(@NonNull SQLiteDatabase database, @NonNull ChatMessage message) {
        try {
            final ContentValues values = new ContentValues();
            message.fillContentValues(values);
            if (database.insertWithOnConflict("Messages", null, values, SQLiteDatabase.CONFLICT_REPLACE) < 0) {
                BringgLog.error("ChatDatabase", "error saving message " + message);
            }
        } catch (Throwable error) {
            BringgLog.error("ChatDatabase", "error saving message " + message + ", exception=" + Utils.stackTraceToString(error));
        }
    }

    @NonNull
    public final ChatConversation updateConversationRead(@NonNull ChatConversation conversation, @NonNull Date messageServerTs, @NonNull Collection<ChatMessage> newUnreads) {
        conversation.updateUnreadCount(messageServerTs, newUnreads);
        final ContentValues values = new ContentValues();
        values.put(ChatDbHelper.Conversation.COL_CONVERSATION_UNREAD_COUNT, conversation.getUnreadCount());
        values.put(ChatDbHelper.Conversation.COL_CONVERSATION_LAST_MESSAGE_READ_TS, conversation.getLastReadDate().getTime());
        update("Conversations", values, ChatDbHelper.Conversation.COL_ID + " = ?", new String[]{String.valueOf(conversation.getId())});
        return conversation;
    }

    @Override
    @WorkerThread
    @NonNull
    public Collection<ChatUser> getAllUsers() {
        try (Cursor cursor = query("Users", ChatDbHelper.User.Projections.columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                final List<ChatUser> users = new LinkedList<>();
                while (!cursor.isAfterLast()) {
                    users.add(new ChatUser(cursor));
                    cursor.moveToNext();
                }
                return users;
            }
        } catch (Exception error) {
            ErrorLogger.log(error, new StringBuilder("error getting conversations from db, error="), "ChatDatabase");
        }
        return Collections.emptyList();
    }

    @WorkerThread
    @Nullable
    @Override
    public ChatConversation getConversation(long id) {
        try (Cursor cursor = query("Conversations", ChatDbHelper.Conversation.Projections.columns, ChatDbHelper.Conversation.COL_ID + " = ?", new String[]{String.valueOf(id)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return conversationFromCursor(cursor);
            }
        } catch (Exception error) {
            ErrorLogger.log(error, new StringBuilder("error getting conversation from db, error="), "ChatDatabase");
        }
        return null;
    }

    @WorkerThread
    @NonNull
    @Override
    public Collection<ChatConversation> getConversations(int page) {
        // pages of 20 conversations
        try (final Cursor cursor = query("Conversations", ChatDbHelper.Conversation.Projections.columns, null, null, null)) {
            if (cursor != null && cursor.moveToPosition(page * 20)) {
                final LinkedList<ChatConversation> conversations = new LinkedList<>();
                while (!cursor.isAfterLast()) {
                    conversations.add(conversationFromCursor(cursor));
                    cursor.moveToNext();
                }
                return conversations;
            }
        } catch (Exception error) {
            ErrorLogger.log(error, new StringBuilder("error getting conversations from db, error="), "ChatDatabase");
        }
        return Collections.emptyList();
    }

    @WorkerThread
    @Nullable
    @Override
    public ChatMessage getMessage(@Nullable String id) {
        if (TextUtils.isEmpty(id)) return null;
        try (final Cursor cursor = query("Messages", ChatDbHelper.Message.Projections.columns, ChatDbHelper.Message.COL_ID + " = ?", new String[]{id}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return messageFromCursor(cursor);
            }
        } catch (Exception error) {
            ErrorLogger.log(error, new StringBuilder("error getting conversations from db, error="), "ChatDatabase");
        }

        return null;
    }

    @WorkerThread
    @NonNull
    @Override
    public Collection<ChatMessage> getMessagesBefore(long conversationId, @NonNull Date date) {
        final Collection<ChatMessage> messages = queryMessages(ChatDbHelper.Message.COL_MESSAGE_CONVERSATION_ID + " = ? AND " + ChatDbHelper.Message.COL_MESSAGE_CLIENT_TS + " < ?",
                new String[]{String.valueOf(conversationId), String.valueOf(date.getTime())});
        return messages == null ? Collections.emptyList() : messages;
    }

    @Nullable
    @WorkerThread
    @Override
    public ChatConversation getTaskConversation(long taskId) {
        try (final Cursor cursor = query("Conversations", ChatDbHelper.Conversation.Projections.columns, ChatDbHelper.Conversation.COL_CONVERSATION_TASK_ID + " = ?", new String[]{String.valueOf(taskId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return conversationFromCursor(cursor);
            }
        } catch (Exception error) {
            ErrorLogger.log(error, new StringBuilder("error getting conversations from db , error="), "ChatDatabase");
        }
        return null;
    }

    @Override
    @WorkerThread
    @NonNull
    public Collection<ChatMessage> getUnSentMessages() {
        final Collection<ChatMessage> messages = queryMessages(ChatDbHelper.Message.COL_MESSAGE_STATE_ID + " != ?", new String[]{String.valueOf(ChatMessageState.SYNCED_TO_SERVER.getId())});
        return messages == null ? Collections.emptyList() : messages;
    }

    @Override
    @WorkerThread
    @NonNull
    public Map<ChatConversation, Collection<ChatMessage>> getUnreadMessages() {
        try (Cursor cursor = query("Conversations", ChatDbHelper.Conversation.Projections.columns, ChatDbHelper.Conversation.COL_CONVERSATION_UNREAD_COUNT + " > ?", new String[]{"0"}, null)) {
            final List<ChatConversation> conversations = new LinkedList<>();
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    conversations.add(conversationFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            return unreadMessagesByConversation(conversations);
        } catch (Exception error) {
            BringgLog.error("ChatDatabase", "error getting conversations from db, error=" + Utils.stackTraceToString(error));
        }

        return Collections.emptyMap();
    }

    @Nullable
    @WorkerThread
    public Collection<ChatUser> getUsers(@NonNull Collection<Long> userIds) {
        final String selection = TextUtils.join(",", ChatDbHelper.User.Projections.columns);
        final String userIdsString = TextUtils.join(",", userIds);
        try (final Cursor cursor = rawQuery("SELECT " + selection + " FROM Users WHERE " + ChatDbHelper.User.COL_ID + " IN (" + userIdsString + ")")) {
            if (cursor != null && cursor.moveToFirst()) {
                final Collection<ChatUser> users = new ArrayList<>(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    users.add(new ChatUser(cursor));
                    cursor.moveToNext();
                }
                return users;
            }
        } catch (Exception error) {
            ErrorLogger.log(error, new StringBuilder("error getting conversations from db, error="), "ChatDatabase");
        }
        return null;
    }

    @WorkerThread
    @Override
    public void storeConversations(@NonNull Collection<ChatConversation> conversations) {
        try {
            final SQLiteDatabase database = getWritableDB();
            if (database == null) {
                BringgLog.error("ChatDatabase", "error storing conversations, chat db was already destroyed");
                return;
            }
            database.beginTransaction();
            for (final ChatConversation conversation : conversations) {
                final ContentValues values = new ContentValues();
                conversation.fillValues(values);
                try {
                    if (database.replace("Conversations", null, values) > -1) {
                        final ChatMessage lastMessage = conversation.getLastMessage();
                        if (lastMessage != null) {
                            saveMessage(database, lastMessage);
                        }
                    } else {
                        BringgLog.error("ChatDatabase", "error saving conversation " + conversation);
                    }
                } catch (Throwable error) {
                    BringgLog.error("ChatDatabase", "error saving conversation " + conversation + ", error=" + Utils.stackTraceToString(error));
                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Throwable error) {
            BringgLog.error("ChatDatabase", "error saving conversation list" + Utils.stackTraceToString(error));
        }
    }

    @WorkerThread
    @Override
    public void storeMessages(@NonNull Collection<ChatMessage> messages) {
        try {
            final SQLiteDatabase database = getWritableDB();
            if (database == null) {
                BringgLog.error("ChatDatabase", "error storing messages, chat db was already destroyed");
                return;
            }
            database.beginTransaction();
            for (final ChatMessage message : messages) {
                saveMessage(database, message);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Throwable error) {
            BringgLog.error("ChatDatabase", "error storing messages, db error=" + Utils.stackTraceToString(error));
        }
    }

    @WorkerThread
    @Override
    public void storeUsers(@NonNull Collection<ChatUser> users) {
        try {
            final SQLiteDatabase database = getWritableDB();
            if (database == null) {
                BringgLog.error("ChatDatabase", "error storing users, chat db was already destroyed");
                return;
            }
            database.beginTransaction();
            final Collection<ChatUser> updatedUsers = new ArrayList<>(users.size());
            for (final ChatUser user : users) {
                try {
                    final ContentValues values = new ContentValues();
                    user.fillContentValues(values);
                    if (database.insertWithOnConflict("Users", null, values, SQLiteDatabase.CONFLICT_REPLACE) > -1) {
                        updatedUsers.add(user);
                    } else {
                        BringgLog.error("ChatDatabase", "error saving user " + user);
                    }
                } catch (Throwable error) {
                    BringgLog.error("ChatDatabase", "error saving user " + user + ", exception=" + Utils.stackTraceToString(error));
                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Throwable error) {
            BringgLog.error("ChatDatabase", "error storing users, db error=" + Utils.stackTraceToString(error));
        }
    }

    @Nullable
    @WorkerThread
    @Override
    public ChatConversation updateLastMessageRead(long conversationId, @NonNull Date messageServerDate) {
        final ChatConversation conversation = getConversation(conversationId);
        if (conversation == null) {
            BringgLog.error("ChatDatabase", "error marking last read message - conversation not found in db, conversationId=" + conversationId);
            return null;
        }
        return updateConversationRead(conversation, messageServerDate, findUnreadMessages(conversation));
    }
}
