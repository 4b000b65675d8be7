package app.callbacks2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.Person;

import com.galvoria.client.controllers.BringgApp;

import evlaria.chat.interfaces.ChatDataStore;
import evlaria.chat.models.ChatUser;
import evlaria.providers.TaskProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to conversations live data and sends a notification with messages of conversations whose
 * message counts increased. New incoming messages are obtained by comparing the message count of
 * a conversation in database to notifiedCounts map. This notifies only once if a conversation's
 * message count didn't change.
 */
public class ChatNotifier {

    public final Context context;

    @NonNull
    public final TaskProvider taskProvider;

    @NonNull
    public final Map<Long, Integer> notifiedCounts = new HashMap<>();

    /**
     * Registers with observeForever, so updates arrive regardless of lifecycle; nothing here
     * removes the observer.
     */
    public ChatNotifier(@NonNull final BringgApp context, @NonNull final ChatDataStore dataStore) {
        this.context    = context;
        this.taskProvider = context.getSDKClientInstance().getTaskProvider();
        dataStore.unreadConversations().observeForever(new NotificationObserver(this));
    }

    /**
     * The user id is the key so messages from the same user group under one person.
     */
    public final Person toPerson(@NonNull final ChatUser chatUser) {
        return new Person.Builder()
                .setKey(String.valueOf(chatUser.getId()))
                .setName(chatUser.getDisplayName())
                .build();
    }

    @NonNull
    public final CharSequence buildMessageSummary(@NonNull final String name, @NonNull final String message, final int unreadMessageCount) {
        StringBuilder stringBuilder = new StringBuilder(name)
                .append(": ")
                .append(message);
        // For example 4 unread give "name: text  (+3 messages)", counting the messages beyond the
        // one shown.
        if (unreadMessageCount > 1) {
            stringBuilder.append("  (+").append(unreadMessageCount - 1).append(" ").append("messages").append(")");
        }
        return stringBuilder;
    }
}
