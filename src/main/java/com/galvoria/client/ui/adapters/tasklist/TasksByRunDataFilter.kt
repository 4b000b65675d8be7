/*
 * Narrows run groups to the tasks that match a search string. It keeps every group whose parts are
 * non-null, even when its task list ends up empty, and treats a null or blank filter as empty.
 */
package com.galvoria.client.ui.adapters.tasklist

import androidx.core.util.Pair
import evlaria.models.tasks.Task

class TasksByRunDataFilter {

    fun filter(filter: CharSequence, data: List<Pair<RunGroupData, List<TaskComparableData>>>):
            List<Pair<RunGroupData, List<TaskComparableData>>> {

        return data.filterNot { it.first == null || it.second == null }.map { pair ->
            val taskComparableDataList = pair.second!!.filter { item ->
                (item.taskComparable is Task) && (item.taskComparable as Task).let {
                     // The id match is a plain substring test, so "12" matches id 3124; the text
                     // fields ignore case, and a missing customer never matches.
                     it.id.toString().contains(filter) || it.title.contains(filter, true) ||
                            it.extendedAddress.contains(filter, true) ||
                            it.customer?.name?.contains(filter, true) ?: false ||
                            it.externalId.contains(filter, true)
                }
            }
            Pair(pair.first, taskComparableDataList)
        }
    }

    fun isEmpty(filter: CharSequence?): Boolean = filter == null || filter.isBlank()
}
