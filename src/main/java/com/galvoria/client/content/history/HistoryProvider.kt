/*
 * Declares async loading of past shifts, and of their tasks one page at a time.
 */
package com.galvoria.client.content.history

import evlaria.models.tasks.Task
import evlaria.shift.Shift
import io.reactivex.Single

interface HistoryProvider {

	fun getHistoryShifts(): Single<List<Shift>>

	/**
	 * A null shiftId is allowed, and page selects which slice of tasks comes back.
	 */
	fun getHistoryTasks(shiftId: Long?, page: Int): Single<List<Task>>
}
