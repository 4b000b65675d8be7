/*
 * Logs the provider out of chat, using the provider's own context.
 */
package chat;

import evlaria.chat.ChatProvider;

public final class ChatSyncRunnable implements Runnable {
  public final ChatProvider provider;

  public ChatSyncRunnable(ChatProvider provider) {
    this.provider = provider;
  }

  @Override
  public final void run() {
    provider.logoutChat(provider.getContext());
  }
}
