/*
 * Implements ScanConfiguration from a JSON object, reading the minimum scan code length,
 * case-insensitive matching and fast scan mode, with a default for each missing key. The no-arg
 * constructor passes an empty object, so every default applies.
 */
package evlaria.models.configuration

import org.json.JSONObject

/**
 * Scan configuration.
 */
internal class ScanConfig : ScanConfiguration {

    private val minRequiredScanCodeLength: Int
    private val isAllowCaseInsensitiveScan: Boolean
    private val enableFastScanMode: Boolean

    /**
     * Fast mode shortens the delay between scans from 3000 ms to 300 ms.
     */
    override fun getScanDelayIntervalMillis(): Long =
        if (enableFastScanMode) FAST_SCAN_DELAY_INTERVAL_MILLIS else NORMAL_SCAN_DELAY_INTERVAL_MILLIS

    /**
     * The default of -1, or 0, disables partial codes; for example, a length of 4 enables them.
     */
    override fun isAllowPartialScanCode(): Boolean =
        minRequiredScanCodeLength > 0

    override fun isFastScanModeEnabled(): Boolean =
        enableFastScanMode

    /**
     * optInt and optBoolean also fall back to the defaults when a value is present but cannot be
     * coerced.
     */
    constructor(json: JSONObject) {
        minRequiredScanCodeLength = json.optInt(PARAM_NAME_MIN_REQUIRED_SCAN_CODE_LENGTH, DEFAULT_MIN_REQUIRED_SCAN_CODE_LENGTH)
        isAllowCaseInsensitiveScan = json.optBoolean(PARAM_NAME_ALLOW_CASE_INSENSITIVE_SCAN, DEFAULT_ALLOW_CASE_INSENSITIVE_SCAN)
        enableFastScanMode = json.optBoolean(PARAM_NAME_ENABLE_FAST_SCAN_MODE, DEFAULT_ENABLE_FAST_SCAN_MODE)
    }

    constructor() : this(JSONObject())

    override fun getMinRequiredScanCodeLength() = minRequiredScanCodeLength

    override fun isAllowCaseInsensitiveScan() = isAllowCaseInsensitiveScan

    companion object {

        const val PARAM_NAME_MIN_REQUIRED_SCAN_CODE_LENGTH = "min_required_scan_code_length"
        const val PARAM_NAME_ALLOW_CASE_INSENSITIVE_SCAN = "allow_case_insensitive_scan"
        const val PARAM_NAME_ENABLE_FAST_SCAN_MODE = "enable_fast_scan_mode"
        const val DEFAULT_MIN_REQUIRED_SCAN_CODE_LENGTH = -1
        const val DEFAULT_ALLOW_CASE_INSENSITIVE_SCAN = false
        const val DEFAULT_ENABLE_FAST_SCAN_MODE = false
        const val NORMAL_SCAN_DELAY_INTERVAL_MILLIS = 3_000L
        const val FAST_SCAN_DELAY_INTERVAL_MILLIS = 300L

    }

}
