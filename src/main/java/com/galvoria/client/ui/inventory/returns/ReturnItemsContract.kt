/*
 * Defines the return-items view contract: reason dialog, summary dialog and item-selection screen.
 */
package com.galvoria.client.ui.inventory.returns

import com.galvoria.client.ui.base.Viewable

class ReturnItemsContract {

    interface View : Viewable {

        fun showReasonsDialog()
        fun showSummaryDialog()
        fun showSelectItemsScreen()
    }
}
