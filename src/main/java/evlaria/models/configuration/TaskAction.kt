/*
 * Maps action strings to TaskAction constants, with UNKNOWN as the result of any failed lookup.
 * Each constant keeps its value string, and getByName matches that string without regard to case.
 * Some actions also carry a fixed staticId. A separate check marks which actions can start without
 * a prompt.
 */
package evlaria.models.configuration

import evlaria.logging.BringgLog

enum class TaskAction (val value: String) {

    UNKNOWN(""),
    FORM("form"),
    TAKE_PAYMENT("take_payment"),
    TAKE_PICTURE("take_picture"),
    TAKE_NOTE("take_note"),
    TAKE_SIGNATURE("take_signature"),
    TAKE_SCAN("take_scan"),
    TAKE_CASH("take_cash"),
    TAKE_TIP("take_tip"),
    OPEN_IFRAME("open_iframe"),
    ASK_QUESTION("ask_question"),
    EDIT_INVENTORY("edit_inventory"),
    COMMENT_ADDRESS("comment_address"),
    REJECT_INVENTORY("reject_inventory"),
    CANCEL_TASK("cancel_task"),
    OPEN_APP("open_app"),
    ADD_INVENTORY("add_inventory"),
    EDIT_INVENTORY_DETAILS("edit_inventory_details");
    /**
     * Only ASK_QUESTION, FORM and EDIT_INVENTORY return true; every other constant, UNKNOWN
     * included, returns false.
     */
    fun canStartWithoutPrompt(): Boolean = this == ASK_QUESTION || this == FORM || this == EDIT_INVENTORY


    // Fixed id per action type; actions without one log an error and yield 0
    @get:JvmName("staticId")
    val staticId: Int
        get() = when (this) {
            FORM -> 1948035566
            TAKE_SIGNATURE -> 1472157471
            TAKE_SCAN -> 1536026072
            TAKE_PICTURE -> 1884337694
            TAKE_PAYMENT -> 1137313371
            TAKE_CASH -> 1411967229
            TAKE_TIP -> 1509471712
            TAKE_NOTE -> 1420715218
            else -> {
                BringgLog.error("TaskAction", "unsupported static id for action = [${value}]")
                0
            }
        }

    companion object {

        @JvmStatic
        fun getByName(name: String?): TaskAction {
            // A null or empty name returns UNKNOWN before any scan is made.
            if (name.isNullOrEmpty()) {
                return UNKNOWN
            }

            // Scans the constants in declaration order and returns the first whose value matches,
            // so "Take_Note" gives TAKE_NOTE while "sign" gives UNKNOWN.
            return values().firstOrNull { it.value.equals(name, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
