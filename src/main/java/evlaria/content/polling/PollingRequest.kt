/*
 * Pairs a polling request type with the interval between its requests.
 */
package evlaria.content.polling

class PollingRequest(val requestType: PollingRequestType, val pollingInterval: Long)
