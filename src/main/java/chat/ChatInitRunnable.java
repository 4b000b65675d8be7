/*
 * Restarts chat for a configuration: logs out first, then has the provider initialize chat from
 * the given configuration.
 */
package chat;

import evlaria.chat.ChatProvider;
import evlaria.models.configuration.Configuration;

public final class ChatInitRunnable implements Runnable {
  public final ChatProvider provider;
  public final Configuration configuration;

  public ChatInitRunnable(ChatProvider provider, Configuration configuration) {
    this.provider = provider;
    this.configuration = configuration;
  }

  @Override
  public final void run() {
    provider.logoutChat(provider.getContext());
    provider.initializeChatIfNeeded(configuration);
  }
}
