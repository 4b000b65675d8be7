/*
 * Either the created task on success, or an error message that may be null.
 */
package evlaria.content.tasks

import evlaria.models.Task

sealed class CreateOrderResult {
    data class Success(val task: Task) : CreateOrderResult()
    data class Error(val error: String?) : CreateOrderResult()
}
