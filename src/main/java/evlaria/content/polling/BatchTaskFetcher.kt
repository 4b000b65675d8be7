package evlaria.content.polling

/**
 * Fetches several tasks in one request rather than one per id.
 */
interface BatchTaskFetcher {

    /**
     * Run batch get task
     *
     * @param taskIds ids to fetch
     */
    fun batchGetTasks(taskIds: Collection<Long>)
}
