/*
 * Decides whether two waypoints may share a cluster. When the rule type applies to the other task
 * and waypoint, the two waypoints must have at least one customer in common; otherwise clustering
 * is allowed.
 */
package evlaria.controllers.cluster.rules

import evlaria.models.configuration.ClusterRuleType
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

import java.util.LinkedList

class ClusterByCustomerRule(private val clusterRuleType: ClusterRuleType): ClusterSplitRule {
    override fun isValidForClustering(task: Task, waypoint: Waypoint, otherTask: Task, otherWayPoint: Waypoint): Boolean {

        if (clusterRuleType.isApplicable(otherTask, otherWayPoint)) {

            val waypoint1Customers = LinkedList(waypoint.extraCustomers)
            waypoint.customer?.let { waypoint1Customers.addFirst(it) }

            val waypoint2Customers = LinkedList(otherWayPoint.extraCustomers)
            otherWayPoint.customer?.let { waypoint2Customers.addFirst(it) }

            // Customers match when they are equal, when they share an id above zero, or when their
            // externalId values are equal. Ids of zero or below never match by id alone.
            val matchingCustomer = waypoint1Customers.firstOrNull { customer ->
                waypoint2Customers.any { customer == it ||
                        (it.id.let { id -> id > 0L && id == customer.id }) ||
                        it.externalId == customer.externalId}
            }

            return matchingCustomer != null
        }

        return true
    }

}
