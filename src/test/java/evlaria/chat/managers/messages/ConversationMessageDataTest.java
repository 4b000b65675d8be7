/*
 * Makes androidx architecture tasks run inline on the test thread, then backs a
 * ConversationMessageData with a dynamic proxy provider that only records the date argument of
 * each call. Messages are upserted, and loadMore is checked to ask for the date of the oldest
 * loaded message. After an older page is upserted and reported through onResult, the next loadMore
 * is checked to ask for the new oldest date.
 */
package evlaria.chat.managers.messages;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import evlaria.chat.enums.ChatMessagePayloadType;
import evlaria.chat.enums.ChatMessageState;
import evlaria.chat.interfaces.ChatMessageProvider;
import evlaria.chat.models.ChatMessage;
import evlaria.chat.models.ChatMessagePayload;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Paging back through a conversation whose first message is older than what is loaded: each load asks the provider
 * for the messages before the oldest one loaded, page after page.
 */
public class ConversationMessageDataTest {

    @Test
    public void loadMorePagesBack() {
        // The delegate runs every disk and main-thread task at once and reports the current thread
        // as main. As a result, work the data class hands off has finished before each call
        // returns.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(@NonNull Runnable runnable) { runnable.run(); }
            @Override public void postToMainThread(@NonNull Runnable runnable) { runnable.run(); }
            @Override public boolean isMainThread() { return true; }
        });
        List<Date> asked = new ArrayList<>();
        // Every provider method reaches this handler, which records its second argument as a Date.
        // The order of the asked list is therefore the order of the provider calls.
        ChatMessageProvider provider = (ChatMessageProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ChatMessageProvider.class}, (proxy, method, args) -> asked.add((Date) args[1]));
        // The conversation id is 7, matching the messages built below. The date 1000 is earlier
        // than every message used, so each loadMore has older messages to ask for.
        ConversationMessageData data = new ConversationMessageData(7, new Date(1000), null, (id, date) -> { }, provider);

        // The oldest loaded message is "5" at 5000 ms, so the first load asks for messages before
        // Date(5000).
        data.upsert(Arrays.asList(message("5", 5000), message("6", 6000)));
        data.loadMore();
        assertEquals(Arrays.asList(new Date(5000)), asked);

        // Messages at 3000 and 4000 are older than anything loaded. Once they are upserted and
        // answered through onResult, the oldest is 3000, and that is the date the second load asks
        // before.
        List<ChatMessage> page = Arrays.asList(message("3", 3000), message("4", 4000));
        data.upsert(page); // as the provider does before it answers
        data.onResult(page);
        data.loadMore();
        assertEquals(Arrays.asList(new Date(5000), new Date(3000)), asked);
    }

    /**
     * Builds a synced text message in conversation 7, with the given id and a time in
     * milliseconds.
     */
    private static ChatMessage message(String id, long time) {
        return new ChatMessage(id, 7, 1, ChatMessagePayloadType.TEXT, new ChatMessagePayload("text " + id),
                new Date(time), ChatMessageState.SYNCED_TO_SERVER);
    }
}
