package evlaria;

import androidx.lifecycle.Observer;

/**
 * One-shot observer that initializes chat with the database key once tasks are loaded.
 */
public class TasksLoadedInitObserver implements Observer {

    public final BringgSDKClient client;
    public final String dbKey;

    public TasksLoadedInitObserver(BringgSDKClient bringgSDKClient, String dbKey) {
        this.client = bringgSDKClient;
        this.dbKey = dbKey;
    }

    @Override
    public void onChanged(Object collection) {
        client.taskMemoryUpdater.getTasksLoadedLiveData().removeObserver(this);
        client.chatProvider.init(dbKey);
    }

}
