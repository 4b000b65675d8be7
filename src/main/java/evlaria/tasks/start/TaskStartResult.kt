/*
 * Wraps either a driver-model start result or an auto-start outcome, so callers can branch on the
 * type.
 */
package evlaria.tasks.start

sealed class TaskStartResult {

    class Start(val value: evlaria.driver.model.result.TaskStartResult) : TaskStartResult()
    class AutoStart(val value: AutoStartTaskResult) : TaskStartResult()
}
