/*
 * Result of an offline attempt: one success value and three distinct failure causes, namely
 * connectivity, configuration requirements and a server refusal.
 */
package evlaria.customer

/**
 * The possible outcomes of trying to go offline.
 */
enum class DisconnectResult {
    SUCCESS, // going offline was successful
    DEVICE_OFFLINE, // going offline failed because no connection is present
    /**
     * Going offline was blocked because the configuration requires actions the user has not yet
     * taken.
     */
    CONFIGURATION_DEMANDS_ACTIONS_NOT_TAKEN_BEFORE_BECOMING_OFFLINE,
    ACTION_REJECTED_BY_REMOTE // the server rejected the request to go offline
}
