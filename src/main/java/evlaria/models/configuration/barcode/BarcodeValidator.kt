/*
 * Accepts or rejects a scanned barcode using match and reject pattern lists from the provider,
 * general or per task; without a provider every barcode passes.
 */
package evlaria.models.configuration.barcode

import evlaria.models.Task
import evlaria.util.annotations.Mockable

@Mockable
open class BarcodeValidator(private val barcodeRegexProvider: BarcodeRegexProvider?) {

    private fun matchesRegexRules(barcode: String, matchRegexes: Collection<String>, rejectRegexes: Collection<String>): Boolean {
        // Match patterns need only occur inside the barcode: \d+ accepts "AB12". An empty list
        // skips this check.
        if (matchRegexes.isNotEmpty() && matchRegexes.none { barcode.contains(it.toRegex()) }) {
            return false
        }

        // Reject patterns must cover the whole barcode: \d+ rejects "12", not "AB12".
        return rejectRegexes.none { barcode.matches(it.toRegex()) }
    }

    open fun isValid(barcode: String): Boolean =
            barcodeRegexProvider?.let {
                matchesRegexRules(
                        barcode,
                        it.getBarcodeMatchRegex(),
                        it.getBarcodeRejectRegex()
                )
            } ?: true

    open fun isValid(barcode: String, task: Task): Boolean =
            barcodeRegexProvider?.let {
                matchesRegexRules(
                        barcode,
                        it.getBarcodeMatchRegex(task),
                        it.getBarcodeRejectRegex(task)
                )
            } ?: true
}
