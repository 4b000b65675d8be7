package evlaria.history

import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import java.util.concurrent.TimeUnit

open class TaskHistoryInteractor(private val api: TasksHistoryApi, private val configurationProvider: ConfigProvider) {

    /**
     * Fetches a list of historical tasks for a given shift and page number.
     *
     * @param shiftId The ID of the shift for which to retrieve tasks. Can be null.
     * @param page The page number of the results to fetch.
     * @return A list of [Task] objects that have been marked as done. Returns an empty
     * list if the API returns no result.
     */
    open fun getHistoryTasks(shiftId: Long?, page: Int): List<Task> {
        // Only done tasks are kept; a null API result becomes an empty list instead of null.
        return api.getTasksHistory(shiftId, page)?.filter { it.isDone }
            ?.onEach { task ->
                // Customer data is removed right away or once the configured retention time has passed
                val shouldRemoveCustomerData =
                    configurationProvider.configuration.statisticsConfig.shouldDeleteCustomerDataImmediate() ||
                        TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - task.endTime) >=
                        configurationProvider.configuration.statisticsConfig.hoursToSaveCustomerData
                // Scrubbing runs on the returned Task objects themselves, so callers never see
                // customer data once the retention limit is hit. Example: with 24 hours
                // configured, a task that ended 30 hours ago is cleared, and one that ended 23
                // hours ago is kept.
                if(shouldRemoveCustomerData) {
                    task.customer = null
                    // Waypoints get empty strings and an empty list instead of null, so code that
                    // reads them does not need null checks.
                    task.wayPoints.forEach { wayPoint ->
                        wayPoint.customer = null
                        wayPoint.phone = ""
                        wayPoint.email = ""
                        wayPoint.extraCustomers = arrayListOf()
                    }
                }
            } ?: emptyList()
    }

}
