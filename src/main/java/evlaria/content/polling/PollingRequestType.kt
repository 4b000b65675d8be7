/*
 * Lists the polling request types, each with its own numeric id.
 */
package evlaria.content.polling

enum class PollingRequestType(val id: Int) {
    REQUEST_GET_OPEN_TASKS(1)
}
