/*
 * Maps numeric cancel order-type codes to constants.
 */
package evlaria.models.configuration.task_cancel

enum class TaskCancelType(val value: Int) {

    ANY(0),
    PICKUP(1),
    DROP_OFF(2),
    PICKUP_AND_DROP_OFF(3);

    companion object {
        fun valueOf(value: Int): TaskCancelType {
            // Unknown codes fall back to ANY, so 7 yields ANY.
            return values().firstOrNull { it.value == value } ?: ANY
        }
    }
}
