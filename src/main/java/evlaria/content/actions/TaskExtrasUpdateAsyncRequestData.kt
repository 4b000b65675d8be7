/*
 * Task request payload carrying a JSON object of extra fields.
 */
package evlaria.content.actions

import org.json.JSONObject

class TaskExtrasUpdateAsyncRequestData(
  taskId: Long,
  val extras: JSONObject
) : TaskActionAsyncRequestData(taskId)
