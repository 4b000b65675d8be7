/*
 * Holds the current replacement option taken from an InventoryReplacer and advances to the
 * replacer's next option after each reject or replace. Scans are checked against the current
 * option, and the outcome is published as one-shot events. setReplacer must run first: it is the
 * only code that initializes the replacer and seeds the current option.
 */
package com.galvoria.client.ui.inventory.replace

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import evlaria.content.ResultCallback
import evlaria.content.inventory.InventoryReplacer
import evlaria.content.inventory.EvveRioOptions
import evlaria.driver.model.result.EvveRioScanResult
import evlaria.models.FloatingInventory
import evlaria.models.inventory.FloatingInventoryItem
import evlaria.models.scan.ScanData
import evlaria.util.event.Event

class EvveRioViewModel : ViewModel() {

  /**
   * Every onItemScanned call returns this same object, and results reach it through postValue.
   */
  val scanResultEvent = MutableLiveData<Event<EvveRioScanResult>>()
  private val mutableMatchingItemScannedEvent = MutableLiveData<Event<FloatingInventoryItem>>()
  val matchingItemScannedEvent: LiveData<Event<FloatingInventoryItem>> =
    mutableMatchingItemScannedEvent

  private val viewStateMutableLiveData = MutableLiveData<EvveRioOptions>()

  val currentItem: LiveData<EvveRioOptions> = viewStateMutableLiveData

  /**
   * Read only after the current option is non-null, and only setReplacer first gives it a value,
   * so the lateinit field is initialized by then.
   */
  private lateinit var inventoryReplacer: InventoryReplacer

  fun availableBackupItems(): Collection<FloatingInventory> {
    // Null both before setReplacer and after getNextItem has returned null, and in either case the
    // list is empty.
    val viewState = viewStateMutableLiveData.value ?: return emptyList()
    return inventoryReplacer.getAvailableBackupItems(viewState)
  }

  fun onItemScanned(scanData: ScanData): LiveData<Event<EvveRioScanResult>> {
    val current = viewStateMutableLiveData.value
    if (current == null) {
      // With no current option to compare against, the scan is reported as not found.
      scanResultEvent.postValue(Event(EvveRioScanResult.Error(EvveRioScanResult.ErrorCode.ITEM_NOT_FOUND)))
    } else {
      inventoryReplacer.onItemScanned(current, scanData, object :
        ResultCallback<EvveRioScanResult> {
        override fun onResult(result: EvveRioScanResult) {
          // postValue delivers later on the main thread, while the assignment below delivers at
          // once. So on success, observers of matchingItemScannedEvent see the item before the
          // scan result arrives. Assigning value requires the main thread, so the callback must
          // run there.
          scanResultEvent.postValue(Event(result))
          if (result is EvveRioScanResult.Success)
            mutableMatchingItemScannedEvent.value = Event(result.item)
        }
      })
    }
    return scanResultEvent
  }

  fun reject() {
    val current = viewStateMutableLiveData.value ?: return
    inventoryReplacer.dismissReplaceOption(current)
    // Dismisses the current option first and then loads the next one. A null next option makes
    // later reject, replace and scan calls no-ops or not-found results.
    viewStateMutableLiveData.value = inventoryReplacer.getNextItem()
  }

  fun replace(floatingItemIds: Collection<Long>) {
    val current = viewStateMutableLiveData.value ?: return
    inventoryReplacer.replaceItem(current, floatingItemIds)
    // Replacement runs against the option being shown, and only after that does the view move on.
    viewStateMutableLiveData.value = inventoryReplacer.getNextItem()
  }

  fun setReplacer(inventoryReplacer: InventoryReplacer) {
    this.inventoryReplacer = inventoryReplacer
    viewStateMutableLiveData.value =
      inventoryReplacer.getNextItem()
  }
}
