/*
 * Exposes the polling service that drives periodic task updates for internal callers.
 */
package evlaria.providers

import evlaria.content.polling.PollingService

internal interface TaskPollingServiceProvider {

    val pollingService: PollingService

}
