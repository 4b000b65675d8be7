/*
 * Reports shift preconditions only while the pre-shift assignments config is enabled, reading the
 * configuration again on every access.
 */
package evlaria.shift

import evlaria.providers.ConfigProvider

internal class ShiftAssignmentsPreconditionsChecker constructor( private val configProvider: ConfigProvider) :
    ShiftPreconditionsChecker {
    override val hasShiftPreconditions: Boolean
        get() = configProvider.configuration.preShiftAssignmentsConfig.isEnabled()
}
