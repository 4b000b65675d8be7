package app.callbacks2;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.lifecycle.Observer;

import com.galvoria.client.R;
import com.galvoria.client.chat.activity.ChatActivity;
import com.galvoria.client.chat.data.ChatDataLoaderUtil;
import com.galvoria.client.ui.activities.DrawerActivity;
import com.galvoria.client.ui.activities.debug.HomeMapActivity;

import evlaria.chat.models.ChatConversation;
import evlaria.chat.models.ChatMessage;
import evlaria.chat.models.ChatUser;
import evlaria.driver.model.result.ImageUploadResult;
import evlaria.util.SortDirection;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * kind 0 builds chat notifications, kind 1 shows an uploaded driver image, kind 2 fills the home
 * map icons.
 */
public final class NotificationObserver implements Observer {

    public final int           kind;
    public final Object      target;

    public NotificationObserver(final ChatNotifier notifier) {
        kind = 0;
        this.target = notifier;
    }

    public NotificationObserver(final DrawerActivity drawerActivity) {
        kind = 1;
        this.target = drawerActivity;
    }

    public NotificationObserver(final HomeMapActivity mapActivity) {
        kind = 2;
        this.target = mapActivity;
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            case 0:
                final ChatNotifier chatNotifier = (ChatNotifier) target;
                final Map<ChatConversation, Collection<ChatMessage>> conversationsWithMessages = (Map<ChatConversation, Collection<ChatMessage>>) o;
                final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(chatNotifier.context);
                // Every conversation in the map has unread messages; an empty map means nothing is
                // unread, so all notifications are cancelled below.
                if(conversationsWithMessages.size() != 0){
                    final Set<Long> entriesIdsToBeRemoved = new HashSet<>();
                    // Conversations no longer unread lose their counts and notifications; ids are
                    // collected first so the map is not changed while iterated.
                    for (final Long key: chatNotifier.notifiedCounts.keySet()) {
                        boolean removeIt = true;
                        for (final ChatConversation conversation: conversationsWithMessages.keySet()) {
                            if(conversation.getId() == key) {
                                removeIt = false;
                                break;
                            }
                        }
                        if(removeIt) entriesIdsToBeRemoved.add(key);
                    }
                    for (final Long id: entriesIdsToBeRemoved) {
                        chatNotifier.notifiedCounts.remove(id);
                        notificationManagerCompat.cancel("conversation_message_notification", id.intValue());
                    }
                    final int totalNumberOfConversations  = conversationsWithMessages.size();
                    int totalNumberOfMessages = 0;
                    int incrementalSortKey = 0;
                    // Sorted descending so incrementalSortKey orders the notifications in that
                    // order within the group.
                    final Collection<ChatConversation> conversations = ChatConversation.sortConversations(conversationsWithMessages.keySet(), SortDirection.DESCENDING);
                    for (final ChatConversation conversation: conversations) {
                        final Collection<ChatMessage> bundle = conversationsWithMessages.get(conversation);
                        if(bundle == null || bundle.isEmpty()) continue;
                        final int numberOfMessages = bundle.size();
                        final long id = conversation.getId();
                        totalNumberOfMessages += numberOfMessages;
                        final Integer value   = chatNotifier.notifiedCounts.get(id);
                        // Notifies only when the count differs from the last one notified, so an
                        // unchanged conversation is not shown again.
                        if (value == null || numberOfMessages != value) {
                            final ChatMessage lastMessage = conversation.getLastMessage();
                            // A conversation without last message, author, name or text gets no
                            // notification and its count stays unrecorded, so it is tried again
                            // next update.
                            if(lastMessage == null) continue;
                            final ChatUser author = lastMessage.getAuthor();
                            if(author == null) continue;
                            final String displayName    = author.getDisplayName();
                            if(TextUtils.isEmpty(displayName)) continue;
                            final String text           = lastMessage.getPayload().getText();
                            if(TextUtils.isEmpty(text)) continue;
                            final String conversationName = ChatDataLoaderUtil.getConversationName(conversation, chatNotifier.taskProvider);
                            // The count is stored only with a conversation name; without one the
                            // notification still goes out but will repeat on the next update.
                            if(!TextUtils.isEmpty(conversationName))
                                chatNotifier.notifiedCounts.put(id, numberOfMessages);
                            final boolean isGroupConversation   = conversation.isGroupConversation();
                            final NotificationCompat.MessagingStyle messagingStyle  = new NotificationCompat.MessagingStyle(chatNotifier.toPerson(lastMessage.getAuthor()))
                                    .setConversationTitle(conversationName)
                                    .setGroupConversation(isGroupConversation);
                            // Messages are added oldest first; any without author, text or server
                            // time are left out of the style.
                            final Collection<ChatMessage> sortedMessages = ChatMessage.sortMessages(bundle, SortDirection.ASCENDING);
                            for (final ChatMessage chatMessage: sortedMessages) {
                                final NotificationCompat.MessagingStyle.Message message;
                                {
                                    final ChatUser chatUser             = chatMessage.getAuthor();
                                    String chatMessageText;
                                    Date serverTimestamp;
                                    if (chatUser == null || TextUtils.isEmpty(chatMessageText = chatMessage.getPayload().getText()) || (serverTimestamp = chatMessage.getServerTimestamp()) == null) message = null;
                                    else {
                                        final Person    person          = chatNotifier.toPerson(chatUser);
                                        message                  = new NotificationCompat.MessagingStyle.Message(chatMessageText, serverTimestamp.getTime(), person);
                                    }
                                }
                                if(message != null) messagingStyle.addMessage(message);
                            }
                            // The conversation id is the request code, so each conversation has
                            // its own PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras.
                            final PendingIntent intent = PendingIntent.getActivity(chatNotifier.context, (int) id, new Intent(chatNotifier.context, ChatActivity.class)
                                    .setAction("open_conversation")
                                    .putExtra("conversation_id", conversation.getId())
                                    .putExtra("title", conversationName)
                                    .putExtra("taskId", conversation.getTaskId())
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
                            final NotificationCompat.Builder builder    = new NotificationCompat.Builder(chatNotifier.context, "chat")
                                    .setSmallIcon(R.drawable.shortcut_message)
                                    .setContentTitle(displayName)
                                    .setContentText(chatNotifier.buildMessageSummary(displayName, text, numberOfMessages))
                                    .setContentInfo('+' + String.valueOf(numberOfMessages));
                            {
                                final StringBuilder stringBuilder = new StringBuilder(conversationName);
                                // For example 3 messages give the subtext "name (3 messages)"; one
                                // message adds nothing.
                                if(numberOfMessages > 1) stringBuilder.append(" (").append(numberOfMessages).append(" messages").append(")");
                                builder.setSubText(stringBuilder);
                            }
                            final NotificationCompat.Builder notifBuilder = builder.setGroup("com.galvoria.client.chat.INCOMING_CHAT_MESSAGES")
                                    .setStyle(messagingStyle)
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setTicker(conversationName + ": " + chatNotifier.buildMessageSummary(displayName, text, numberOfMessages))
                                    .setSortKey(String.valueOf(incrementalSortKey++))
                                    .setContentIntent(intent);
                            final android.app.Notification notification = notifBuilder.build();
                            // The tag plus conversation id identify this notification, so a later
                            // notify replaces it and cancel removes it.
                            notificationManagerCompat.notify("conversation_message_notification", (int) id, notification);//sends individual conversation notification.
                        }
                    }
                    // The group summary uses id 0 with the same tag, so a conversation with id 0
                    // would share its slot.
                    final Intent summaryIntent = new Intent(chatNotifier.context, ChatActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final PendingIntent summaryPendingIntent = PendingIntent.getActivity(chatNotifier.context, 0, summaryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    final NotificationCompat.Builder builder    = new NotificationCompat.Builder(chatNotifier.context, "chat")
                            .setSmallIcon(R.drawable.shortcut_message)
                            .setGroup("com.galvoria.client.chat.INCOMING_CHAT_MESSAGES")
                            .setContentIntent(summaryPendingIntent)
                            .setGroupSummary(true);
                    final Set<ChatConversation> chatConversations = conversationsWithMessages.keySet();
                    // With exactly one conversation the summary shows that conversation's first
                    // message that has an author and text.
                    final ChatConversation singleChatConversation   = chatConversations.size() == 1 ? chatConversations.iterator().next() : null;
                    boolean isIndividual = false;
                    if(singleChatConversation != null) {
                        final String conversationName = ChatDataLoaderUtil.getConversationName(singleChatConversation, chatNotifier.taskProvider);
                        final Collection<ChatMessage> bundle  = conversationsWithMessages.get(singleChatConversation);
                        if(bundle != null) {
                            for (final ChatMessage message: bundle) {
                                final ChatUser author = message.getAuthor();
                                final String text = message.getPayload().getText();
                                if(author != null && !TextUtils.isEmpty(text)) {
                                    isIndividual = true;
                                    builder.setContentTitle(new StringBuilder(conversationName).append(": "))
                                            .setContentText(chatNotifier.buildMessageSummary(author.getDisplayName(), text, bundle.size()));
                                    break;
                                }
                            }
                        }
                    }
                    // Otherwise it shows totals, e.g. 5 messages across 2 conversations give "5
                    // new messages from 2 conversations".
                    if(!isIndividual) builder.setContentTitle("Unread messages")
                            .setContentText(totalNumberOfMessages + " new messages from " + totalNumberOfConversations + " conversations");
                    final android.app.Notification notification = builder.build();
                    notificationManagerCompat.notify("conversation_message_notification", 0, notification);//sends summary after individual notifications.
                } else {
                    // Cancels each notified conversation and the summary; counts are kept, so an
                    // unchanged conversation is not shown again later.
                    for (final Long key: chatNotifier.notifiedCounts.keySet()) {
                        notificationManagerCompat.cancel("conversation_message_notification", key.intValue());
                        notificationManagerCompat.cancel("conversation_message_notification", 0);
                    }
                }
                break;
            case 1:
                final DrawerActivity activity = (DrawerActivity) target;
                final ImageUploadResult imageUploadResult = (ImageUploadResult) o;
                // Only a successful upload changes the image; failures are ignored.
                if(imageUploadResult instanceof ImageUploadResult.Success)
                    activity.navigationView.loadDriverImage(((ImageUploadResult.Success) imageUploadResult).getImageUrl());
                break;
            case 2:
                final HomeMapActivity mapActivity = (HomeMapActivity) target;
                final Map actionIcons = (Map) o;
                mapActivity.homeStateAdapter.setItems(actionIcons);
                break;
        }
    }
}
