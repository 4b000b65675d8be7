/*
 * Maps a driver action rule to a shift id, and checks shift state against a rule.
 */
package evlaria.providers

import evlaria.models.enums.DriverActionRule

internal interface ShiftByRuleProvider {

    fun getShiftIdByRule(rule: DriverActionRule): Long

    /**
     * The rule is nullable, so implementations must handle a call without any rule.
     */
    fun isShiftStateValid(rule: DriverActionRule?): Boolean

}
