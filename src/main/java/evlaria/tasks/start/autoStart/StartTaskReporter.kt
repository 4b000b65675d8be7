/*
 * Reports a task start silently; TaskAutomator calls it when no route mode is configured.
 */
package evlaria.tasks.start.autoStart

import evlaria.models.tasks.Task

interface StartTaskReporter {
    fun reportSilentStartTask(task: Task)
}
