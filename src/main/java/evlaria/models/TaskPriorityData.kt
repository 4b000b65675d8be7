/*
 * Pairs a task id with its priority, mapped by Gson from task_id and priority.
 */
package evlaria.models

import com.google.gson.annotations.SerializedName

import evlaria.util.annotations.Mockable

@Mockable
data class TaskPriorityData(@SerializedName("task_id") val taskId: Long, @SerializedName("priority") val priority: Long)
