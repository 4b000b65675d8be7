/*
 * Compares the chosen date of each conversation and multiplies the result by the direction's
 * multiplier to flip the order. For example, a last message on day 2 against a creation date on
 * day 1 gives 1, and a multiplier of -1 turns that into -1, putting day 2 first.
 */
package chatsort;

import androidx.annotation.NonNull;

import evlaria.chat.models.ChatConversation;
import evlaria.util.SortDirection;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders conversations by the date of their last message, or their creation date when they have
 * none, in the given direction.
 */
public final class ConversationSortComparator implements Comparator<ChatConversation> {
    @NonNull
    public final SortDirection direction;

    public ConversationSortComparator(@NonNull SortDirection direction) {
        this.direction = direction;
    }

    @Override
    public int compare(ChatConversation first, ChatConversation second) {
        return dateOf(first).compareTo(dateOf(second)) * direction.getMultiplier();
    }

    private static Date dateOf(ChatConversation conversation) {
        Date lastMessageDate = conversation.getLastMessageDate();
        // The creation date must be non-null whenever there is no last message, or compareTo
        // throws.
        return lastMessageDate != null ? lastMessageDate : conversation.getCreatedAt();
    }
}
