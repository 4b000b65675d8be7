/*
 * Starts chat for a user by logging it, observing team-id updates and publishing the provider's
 * chat to its LiveData.
 */
package chat;

import evlaria.chat.ChatProvider;
import evlaria.logging.BringgLog;

public final class StartChatRunnable implements Runnable {

  public final ChatProvider provider;
  public final long userId;

  public StartChatRunnable(ChatProvider provider, long userId) {
    this.provider = provider;
    this.userId = userId;
  }

  @Override
  public final void run() {
    BringgLog.Companion.info(provider.getLogTag(), "started chat for userId=" + userId);
    // observeForever is not tied to a lifecycle, so the observer stays registered until it is
    // removed explicitly.
    provider.getConfigChangeNotifier().teamIdsUpdateLiveData().observeForever(provider.getTeamIdsObserver());
    // postValue hands the value over asynchronously, so observers see it later on the main thread.
    provider.getChatDataStoreLiveData().postValue(provider.getChat());
  }
}
