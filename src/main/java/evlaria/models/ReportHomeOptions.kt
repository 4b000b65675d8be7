/*
 * Maps each report home option to a single-bit Int flag.
 */
package evlaria.models

enum class ReportHomeOptions(val flag: Int) {
    SETTINGS(1 shl 0),
}
