package evlaria.customer

/**
 * The possible outcomes of trying to go online.
 */
enum class ConnectResult {
    SUCCESS, //going online was successful
    USER_IS_NOT_LOGGED_IN, // Can't go online, we don't have logged in user
    DEVICE_OFFLINE, //Going online failed because no connection is present
    /**
     * Going online was blocked because the configuration requires actions the user has not yet
     * taken.
     */
    CONFIGURATION_DEMANDS_ACTIONS_NOT_TAKEN_BEFORE_BECOMING_ONLINE,
    ACTION_REJECTED_BY_REMOTE // The server rejected something that is required to go online, so going online failed.
}
