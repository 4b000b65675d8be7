/*
 * Task request payload with non-null total, delivery and left-to-be-paid prices.
 */
package evlaria.content.actions

class UpdatePricingAsyncRequestData(
  taskId: Long,
  val totalPrice: Double,
  val deliveryPrice: Double,
  val leftToBePaid: Double) : TaskActionAsyncRequestData(taskId)
