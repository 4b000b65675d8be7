/*
 * Contract for a task in a doubly linked chain: it exposes next and previous links both by id and
 * by object, a head, a linking step, and a flattening of the chain into a list.
 */
package evlaria.models.tasks;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public interface LinkedTask {
    long LINKED_TASK_NONE = 0;

    boolean hasNext();

    boolean isHead();

    boolean isLinkedTask();

    @Nullable
    LinkedTask getHead();

    long getId();

    long getNextTaskId();

    @Nullable
    LinkedTask getNextTask();

    long getPrevTaskId();

    @Nullable
    LinkedTask getPrevTask();

    void linkTask();

    void setHead(LinkedTask task);

    void setNextTask(LinkedTask task);

    void setPrevTask(LinkedTask task);

    ArrayList<LinkedTask> toLinkedTasksArray();
}
