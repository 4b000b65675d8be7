/*
 * Contract for starting ETA-to-home reporting and cancelling its next scheduled round.
 */
package evlaria.controllers.eta_to_home

interface ETAHomeSender {

    fun cancelNextIterationForCalcETA()

    fun sendETAToHomeIfNeeded()

}
