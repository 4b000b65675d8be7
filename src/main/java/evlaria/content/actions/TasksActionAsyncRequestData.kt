/*
 * Base payload for asynchronous requests scoped to several task ids.
 */
package evlaria.content.actions

open class TasksActionAsyncRequestData(val taskIds: Collection<Long>)
