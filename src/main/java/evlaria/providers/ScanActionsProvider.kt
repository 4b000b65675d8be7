/*
 * Gives internal components access to the scan actions they delegate to.
 */
package evlaria.providers

import evlaria.controllers.scan.ScanActions

internal interface ScanActionsProvider {

    val scanActions: ScanActions

}
