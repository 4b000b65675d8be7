package evlaria.models.configuration.barcode

import evlaria.models.Task

/**
 * Source of match and reject regex strings for barcode validation. The task overloads default to
 * the task-independent rules, so implementations only override them when rules vary per task.
 */
interface BarcodeRegexProvider {
    /**
     * Returns list of regular expression for matching barcode values that should be allowed to scan. An empty list will result in no limitation on barcode values.
     */
    fun getBarcodeMatchRegex(): Collection<String>

    /**
     * Returns list of regular expression for matching barcode values that should be allowed to scan. An empty list will result in no limitation on barcode values.
     */
    fun getBarcodeMatchRegex(task: Task): Collection<String> = getBarcodeMatchRegex()

    /**
     * Returns list of regular expression for matching barcode values that should be rejected. An empty list will result in no values being rejected by the regex.
     */
    fun getBarcodeRejectRegex(): Collection<String>

    /**
     * Returns list of regular expression for matching barcode values that should be rejected. An empty list will result in no values being rejected by the regex.
     */
    fun getBarcodeRejectRegex(task: Task): Collection<String> = getBarcodeRejectRegex()
}
