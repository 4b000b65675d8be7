/*
 * Keeps task action items that are top-level and whose rule reports itself as mandatory.
 */
package evlaria.controllers

import evlaria.models.configuration.TaskActionItem

object MandatoryTopLevelFilter : Function1<TaskActionItem, Boolean> {
    override fun invoke(taskActionItem: TaskActionItem): Boolean {
        return taskActionItem.isTopLevel && taskActionItem.rule.isMandatory
    }

}
