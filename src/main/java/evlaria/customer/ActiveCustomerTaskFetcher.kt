package evlaria.customer

/**
 * Access to the current user's tasks on the server.
 */
interface ActiveCustomerTaskFetcher {

    /**
     * Gets plain task from server.
     */
    fun fetchTask(id: Long, callback: FetchTaskCallback)

    /**
     * Fetch all open tasks of the user.
     */
    fun fetchAllTasks()
}
