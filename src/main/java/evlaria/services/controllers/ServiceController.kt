/*
 * Declares start, stop and active-check operations for the shift service.
 */
package evlaria.services.controllers

internal interface ServiceController {
    fun startShiftService()
    fun stopShiftService()
    fun isShiftServiceActive(): Boolean
}
