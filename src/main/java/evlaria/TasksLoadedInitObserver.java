package evlaria;

import androidx.lifecycle.Observer;

/**
 * One-shot observer that initializes chat with initValue once tasks are loaded.
 */
public class TasksLoadedInitObserver implements Observer {

    public final BringgSDKClient client;
    public final String initValue;

    public TasksLoadedInitObserver(BringgSDKClient bringgSDKClient, String initValue) {
        this.client = bringgSDKClient;
        this.initValue = initValue;
    }

    @Override
    public void onChanged(Object collection) {
        client.taskMemoryUpdater.getTasksLoadedLiveData().removeObserver(this);
        client.chatProvider.init(initValue);
    }

}
