/*
 * Contract for generating pickup and drop-off cluster areas under adjustable split rules.
 */
package evlaria.controllers.task

import evlaria.controllers.cluster.rules.ClusterSplitRule

interface ClusterCreator {
    fun generateClusters(): ClusterResult
    fun removeTaskSplitter(splitter: ClusterSplitRule)
    fun addSplitRule(splitter: ClusterSplitRule)
}
