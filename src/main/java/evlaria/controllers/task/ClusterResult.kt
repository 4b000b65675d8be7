/*
 * Holds a result code with pickup and drop-off cluster areas.
 */
package evlaria.controllers.task

import evlaria.models.tasks.ClusterArea

data class ClusterResult(
    val resultCode: Int,
    val pickupClusterAreas: Collection<ClusterArea>,
    val dropOffClusterAreas: Collection<ClusterArea>
) {
    /**
     * Builds a result with both area collections empty.
     */
    constructor(resultCode: Int) : this(resultCode, emptyList(), emptyList())
}
