/*
 * Task request payload with nullable total, delivery and left-to-be-paid prices.
 */
package evlaria.content.actions

class TaskPriceUpdateAsyncRequestData(
  taskId: Long,
  val totalPrice : Double?,
  val deliveryPrice : Double?,
  val leftToBePaid : Double?
) : TaskActionAsyncRequestData(taskId)
