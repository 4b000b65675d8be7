/*
 * Turns LinkedTask objects into chains: every task first runs linkTask, then from each task
 * reporting isHead the code follows next ids through the LinkedTaskProvider, setting head, next
 * and previous links.
 */
package evlaria.contents;

import androidx.annotation.Nullable;

import evlaria.models.tasks.LinkedTask;

import java.util.List;

public class LinkedTasksGenerator {

    public final LinkedTaskProvider taskProvider;

    public interface LinkedTaskProvider {
        @Nullable
        LinkedTask getTaskById(long taskId);
    }

    public LinkedTasksGenerator(LinkedTaskProvider taskProvider) {
        this.taskProvider = taskProvider;
    }

    /**
     * Linking the linked tasks to create a linked tasks list.
     */
    public void process(List<? extends LinkedTask> tasks) {
        // Preparing the basics, creating linked task graph.
        for (LinkedTask task : tasks) {
            task.linkTask();
        }

        //Performing graph search to get ordered list.
        LinkedTask currentTask, nextTask, previousTask, headTask;
        for (LinkedTask taskIt : tasks) {
            if (taskIt.isHead()) {
                headTask = taskIt;
                previousTask = null;
                currentTask = headTask;

                while (currentTask.hasNext()) {
                    currentTask.setHead(headTask);
                    currentTask.setNextTask(taskProvider.getTaskById(currentTask.getNextTaskId()));
                    nextTask = currentTask.getNextTask();
                    // An id the provider cannot resolve ends the chain at the current task;
                    // currentTask becomes null, so the block after the loop is skipped.
                    if (nextTask == null) {
                        previousTask = currentTask;
                        currentTask = nextTask;
                        break;
                    }
                    nextTask.setPrevTask(currentTask);

                    previousTask = currentTask;
                    currentTask = nextTask;
                }


                // Reached when the last task reports no next; the loop never set its head. E.g.
                // for A to B to C the loop heads A and B, and here C gets head A and previous B.
                if (currentTask != null) {
                    currentTask.setPrevTask(previousTask);
                    currentTask.setHead(headTask);
                }
            }
        }
    }
}
