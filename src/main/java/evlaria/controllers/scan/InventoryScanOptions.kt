/*
 * Holds how strict scan matching is: the defaults give exact, case-sensitive matching and a zero
 * minimum length, and the second constructor copies all three from a ScanConfiguration.
 */
package evlaria.controllers.scan

import evlaria.models.configuration.ScanConfiguration

data class InventoryScanOptions constructor(
    val allowIgnoreCaseMatch: Boolean = false,
    val allowPartialScanMatching: Boolean = false,
    val minRequiredScanCodeLength: Int = 0,
) {
    constructor(scanConfig: ScanConfiguration) : this(
        scanConfig.isAllowCaseInsensitiveScan(),
        scanConfig.isAllowPartialScanCode(),
        scanConfig.getMinRequiredScanCodeLength(),
    )
}
