/*
 * Base payload for asynchronous requests scoped to a single task id.
 */
package evlaria.content.actions

open class TaskActionAsyncRequestData(val taskId: Long)
