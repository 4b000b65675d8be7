/*
 * Keeps only top-level task action items, used when top-level actions are looked up for a cluster.
 */
package evlaria.controllers

import evlaria.models.configuration.TaskActionItem

object TopLevelFilter : Function1<TaskActionItem, Boolean> {
    override fun invoke(taskActionItem: TaskActionItem): Boolean {
        return taskActionItem.isTopLevel
    }
}
