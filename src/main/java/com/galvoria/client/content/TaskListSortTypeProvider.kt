/*
 * Declares a source for the sort type last used on the task list.
 */
package com.galvoria.client.content

import evlaria.models.tasks.SortType

interface TaskListSortTypeProvider {

	fun getLastTaskSortingType(): SortType
}
