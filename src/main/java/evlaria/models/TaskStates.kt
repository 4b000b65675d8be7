/*
 * States of a task, from no task through arrival to done or canceled.
 */
package evlaria.models

enum class TaskStates {
    NO_TASK,
    NEW_TASK,
    ON_THE_WAY_TO_FIRST_DESTINATION,
    ARRIVED_AT_CURRENT_DESTINATION,
    ON_THE_WAY_TO_NEXT_DESTINATION,
    DONE,
    CANCELED
}
