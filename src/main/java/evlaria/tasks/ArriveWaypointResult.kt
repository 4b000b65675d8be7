/*
 * Carries the outcome of a waypoint check-in and the action items to show afterwards; success()
 * compares the code with TaskActionConstants.ACTION_SUCCESS.
 */
package evlaria.tasks

import evlaria.models.TaskActionConstants
import evlaria.models.configuration.TaskActionItem

/**
 * Result of a waypoint check-in. checkInResultCode is 0 on success, otherwise the code of the
 * check that refused it (see WaypointArriveResult.Error.getByErrorCode). The action lists are
 * only filled on success.
 */
data class ArriveWaypointResult(
    val checkInResultCode: Int,
    val actionItemsForMandatoryActionsAfterCheckInDialog: List<TaskActionItem> = emptyList(),
    val actionItemsForPromptDriverAfterUserAction: List<TaskActionItem> = emptyList(),
    val allCheckInActionItems: List<TaskActionItem> = emptyList()
) {

    /**
     * The same value as checkInResultCode under a second name.
     */
    val resultCode: Int get() = checkInResultCode

    fun success(): Boolean = checkInResultCode == TaskActionConstants.ACTION_SUCCESS
}
