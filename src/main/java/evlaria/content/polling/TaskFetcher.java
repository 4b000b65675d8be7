/*
 * Declares task retrieval: single tasks by id, optionally with a callback, id collections, open,
 * future and broadcast tasks, and pending tasks exposed as LiveData. PollingHandler uses
 * getOpenTasksSplayed for its open-task poll.
 */
package evlaria.content.polling;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import evlaria.connection.http.callbacks.FetchFutureTasksCallback;
import evlaria.customer.FetchTaskCallback;
import evlaria.models.tasks.PendingTasksData;

import java.util.Collection;

public interface TaskFetcher {

    void fetchTask(long taskId);

    void fetchTask(long taskId, @NonNull FetchTaskCallback callback);

    void fetchTasks(@NonNull Collection<Long> taskIds);

    void getOpenTasks();

    void getOpenTasksSplayed();

    void fetchBroadcastTask(long taskId);

    @NonNull
    LiveData<PendingTasksData> getPendingTasksLiveData();

    void getFutureTasks(@NonNull FetchFutureTasksCallback callback);

    void retrieveTasksIfAllowed();
    void clear();
}
