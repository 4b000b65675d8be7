/*
 * One-shot observer on the tasks-loaded live data. It detaches itself on the first change, then
 * asks the task fetcher to retrieve tasks.
 */
package evlaria;

import androidx.lifecycle.Observer;

public class InitialTasksObserver implements Observer {

    public final BringgSDKClient client;

    public InitialTasksObserver(BringgSDKClient bringgSDKClient) {
        this.client = bringgSDKClient;
    }

    @Override
    public void onChanged(Object collection) {
        // Removing itself first means later emissions never trigger another fetch.
        client.taskMemoryUpdater.getTasksLoadedLiveData().removeObserver(this);
        client.getTaskFetcher().retrieveTasksIfAllowed();
    }

}
