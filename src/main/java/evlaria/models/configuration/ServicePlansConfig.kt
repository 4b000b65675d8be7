/*
 * Serves service plans from an in-memory list; lookup by id scans linearly and returns the first
 * match, or null when none matches.
 */
package evlaria.models.configuration

import evlaria.models.ServicePlan
import evlaria.providers.ServicePlanProvider

internal class ServicePlansConfig(override val servicePlans: List<ServicePlan> = listOf()) : ServicePlanProvider {

    override fun getServicePlan(id: Long): ServicePlan? {
        for (servicePlan in servicePlans) {
            if (servicePlan.id == id) {
                return servicePlan
            }
        }
        return null
    }

}
