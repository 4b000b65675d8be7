/*
 * Pairs a presenter and a view for floating inventory scanning. The presenter receives a scan
 * result together with its scan data and drives the view. The view shows an error, a start-shift
 * dialog, a success message with an optional item label, or a choice between several items.
 */
package com.galvoria.client.ui.floating_inventory

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.Viewable
import evlaria.driver.model.result.FloatingInventoryScanResult
import evlaria.models.inventory.FloatingInventoryItem
import evlaria.models.scan.ScanData

interface FloatingInventoryScanContract {
    
    abstract class Presenter: BasePresenter<View>() {
        
        abstract fun onScanResult(result: FloatingInventoryScanResult, scanData: ScanData)
        
    }
    
    interface View : Viewable {
        
        fun showError(@StringRes titleResId: Int, @StringRes messageResId: Int)
        
        fun showStartShiftDialog(scanData: ScanData)
        
        fun showSuccess(
            @StringRes messageResId: Int,
            item: FloatingInventoryItem?,
            @StringRes labelResId: Int,
            @DrawableRes labelBackgroundResId: Int
        )
        
        fun showItemSelection(scanData: ScanData, items: Collection<FloatingInventoryItem>)
        
    }
    
}
