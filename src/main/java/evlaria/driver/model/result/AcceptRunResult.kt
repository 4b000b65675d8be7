/*
 * Parcelable outcome of accepting a run. A null error means success; otherwise Error and an
 * optional message describe the failure.
 */
package evlaria.driver.model.result

import android.os.Parcelable
import evlaria.util.annotations.Mockable
import kotlinx.parcelize.Parcelize

@Parcelize
@Mockable
data class AcceptRunResult(val error: AcceptRunResult.Error? = null, val errorMessage: String? = null) : Parcelable {

    /**
     * The negative codes are general conditions, and the positive codes are run-specific failures.
     */
    enum class Error(val errorCode: Int) {
        NOT_LOGGED_IN(-1),
        NOT_ONLINE(-2),
        GENERAL_ERROR(-3),
        USER_ON_STARTED_RUN(1),
        CANT_ASSIGN_TO_STARTED_RUN(2),
        NO_UNASSIGNED_RUNS_AVAILABLE(3),
        PLANNED_ROUTE_NOT_EXISTS(4)

    }

    val success: Boolean
        get() = error == null
}
