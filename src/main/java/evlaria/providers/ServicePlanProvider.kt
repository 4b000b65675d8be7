/*
 * Returns all service plans as a list, or one by id, null if unknown.
 */
package evlaria.providers

import evlaria.models.ServicePlan

internal interface ServicePlanProvider {

    fun getServicePlan(id: Long): ServicePlan?

    val servicePlans: List<ServicePlan>

}
