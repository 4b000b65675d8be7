package evlaria.models

open class TaskState(val task: Task? = null) {
    /**
     * Order matters: cancel wins over done, and both win over start and check-in flags. A started
     * task heads to its first destination until its first waypoint is done, then to the next.
     */
    open val currentState: TaskStates = when {
        task == null -> TaskStates.NO_TASK
        task.isCanceled -> TaskStates.CANCELED
        task.isDone -> TaskStates.DONE
        !task.isStarted -> TaskStates.NEW_TASK
        task.isCheckedIn -> TaskStates.ARRIVED_AT_CURRENT_DESTINATION
        task.currentWayPointIndex <= 0 -> TaskStates.ON_THE_WAY_TO_FIRST_DESTINATION
        else -> TaskStates.ON_THE_WAY_TO_NEXT_DESTINATION
    }
}
