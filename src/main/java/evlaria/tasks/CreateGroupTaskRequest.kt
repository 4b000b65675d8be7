/*
 * Builds a request that creates a new task from a CreateTaskRequest and names the existing tasks
 * to fold into it; toJson adds two arrays to the new task's JSON. The Builder starts both lists
 * empty and copies them at build time.
 */
package evlaria.tasks

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Groups existing tasks, given by id and/or scan string, into one new task described by
 * createTaskRequest.
 */
data class CreateGroupTaskRequest private constructor(
    val createTaskRequest: CreateTaskRequest,
    val taskIds: Collection<Long>,
    val scanStrings: Collection<String>
) {

    /**
     * The task type of the new task, as asked for in createTaskRequest.
     */
    val taskTypeId: Int? get() = createTaskRequest.taskTypeId

    /**
     * The body of the new task with the ids and scan strings of the tasks to group added to it.
     */
    fun toJson(): JsonObject = createTaskRequest.toJson().apply {
        // Both arrays are always added, and they are empty when no ids or scan strings were set.
        add("task_ids", JsonArray().apply { taskIds.forEach { add(it) } })
        add("scan_strings", JsonArray().apply { scanStrings.forEach { add(it) } })
    }

    /**
     * Tasks not named by either setter are left out of the group.
     */
    class Builder(private val createTaskRequest: CreateTaskRequest) {
        private var taskIds: Collection<Long> = emptyList()
        private var scanStrings: Collection<String> = emptyList()

        fun taskIds(taskIds: Collection<Long>) = apply { this.taskIds = taskIds }

        fun scanStrings(scanStrings: Collection<String>) = apply { this.scanStrings = scanStrings }

        /**
         * toList copies the collections, so changing them after build() does not change the
         * request.
         */
        fun build() = CreateGroupTaskRequest(createTaskRequest, taskIds.toList(), scanStrings.toList())
    }
}
