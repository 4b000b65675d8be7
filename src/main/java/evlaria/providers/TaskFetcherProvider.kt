/*
 * Exposes the task fetcher that internal code uses to retrieve tasks.
 */
package evlaria.providers

import evlaria.content.polling.TaskFetcher

internal interface TaskFetcherProvider {

    val taskFetcher: TaskFetcher

}
