/*
 * Carries the ids and flags of one driver action (action, task, waypoint, inventory item, customer
 * sharing, question results, flow and group UUIDs) and offers a nested builder to assemble them.
 * The builder keeps its own mutable copies of each field and creates the immutable data object
 * only when build() is called.
 */
package evlaria.driver.actions

import evlaria.models.QuestionResult

data class DriverActionData constructor(
    val actionId: Long,
    val taskId: Long,
    val wayPointId: Long,
    val inventoryItemId: Long,
    val shareWithCustomer: Boolean,
    val questionsResults: ArrayList<QuestionResult>,
    val flowUUID: String?,
    val groupUUID: String?
) {

    /**
     * Every setter stores its value and returns this same builder so calls can be chained; fields
     * never set stay at 0, false or null.
     */
    class Builder {
        private var actionId: Long = 0
        private var taskId: Long = 0
        private var waypointId: Long = 0
        private var inventoryItemId: Long = 0
        private var shareWithCustomer: Boolean = false
        private var flowUUID: String? = null
        private var groupUUID: String? = null

        fun actionId(actionId: Long): Builder {
            this.actionId = actionId
            return this
        }

        /**
         * The question-results list is always a fresh empty list, because the builder has no
         * setter for it.
         */
        fun build(): DriverActionData {
            return DriverActionData(
                actionId,
                taskId,
                waypointId,
                inventoryItemId,
                shareWithCustomer,
                arrayListOf(),
                flowUUID,
                groupUUID
            )
        }

        /**
         * The setter takes a non-null String, so once a UUID is set through the builder it cannot
         * be put back to null.
         */
        fun flowUUID(flowUUID: String): Builder {
            this.flowUUID = flowUUID
            return this
        }

        fun groupUUID(groupUUID: String): Builder {
            this.groupUUID = groupUUID
            return this
        }

        fun inventoryItemId(inventoryItemId: Long): Builder {
            this.inventoryItemId = inventoryItemId
            return this
        }

        fun shareWithCustomer(shareWithCustomer: Boolean): Builder {
            this.shareWithCustomer = shareWithCustomer
            return this
        }

        fun taskId(taskId: Long): Builder {
            this.taskId = taskId
            return this
        }

        fun waypointId(waypointId: Long): Builder {
            this.waypointId = waypointId
            return this
        }
    }
}
