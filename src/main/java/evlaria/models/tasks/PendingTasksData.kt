/*
 * Holds three queue counts, and hasData is true only when at least one count is above zero.
 */
package evlaria.models.tasks

class PendingTasksData(val beingPrepared: Int, val ready: Int, val driversInQueue: Int) {
    fun hasData(): Boolean = beingPrepared > 0 || ready > 0 || driversInQueue > 0
}
