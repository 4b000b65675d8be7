/*
 * Reports a bulk finish of tasks by id, split into finished and failed lists, with an optional
 * error for the whole call.
 */
package evlaria.driver.model.result

import evlaria.util.annotations.Mockable

@Mockable
data class MassFinishTasksResult(
    val successfullyFinished: List<Long>,
    val failedToFinish: List<Long>,
    val error: Error? = null
) {

    enum class Error {
        NOT_LOGGED_IN,
        NOT_ONLINE,
    }

    /**
     * True only when there is no error and no failed ids; for example, one failed id with a null
     * error still gives false.
     */
    val success: Boolean
        get() = error == null && failedToFinish.isEmpty()
}
