/*
 * Applies driver edits to inventory items held in memory: accepted and rejected quantities, scans,
 * reasoned rejections, field updates and new items. It then mirrors each change to the local
 * database, the server APIs and the registered task listeners. Most public entry points first
 * require an active shift, then look up the item in InventoryMemoryStorage and its task in
 * TaskProvider before changing the item. Item changes pass through onInventoryChanged, which
 * covers memory, cluster copies and the database, followed by notifyInventoryChanged for the
 * owning task. Rejections also pass through applyRejectedItems, which adjusts task pricing through
 * updateTaskPricing2 and may cancel the task through onTaskInventoryChanged. Results go back
 * through ResultCallback or LiveData, and the only state kept between calls is the listener set
 * and the replacer.
 */
package evlaria.content.inventory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.TaskActions
import evlaria.connection.http.api.ScanApi
import evlaria.connection.http.api.TaskInventoryApi
import evlaria.connection.http.api.TasksApi
import evlaria.content.ResultCallback
import evlaria.content.floating_inventory.FloatingInventoryData
import evlaria.content.infrastracture.AsyncDBAccessor
import evlaria.controllers.InventoryItemActionsProvider
import evlaria.driver.model.result.FinishInventoryEditingResult
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.Inventory
import evlaria.models.InventoryBuilder
import evlaria.models.InventoryItem
import evlaria.models.Scan
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.inventory.InventoryRejectionReason
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.providers.ConfigProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.util.Executors

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.LinkedList

/**
 * floatingInventoryData is not kept as a property because it is only used to build the replacer
 * below.
 */
class InventoryActionsExecutor(
		private val configProvider: ConfigProvider,
		private val inventoryMemoryStorage: InventoryMemoryStorage,
		private val shiftStateProvider: ShiftStateProvider,
		private val taskProvider: TaskProvider,
		private val taskActions: TaskActions,
		private val db: AsyncDBAccessor,
		private val taskApi: TasksApi,
		private val inventoryApi: TaskInventoryApi,
		private val scanApi: ScanApi,
		private val actionProvider: InventoryItemActionsProvider,
		floatingInventoryData: FloatingInventoryData,
		private val executors: Executors
)
	: InventoryActions, InventoryScanIntegrator, InventoryItemChangedListener {

	private val logTag = "InventoryExecutor"

	/**
	 * Receives this executor in two of its constructor slots, so replacement work started here
	 * calls back into this class.
	 */
	private val replacer: InventoryReplacer = InventoryReplacer(floatingInventoryData, taskProvider, this, this)

	/**
	 * A HashSet, so registering the same listener twice still gives a single notification per
	 * change.
	 */
	private val inventoryChangedListeners: MutableSet<TaskInventoryChangedListener> = HashSet()

	/**
	 * Only positive amounts change the price; zero or negative values are ignored. Example: with
	 * totalPrice 100 and leftToBePaid 40, adding 5 gives 105 and 45. A null total or
	 * left-to-be-paid stays null, because the add is null-safe.
	 */
	private fun addToTaskPricing(task: Task, newPriceForAdding: BigDecimal) {
		if (newPriceForAdding > BigDecimal.ZERO) {
			updateTaskPricing2(
					task = task,
					newTotalPriceAfterUpdate = task.totalPrice?.add(newPriceForAdding),
					newLeftToBePaidAfterUpdate = task.leftToBePaid?.add(newPriceForAdding)
			)
		}
	}

	/**
	 * Unlike applyQuantity, there is no shift check here; the item's originalQuantity is passed as
	 * the new accepted quantity.
	 */
	override fun acceptAllQuantity(inventoryId: Long, callback: ResultCallback<InventoryQtyChangeResult>) {
		val memoryItem = inventoryMemoryStorage.getInventoryById(inventoryId)
		if (memoryItem == null) {
			BringgLog.error(logTag, "applyQuantity can't find inventory id[$inventoryId] in memory")
			callback.onResult(InventoryQtyChangeResult.Error(InventoryQtyChangeResult.ErrorCode.ITEM_NOT_FOUND))
			return
		}

		applyQuantityChange(memoryItem, memoryItem.originalQuantity, callback)
	}


	/**
	 * Rejects off-shift users with NOT_ONLINE and unknown ids with ITEM_NOT_FOUND before the
	 * shared applyQuantityChange does the validation and the pricing.
	 */
	override fun applyQuantity(inventoryId: Long, acceptedQty: Int, callback: ResultCallback<InventoryQtyChangeResult>) {
		if (!shiftStateProvider.isOnShift()) {
			BringgLog.error("apply qty inventoryId=$inventoryId", "user not on shift")
			callback.onResult(InventoryQtyChangeResult.Error(InventoryQtyChangeResult.ErrorCode.NOT_ONLINE))
			return
		}

		val memoryItem = inventoryMemoryStorage.getInventoryById(inventoryId)
		if (memoryItem == null) {
			BringgLog.error(logTag, "applyQuantity can't find inventory id[$inventoryId] in memory")
			callback.onResult(InventoryQtyChangeResult.Error(InventoryQtyChangeResult.ErrorCode.ITEM_NOT_FOUND))
			return
		}

		applyQuantityChange(memoryItem, acceptedQty, callback)

	}

	/**
	 * Rejects quantities on many items in one call, groups them by reason for the server, and
	 * propagates pickup rejections to the matching drop-off items.
	 */
	override fun applyRejection(updates: Collection<InventoryRejectionUpdate>, callback: ResultCallback<InventoryRejectionResult>) {
		if (!shiftStateProvider.isOnShift()) {
			BringgLog.error("apply rejection", "user not on shift")
			return
		}

		val rejectionResult = mutableSetOf<InventoryItem>()
		// Items are grouped per reason so that each reason needs only one server request.
		val rejectedInventoriesToUpdateOnServerByReason = HashMap<InventoryRejectionReason, MutableCollection<InventoryItem>>()
		// Avoids a TaskProvider lookup for every update when several items share a task; a task is
		// cached only once it has been found.
		val taskCache = HashMap<Long, Task>()

		for (rejectionUpdate in updates) {
			// Updates with zero or negative rejected quantity are dropped silently and never reach
			// the result.
			if (rejectionUpdate.rejectedQty <= 0) {
				continue
			}
			
			val rejectedItem = inventoryMemoryStorage.getInventoryById(rejectionUpdate.inventoryId)
			if (rejectedItem == null) {
				BringgLog.error(logTag, "applyRejection can't find inventory in memory for update=$rejectionUpdate")
				continue
			}

			var rejectedItemTask = taskCache[rejectedItem.taskId]
			if (rejectedItemTask == null) {
				rejectedItemTask = taskProvider.getTaskById(rejectedItem.taskId)
			}

			if (rejectedItemTask == null) {
				BringgLog.error(logTag, "applyRejection can't find task in memory for update=$rejectionUpdate, inventory=$rejectedItem")
			} else {
				taskCache[rejectedItemTask.id] = rejectedItemTask
				// The rejection price is read and added back before reject() runs.
				// applyRejectedItems later subtracts the value read after the rejection, so the
				// task price ends up changed by the difference between the two.
				val rejectedPrice = rejectedItem.pricingOnRejection
				addToTaskPricing(rejectedItemTask, rejectedPrice)
			}

			rejectedItem.reject(rejectionUpdate.rejectedQty)
			rejectionResult.add(rejectedItem)
			replacer.onItemRejected(rejectedItem)
			BringgLog.info(LogTag.INVENTORY_QTY_CHANGE, "applyRejection update=$rejectionUpdate, updated item=${rejectedItem}")


			// getOrElse-style lookup: the first update for a reason creates the list, and later
			// updates with the same reason append to it.
			val reasonItemsCollection = rejectedInventoriesToUpdateOnServerByReason[rejectionUpdate.reason] ?: LinkedList()

			reasonItemsCollection.add(rejectedItem)
			rejectedInventoriesToUpdateOnServerByReason[rejectionUpdate.reason] = reasonItemsCollection


			// A pending item is treated as a pickup; its drop-off counterpart must follow, either
			// fully rejected or with originalQuantity cut down to the pickup's remaining
			// targetQuantity.
			if (rejectedItem.isPending) {
				//if a pickup item is rejected, then in this order we want to update drop_off item quantity
				val dropOffItem = findDropOffItem(rejectedItemTask, rejectedItem)
				if (dropOffItem == null) {
					BringgLog.error(logTag, "applyRejection can't find drop-off item for pickup rejection, pickup item=$rejectedItem")
				} else {
					if (rejectedItem.isFullyRejected) {
						dropOffItem.markAsRejectedDropOffInventory()
					} else {
						dropOffItem.originalQuantity = rejectedItem.targetQuantity
					}

					rejectionResult.add(dropOffItem)
					// The drop-off item is sent to the server under the same reason as the pickup
					// that caused its change.
					reasonItemsCollection.add(dropOffItem)
					BringgLog.info(logTag, "applyRejection updated dropOff item \npickupItem=$rejectedItem \ndropOffItem=$dropOffItem")
				}
			}

		}

		//from this point forward we don't care about failed updates
		callback.onResult(InventoryRejectionResult(rejectionResult, replacer))

		// Empty when every update was skipped, so neither server calls nor pricing changes follow.
		if (rejectionResult.isEmpty()) {
			return //nothing was rejected / failed rejection request
		}

		// One updateRejectedInventories call per distinct reason, carrying both the pickup and the
		// drop-off items collected for it.
		for ((reason, rejectedItems) in rejectedInventoriesToUpdateOnServerByReason) {
			inventoryApi.updateRejectedInventories(reason.id, reason.reason, rejectedItems)
		}
		// Subtracts rejection prices, persists items and runs onTaskInventoryChanged, which may
		// cancel the task, for each task touched.
		applyRejectedItems(rejectionResult)
	}

	/**
	 * Accepts the full remaining quantity of every item at the waypoint, except items that still
	 * have mandatory actions; a null or empty waypoint inventory is only logged.
	 */
	override fun applyRemainingItems(waypointId: Long) {
		if (!shiftStateProvider.isOnShift()) {
			BringgLog.error(logTag, "applyRemainingItems: waypointId=$waypointId user not on shift")
			return
		}

		val waypointItems = inventoryMemoryStorage.getWaypointInventory(waypointId)
		if (waypointItems == null || waypointItems.isEmpty()) {
			BringgLog.error(logTag, "applyRemainingItems: can't find inventory for waypointId=$waypointId")
			return
		}

		BringgLog.info(logTag, "applyRemainingItems: wayPointId=$waypointId, items=${waypointItems.size}")
		applyItemsToWaypoint(waypointItems, waypointId)
	}

	override fun applyRemainingQuantity(inventoryId: Long, callback: ResultCallback<InventoryQtyChangeResult>) {
		if (!shiftStateProvider.isOnShift()) {
			BringgLog.error("apply remaining qty inventoryId=$inventoryId", "user not on shift")
			callback.onResult(InventoryQtyChangeResult.Error(InventoryQtyChangeResult.ErrorCode.NOT_ONLINE))
			return
		}

		val memoryItem = inventoryMemoryStorage.getInventoryById(inventoryId)
		if (memoryItem == null) {
			BringgLog.error(logTag, "applyRemainingQuantity can't find inventory id[$inventoryId] in memory")
			callback.onResult(InventoryQtyChangeResult.Error(InventoryQtyChangeResult.ErrorCode.ITEM_NOT_FOUND))
			return
		}

		applyQuantityChange(memoryItem, memoryItem.targetQuantity, callback)
	}

	/**
	 * Sets every item at the waypoint to its targetQuantity without checking mandatory actions and
	 * without sending quantities to the server here; items whose applyQuantity reports no change
	 * are left out.
	 */
	internal fun applyScanAny(waypointId: Long) {
		if (!shiftStateProvider.isOnShift()) {
			BringgLog.error(logTag, "applyScanAny: waypointId=$waypointId user not on shift")
			return
		}

		val inventoryItems = inventoryMemoryStorage.getWaypointInventory(waypointId)
		if (inventoryItems == null || inventoryItems.isEmpty()) {
			BringgLog.error(logTag, "applyScanAny: can't find inventory for waypointId=$waypointId, items=${inventoryItems?.size}")
			return
		}
		
		val updatedItems = mutableListOf<InventoryItem>()

		BringgLog.info(logTag, "applyScanAny: wayPointId=$waypointId, items=${inventoryItems.size}")
		for (item in inventoryItems) {
			if (item.applyQuantity(item.targetQuantity)) {
				updatedItems += item
			}
		}

		if (updatedItems.isEmpty()) {
			return
		}

		// Changed items are persisted first. The task of the first waypoint item then gets the
		// listener notification, which assumes that all items at a waypoint share one task.
		onInventoryChanged(updatedItems)
		val itemTask = taskProvider.getTaskById(inventoryItems.first().taskId)

		if (itemTask == null) {
			BringgLog.error(logTag, "applyScanAny: can't find local task for waypointId=$waypointId, items=${inventoryItems.size}")
			return
		}
		notifyInventoryChanged(itemTask)
	}

	/**
	 * Links a scan string to its inventory item and forces the given quantity; a missing item is
	 * logged, but the task listeners are still notified.
	 */
	override fun assignScan(scan: Scan, quantity: Int) {
		if (!shiftStateProvider.isOnShift()) {
			BringgLog.error("assign scan inventoryId=${scan.taskInventoryId}, scan=$scan", "user not on shift")
			return
		}

		val taskId: Long = scan.taskId
		val waypointId: Long = scan.waypointId
		val taskInventoryId: Long = scan.taskInventoryId
		val scanString: String = scan.scanString

		var item = inventoryMemoryStorage.getInventoryById(taskInventoryId)
		if (item == null) {
			BringgLog.error(logTag, "assignScanToInventoryItem: failed to assign scan to inventory item, " +
					"waypoint is null, taskId=$taskId, waypointId=$waypointId, taskInventoryId=$taskInventoryId, " +
					"scanString=$scanString")
		} else {
			item.assignedScanString = scanString
			// The quantity override makes applyScanToItem report a change, so the server quantity
			// update always goes out for an assigned scan.
			applyScanToItem(item, scan.isManual, quantity)
			item.setQuantity(quantity) //assigned items are always accepted
			onInventoryChanged(listOf(item))
			BringgLog.info(LogTag.INVENTORY_SCAN, "assigned scan=$scan to item=$item")
		}

		// Resolved from the scan rather than the item, so this runs even when the item lookup
		// above failed.
		val task = taskProvider.getTaskById(taskId)
		if (task == null) {
			BringgLog.error(logTag, "assignScanToInventoryItem: failed to assign scan to inventory item, " +
					"task is null, taskId=$taskId, waypointId=$waypointId, taskInventoryId=$taskInventoryId, " +
					"scanString=$scanString")
			return
		}

		notifyInventoryChanged(task)
	}


	/**
	 * Checks run in order: the task must exist, the quantity must pass isValidQuantity, and
	 * applyQuantity must report a change. Each failure returns its own error code along with the
	 * item.
	 */
	private fun applyQuantityChange(memoryItem: InventoryItem, quantity: Int, callback: ResultCallback<InventoryQtyChangeResult>) {
		val itemTask = taskProvider.getTaskById(memoryItem.taskId)
		if (itemTask == null) {
			BringgLog.error(logTag, "applyQuantity can't find task for inventory in memory, item=$memoryItem")
			callback.onResult(InventoryQtyChangeResult.Error(InventoryQtyChangeResult.ErrorCode.TASK_NOT_FOUND, memoryItem))
		} else if (!memoryItem.isValidQuantity(quantity)) {
			BringgLog.error(logTag, "applyQuantity invalid qty change, qty=$quantity, item=$memoryItem")
			callback.onResult(InventoryQtyChangeResult.Error(InventoryQtyChangeResult.ErrorCode.INVALID_QUANTITY, memoryItem))
		} else {
			// Captured before the change. Example: if pricingOnRejection is 10 before and 15
			// after, the task gets +10 here, and applyRejectedItems then subtracts 15, so the net
			// change is -5. With no rejected quantity left, only the +10 applies, which restores
			// the earlier subtraction.
			val originalPrice = memoryItem.pricingOnRejection
			if (memoryItem.applyQuantity(quantity)) {
				BringgLog.info(LogTag.INVENTORY_QTY_CHANGE, "applyQuantity success, qty=$quantity, original=${memoryItem.originalQuantity}, " +
						"accepted=${memoryItem.currentQuantity}, rejected=${memoryItem.rejectedQuantity}, item=$memoryItem")
				addToTaskPricing(itemTask, originalPrice)

				// The rejection path hands persistence and notification to applyRejectedItems,
				// while the accept path below does them inline.
				if (memoryItem.rejectedQuantity > 0) {
					replacer.onItemRejected(memoryItem)
					// The waypoint-level overload with a null third argument is used for the
					// rejection path, and the single-item overload for the accept path.
					inventoryApi.updateInventoryQuantities(memoryItem.wayPointId, listOf(memoryItem), null)
					applyRejectedItems(listOf(memoryItem))
					// A Replacement result gives the caller the replacer so it can offer a
					// substitute for the rejected quantity.
					if (replacer.isReplaceable(memoryItem)) {
						callback.onResult(InventoryQtyChangeResult.Replacement(replacer, memoryItem))
					} else {
						callback.onResult(InventoryQtyChangeResult.Success(memoryItem))
					}
				} else {
					onInventoryChanged(listOf(memoryItem))
					inventoryApi.updateInventoryQuantities(memoryItem)
					notifyInventoryChanged(itemTask)
					callback.onResult(InventoryQtyChangeResult.Success(memoryItem))
				}
			} else {
				BringgLog.error(logTag, "applyQuantity no qty change, qty=$quantity, item=$memoryItem")
				callback.onResult(InventoryQtyChangeResult.Error(InventoryQtyChangeResult.ErrorCode.NO_CHANGES_FOUND, memoryItem))
			}
		}
	}

	/**
	 * Accepts targetQuantity for waypoint items that still differ from it. The mandatory-action
	 * check is asynchronous, so every update happens inside the callback, after this method may
	 * already have returned.
	 */
	private fun applyItemsToWaypoint(items: Collection<InventoryItem>, waypointId: Long) {
		val updatedItems = mutableListOf<InventoryItem>()
		
		// Items already at target are left out. If none remain, the method returns before the
		// action provider is asked anything.
		val itemsWithPendingQty = items.filter { it.currentQuantity != it.targetQuantity }
		if (itemsWithPendingQty.isEmpty()) {
			BringgLog.info(logTag, "all items are already fully applied")
			return
		}

		actionProvider.getRemainingMandatoryInventoryActions(itemsWithPendingQty, object : ResultCallback<Map<Inventory, Collection<InventoryActionItem>>> {
			override fun onResult(result: Map<Inventory, Collection<InventoryActionItem>>) {
				for (item in itemsWithPendingQty) {
					val inventoryActions = result[item]
					// An item is blocked only when its entry exists and is not empty; blocked
					// items are logged and keep their current quantity.
					if (inventoryActions != null && inventoryActions.isNotEmpty()) {
						BringgLog.error(logTag, "can't update qty - item $item has remaining mandatory actions=$inventoryActions")
						continue
					}

					item.setQuantity(item.targetQuantity)
					updatedItems.add(item)
				}

				if (updatedItems.isEmpty()) {
					return
				}

				onInventoryChanged(updatedItems)
				inventoryApi.updateInventoryQuantities(waypointId, updatedItems, null)
				// The task is taken from the first pending item; after the server update, only
				// that task's listeners are notified.
				val itemTask = taskProvider.getTaskById(itemsWithPendingQty.first().taskId)

				if (itemTask == null) {
					BringgLog.error(logTag, "applyScanAny: can't find local task for waypointId=$waypointId, items=${items.size}")
					return
				}
				notifyInventoryChanged(itemTask)
			}
		})
	}

	/**
	 * Marks the item as scanned, may upgrade its COC type, and moves its quantity forward. It
	 * returns true and sends the item's quantities to the server only when something changed; a
	 * first scan always counts as a change.
	 */
	private fun applyScanToItem(item: InventoryItem, isManualScan: Boolean, quantityOverrideByApp: Int? = null): Boolean {
		// Read before setAsScanned, so the first scan of an item counts as a change on its own.
		var hasChanges = !item.wasScanned()
		item.setAsScanned()

		val itemCOCType = item.getCOCType()
		if (itemCOCType != null && itemCOCType == InventoryItem.COC_WEAK) {
			//if item's currentQty < originalQty, auto scan can't determine COC type
			if (isManualScan == false && item.currentQuantity >= item.originalQuantity) {
				// Only pending items are upgraded to strong. A non-pending item is set to weak
				// again, but the database write still happens and the change still counts.
				val newCocType = if (item.isPending) InventoryItem.COC_STRONG else InventoryItem.COC_WEAK
				item.setCocType(newCocType)
				db.updateInventoryCOCType(item, newCocType)
				hasChanges = true
			}
		}

		// An app-supplied quantity always wins and always counts as a change, even when it equals
		// the current quantity.
		if (quantityOverrideByApp != null) {
			item.setQuantity(quantityOverrideByApp)
			hasChanges = true
		} else if (item.hasRemainingQty()) {
			val configuration = configProvider.configuration
			// Example with targetQuantity 5 and currentQuantity 2: a unique scan code jumps
			// straight to 5, while a non-unique one steps to 3, one unit per scan.
			if (configuration.isScanCodeUnique) {
				item.setQuantity(item.targetQuantity)
			} else {
				item.setQuantity(item.currentQuantity + 1)
			}

			hasChanges = true
		}

		// No change means no server call; the false return lets onItemScanned skip persistence and
		// notifications.
		if (hasChanges) {
			inventoryApi.updateInventoryQuantities(item)
			return true
		} else {
			BringgLog.warn(logTag, "scanned inventory, has no changes item=$item")
			return false
		}
	}

	/**
	 * Finds the drop-off copy of a pending pickup item. It searches waypoints that are not done
	 * and differ from the pickup's own, and takes the first non-pending item whose identity fields
	 * all match.
	 */
	private fun findDropOffItem(task: Task?, pickupItem: InventoryItem): InventoryItem? {
		return if (task == null || !pickupItem.isPending) {
			null
		} else {
			// Waypoints are scanned in task order, so when more than one candidate matches, the
			// earliest waypoint wins.
			task.wayPoints
					.filterNot { it.isDone }
					.filter { it.id != pickupItem.wayPointId }
					.forEach {
						// Matching originalQuantity against the pickup's targetQuantity as well
						// lets a drop-off that an earlier partial rejection already reduced (its
						// originalQuantity was set to the pickup target) still be found.
						val matchingItem = it.flattenedInventoryList.firstOrNull { waypointInventoryItem ->
							!waypointInventoryItem.isPending &&
									waypointInventoryItem.inventoryId == pickupItem.inventoryId &&
									waypointInventoryItem.groupUUID == pickupItem.groupUUID &&
									waypointInventoryItem.scanString == pickupItem.scanString &&
									waypointInventoryItem.subItemsCount == pickupItem.subItemsCount &&
									waypointInventoryItem.sku == pickupItem.sku &&
									waypointInventoryItem.externalId == pickupItem.externalId &&
									(waypointInventoryItem.originalQuantity == pickupItem.originalQuantity ||
											waypointInventoryItem.originalQuantity == pickupItem.targetQuantity)
						}

						if (matchingItem != null) {
							// forEach is inline, so this return leaves findDropOffItem itself with
							// the first match, not just the lambda.
							return matchingItem
						}
					}

			null
		}
	}

	/**
	 * Notifies only the listeners registered through registerInventoryChangedListener, and only
	 * for the one task given.
	 */
	private fun notifyInventoryChanged(task: Task) {
		inventoryChangedListeners.forEach { it.onInventoryChanged(task) }
	}

	/**
	 * Validates shift, task and waypoint before delegating; each missing piece returns its own
	 * FinishInventoryEditingResult error.
	 */
	override fun finishInventoryEditing(taskId: Long, wayPointId: Long, callback: ResultCallback<FinishInventoryEditingResult>) {
		if (!shiftStateProvider.isOnShift()) {
			BringgLog.error(logTag, "error completing waypoint inventory - user is not on shift, taskId=$taskId, wayPointId=$wayPointId")
			callback.onResult(FinishInventoryEditingResult.Error(FinishInventoryEditingResult.ErrorCode.NOT_ONLINE))
			return
		}

		val task = taskProvider.getTaskById(taskId)
		if (task == null) {
			BringgLog.error(logTag, "error completing waypoint inventory - task not found locally, taskId=$taskId, wayPointId=$wayPointId")
			callback.onResult(FinishInventoryEditingResult.Error(FinishInventoryEditingResult.ErrorCode.TASK_NOT_FOUND))
			return
		}

		val waypoint = task.getWayPointById(wayPointId)
		if (waypoint == null) {
			BringgLog.error(logTag, "error completing waypoint inventory - waypoint not found locally, task=$task, wayPointId=$wayPointId")
			callback.onResult(FinishInventoryEditingResult.Error(FinishInventoryEditingResult.ErrorCode.WAYPOINT_NOT_FOUND))
			return
		}

		//if everything was replaced and entire inventory was rejected, no inventory remains
		val waypointInventory = waypoint.flattenedInventoryList
		// An empty flattened inventory gets NO_INVENTORY instead of being treated as trivially
		// complete.
		if (waypointInventory.isEmpty()) {
			BringgLog.error(logTag, "error completing waypoint inventory - waypoint has no inventory items, task=$task, waypoint=$waypoint")
			callback.onResult(FinishInventoryEditingResult.Error(FinishInventoryEditingResult.ErrorCode.NO_INVENTORY))
			return
		}

		finishInventoryEditing(waypoint, waypointInventory, callback)
	}

	/**
	 * Decides whether a waypoint's inventory can be closed. Completion is blocked by remaining
	 * mandatory actions, then by nothing applied at all, then by must-approve items still open,
	 * and only then does it report Success.
	 */
	internal fun finishInventoryEditing(
			waypoint: evlaria.models.Waypoint,
			waypointInventory: Collection<InventoryItem>,
			callback: ResultCallback<FinishInventoryEditingResult>) {
		var hasAppliedItems = false
		val inventoryItems = mutableListOf<InventoryItem>()
		val remainingPendingItems = mutableListOf<InventoryItem>()
		// Holds the last scanned item in iteration order; only whether it is null matters for the
		// scan-any rule below.
		var originallyScannedItem: InventoryItem? = null

		for (item in waypointInventory) {
			// Items with zero or negative original quantity are ignored for every decision below.
			if (item.originalQuantity <= 0) {
				continue
			}

			if (item.wasScanned()) {
				originallyScannedItem = item
			}

			if (item.hasAnyAppliedQty()) {
				hasAppliedItems = true
			}

			// Rejected items still count toward hasAppliedItems above, but they are not checked
			// for actions or remaining quantity.
			if (item.isDropOffInventoryRejectedByPickupItem || item.isFullyRejected) {
				continue
			}

			inventoryItems.add(item)

			// An item is left pending if either the waypoint or the item itself requires approval
			// while quantity is still unaccepted.
			var mustApproveItemWithQtyToUpdate = waypoint.isMustApproveInventory || item.mustApprove()
			if (mustApproveItemWithQtyToUpdate && item.hasRemainingQty()) {
				remainingPendingItems.add(item)
			}
		}

		// Answered through a callback, so the result for the caller may arrive later than this
		// method's return.
		actionProvider.getRemainingMandatoryInventoryActions(inventoryItems, object : ResultCallback<Map<Inventory, Collection<InventoryActionItem>>> {
			override fun onResult(remainingActions: Map<Inventory, Collection<InventoryActionItem>>) {
				// Any entry in the map blocks completion, and the whole map goes back to the
				// caller.
				if (remainingActions.isNotEmpty()) {
					BringgLog.error(logTag, "error completing waypoint inventory - required inventory actions left, waypoint=$waypoint, remainingActions=$remainingActions")
					callback.onResult(FinishInventoryEditingResult.RequiredActions(remainingActions))
					return
				}

				// With scan-any allowed, one scanned item is enough to accept every item at the
				// waypoint and clear the pending list.
				if (configProvider.configuration.allowScanAny() && originallyScannedItem != null) {
					BringgLog.info(logTag, "applying scan any config - all items will be applied, originallyScannedItem=$originallyScannedItem")
					applyScanAny(waypoint.id)
					remainingPendingItems.clear()
					hasAppliedItems = true
				}
				
				// Bulk-accepts only items that do not require approval themselves. The pending
				// list is still cleared, so those items no longer block Success.
				if (!waypoint.isMustApproveInventory) {
					BringgLog.info(logTag, "applying mass inventory qty change - all items will be applied since waypoint isn't must approve")
					applyItemsToWaypoint(inventoryItems.filter { !it.mustApprove() }, waypoint.id)
					remainingPendingItems.clear()
					hasAppliedItems = true
				}

				// Reached only when nothing was applied and neither bulk path ran; every collected
				// item is returned as remaining.
				if (!hasAppliedItems) {
					BringgLog.error(logTag, "error completing waypoint inventory - no inventory was applied, inventoryItems=$inventoryItems")
					callback.onResult(FinishInventoryEditingResult.RemainingItems(inventoryItems))
					return
				}

				if (remainingPendingItems.isNotEmpty()) {
					BringgLog.error(logTag, "error completing waypoint inventory - remaining inventory items found, remainingItems=$remainingPendingItems")
					callback.onResult(FinishInventoryEditingResult.RemainingItems(remainingPendingItems))
					return
				}

				BringgLog.info(logTag, "waypoint inventory editing done, waypoint=$waypoint")
				callback.onResult(FinishInventoryEditingResult.Success(listOf(waypoint)))
			}
		})
	}

	/**
	 * Finishes rejected items: it resolves their task and waypoint, fixes drop-off counterparts,
	 * sums rejection prices per task, then persists the items and runs onTaskInventoryChanged for
	 * each task found.
	 */
	private fun applyRejectedItems(rejectedItems: Collection<InventoryItem>) {
		val taskCache = HashMap<Long, Task>()
		val waypointCache = HashMap<Long, Waypoint>(rejectedItems.size)
		val waypointToItemsMap = HashMap<Long, MutableCollection<InventoryItem>>()
		val priceSubtractedForTasks = HashMap<Task, BigDecimal>()
		val updatedItems = LinkedHashSet<InventoryItem>(rejectedItems.size) //use linked hash set to preserve insertion order

		for (item in rejectedItems) {
			val taskId = item.taskId
			val waypointId = item.wayPointId

			// Items whose task or waypoint cannot be found are skipped completely: no pricing, no
			// persistence and no task callback.
			var task = taskCache[taskId]
			if (task == null) {
				task = taskProvider.getTaskById(taskId)
			}

			if (task == null) {
				BringgLog.error(logTag, "reject inventory can't find task in memory for inventory=$item")
				continue
			}
			taskCache[task.id] = task

			var waypoint = waypointCache[waypointId]
			if (waypoint == null) {
				waypoint = task.getWayPointById(waypointId)
			}

			if (waypoint == null) {
				BringgLog.error(logTag, "reject inventory can't find waypoint in memory for inventory=$item, task=$task")
				continue
			}

			updatedItems.add(item)
			// Cached only after a successful lookup, so a missing waypoint is looked up again for
			// every item that refers to it.
			waypointCache[waypointId] = waypoint

			var waypointItems = waypointToItemsMap[waypointId]
			if (waypointItems == null) {
				waypointItems = HashSet(rejectedItems.size)
			}

			waypointItems.add(item)
			waypointToItemsMap[waypointId] = waypointItems

			// Repeats the drop-off propagation for pending items, so callers that skip
			// applyRejection, such as applyQuantityChange, still update the drop-off side.
			if (item.isPending) {
				val dropOffItem = findDropOffItem(task, item)
				if (dropOffItem == null) {
					BringgLog.error(logTag, "updateDropOffQuantity can't find drop-off item for pickup rejection, pickup item=$item")
				} else {
					if (item.isFullyRejected) {
						dropOffItem.markAsRejectedDropOffInventory()
					} else {
						dropOffItem.originalQuantity = item.targetQuantity
					}

					updatedItems.add(dropOffItem)
				}
			}

			if (task.hasPricing()) {
				val pricingOnRejection = item.pricingOnRejection
				// BigDecimal equality also compares scale, so a value like 0.00 passes this check;
				// adding it leaves the sum unchanged.
				if (pricingOnRejection != BigDecimal.ZERO) {
					val currentRejectedSum = priceSubtractedForTasks[task] ?: BigDecimal.ZERO
					val newRejectedSum = currentRejectedSum.add(pricingOnRejection)
					priceSubtractedForTasks[task] = newRejectedSum
				}
			}

		}

		// A single pricing update per task, with the summed amount. Example: two rejected items at
		// 4 and 6 on one task lower its total and left-to-be-paid by 10 in one call.
		for ((task, priceSubtracted) in priceSubtractedForTasks) {
			updateTaskPricing2(
					task = task,
					newTotalPriceAfterUpdate = task.totalPrice?.subtract(priceSubtracted),
					newLeftToBePaidAfterUpdate = task.leftToBePaid?.subtract(priceSubtracted)
			)
		}

		// Persists the rejected items and any changed drop-off items, in the order they were first
		// met.
		onInventoryChanged(updatedItems)

		// Covers every task that was found, even ones without pricing, so each can be checked for
		// full rejection and possible cancellation.
		for (task in taskCache.values) {
			onTaskInventoryChanged(task)
		}
	}

	/**
	 * Sets the new prices in memory, then writes them to the database and the server and shifts
	 * every cluster task that lists this task by the same difference. The in-memory value keeps
	 * full precision, while stored and sent values are rounded to two decimals, half up.
	 */
	private fun updateTaskPricing2(
			task: Task,
			newTotalPriceAfterUpdate: BigDecimal?,
			newLeftToBePaidAfterUpdate: BigDecimal?
	) {
		// Computed as current minus new, before setNewPrice overwrites the current values; a null
		// current value gives a null difference.
		val totalPriceDiff = task.totalPrice?.subtract(newTotalPriceAfterUpdate)
		val leftToBePaidDiff = task.leftToBePaid?.subtract(newLeftToBePaidAfterUpdate)

		BringgLog.info(logTag, "updateTaskPricing(): currentPrice=[${task.totalPrice}], newPrice=[${newTotalPriceAfterUpdate}], totalPriceDiff=[${totalPriceDiff}], " +
				"currentLeftToBePaid=[${task.leftToBePaid}], newLeftToBePaid=[$newLeftToBePaidAfterUpdate], leftToBePaidDiff=[$leftToBePaidDiff]")

		//update in memory
		task.setNewPrice(newTotalPriceAfterUpdate, task.deliveryPrice, newLeftToBePaidAfterUpdate)


		// Only the in-memory update happens when the new total is null; the database, server and
		// cluster updates are all skipped.
		if (newTotalPriceAfterUpdate != null) {
			//update in db
			db.updateTaskPricing(
					task.id,
					newTotalPriceAfterUpdate.setScale(2, RoundingMode.HALF_UP).toDouble(),
					task.deliveryPrice?.setScale(2, RoundingMode.HALF_UP)?.toDouble(),
					newLeftToBePaidAfterUpdate?.setScale(2, RoundingMode.HALF_UP)?.toDouble()
			)

			//update on server (no callback)
			taskApi.updatePricing(
					task.id,
					newTotalPriceAfterUpdate.setScale(2, RoundingMode.HALF_UP).toDouble(),
					task.deliveryPrice?.setScale(2, RoundingMode.HALF_UP)?.toDouble(),
					newLeftToBePaidAfterUpdate?.setScale(2, RoundingMode.HALF_UP)?.toDouble()
			)

			// Cluster tasks are changed in memory only, not written to the database or sent to the
			// server here.
			taskProvider.taskList
					.filterTo(ArrayList()) {
						it?.clusterArea?.taskIds?.contains(task.id) == true
					}
					.forEach {
						// Subtracting the difference moves cluster prices the same way. Example: a
						// task going from 100 to 105 has a difference of -5, so a cluster task at
						// 200 becomes 205.
						val clusterTaskNewPriceAfterUpdate = it.totalPrice?.subtract(totalPriceDiff)
						val clusterTaskDeliveryPrice = it.deliveryPrice
						val clusterTaskNewLeftToBePaidAfterUpdate = it.leftToBePaid?.subtract(leftToBePaidDiff)
						it.setNewPrice(clusterTaskNewPriceAfterUpdate, clusterTaskDeliveryPrice, clusterTaskNewLeftToBePaidAfterUpdate)
					}
		}
	}

	/**
	 * Applies a server scan response. A scan that generated its item swaps the temporary local
	 * item for the returned one; any other scan merges the response into the existing memory item.
	 */
	override fun handleInventoryScanResponse(scan: Scan, item: InventoryItem) {
		if (!shiftStateProvider.isOnShift()) {
			BringgLog.error(logTag, "on item scanned inventoryId=${item.id}, scan=$scan user not on shift")
			return
		}

		val taskId: Long = scan.taskId
		val waypointId: Long = scan.waypointId
		val taskInventoryId: Long = scan.taskInventoryId

		val task = taskProvider.getTaskById(taskId)
		val originallyScanned = scan.isGenerateInventoryScan //originally, before align with backend

		// Every step uses the ids from the scan, not from the returned item, so the temporary item
		// is what gets removed.
		if (originallyScanned) {
			task?.removeInventoryById(waypointId, taskInventoryId) //found in actual task in memory
			//inventory was generated (and saved in db&memory) in dispatcher scan
			task?.assignInventory(item) //new inventory item with original qty returned in response => valid item under task to be rendered
			inventoryMemoryStorage.remove(taskInventoryId) //the original temporary item not used in memory anymore
			db.removeInventory(taskId, waypointId, taskInventoryId) //and replaced by the current item
			db.addInventory(item)

			onInventoryChanged(listOf(item))
			BringgLog.info(LogTag.INVENTORY_SCAN, "applied scan=$scan replaced temporary item with id [$taskInventoryId] to item=$item")
		} else {
			//found in actual task in memory
			val memoryItem = inventoryMemoryStorage.getInventoryById(item.id)
			if (memoryItem == null) {
				BringgLog.error(logTag, "onItemScanned, can't find local item for scan=$scan")
				return
			}

			val hasChanges = memoryItem.updateFrom(item)
			if (hasChanges) {
				onInventoryChanged(listOf(memoryItem))
			}

			BringgLog.info(LogTag.INVENTORY_SCAN, "applied scan=$scan to item=$memoryItem")
		}

		// The item changes above are already persisted before the missing task is noticed; only
		// the listener notification is skipped.
		if (task == null) {
			BringgLog.error(logTag, "onItemScanned, can't find local task for scan=$scan")
			return
		}

		notifyInventoryChanged(task)
	}

	/**
	 * The shift check runs on the calling thread and returns a LiveData already holding an error.
	 * Everything else runs on the computation executor and is published with postValue.
	 */
	override fun incrementCurrentQuantity(inventoryId: Long): LiveData<InventoryIncrementQtyResult> {
		if (!shiftStateProvider.isOnShift()) {
			BringgLog.error(logTag, "increaseCurrentQuantity error - user not on shift, inventoryId=$inventoryId")
			return MutableLiveData(InventoryIncrementQtyResult.Error(InventoryIncrementQtyResult.ErrorCode.NOT_ONLINE))
		}

		val result = MutableLiveData<InventoryIncrementQtyResult>()
		executors.computation().execute {
			val inventoryItem = inventoryMemoryStorage.getInventoryById(inventoryId)
			if (inventoryItem == null) {
				BringgLog.error(logTag, "increaseCurrentQuantity error - item not found, inventoryId=$inventoryId")
				result.postValue(InventoryIncrementQtyResult.Error(InventoryIncrementQtyResult.ErrorCode.ITEM_NOT_FOUND))
			} else {
				val task = taskProvider.getTaskById(inventoryItem.taskId)
				if (task == null) {
					BringgLog.error(logTag, "increaseCurrentQuantity error - task not found, inventoryItem=$inventoryItem")
					result.postValue(InventoryIncrementQtyResult.Error(InventoryIncrementQtyResult.ErrorCode.TASK_NOT_FOUND))
				} else {
					// A fully applied item is not incremented; the result is ItemFullyApplied
					// rather than an error code.
					if (inventoryItem.isFullyApplied) {
						BringgLog.error(logTag, "increaseCurrentQuantity error - item already applied, inventoryItem=$inventoryItem")
						result.postValue(InventoryIncrementQtyResult.ItemFullyApplied(inventoryItem))
					} else {
						// Steps up by exactly one unit with no isValidQuantity check;
						// isFullyApplied above is the only bound.
						inventoryItem.setQuantity(inventoryItem.currentQuantity + 1)
						inventoryApi.updateInventoryQuantities(inventoryItem)
						onInventoryChanged(listOf(inventoryItem))
						notifyInventoryChanged(task)
						result.postValue(InventoryIncrementQtyResult.Success(inventoryItem))
					}
				}
			}
		}

		return result
	}

	/**
	 * Persists changed items and copies each change into matching items of cluster tasks. Only
	 * cluster tasks with a real change are notified here, which is why callers notify the item's
	 * own task separately.
	 */
	fun onInventoryChanged(items: Collection<InventoryItem>) {
		val changedTasks: MutableSet<Task> = LinkedHashSet()
		// Built once per call instead of once per item; the filter guarantees the non-null
		// assertion on clusterArea below.
		val cluster_relevantWayPointInventories = taskProvider.taskList
				.filterTo(ArrayList()) {
					it.clusterArea != null
				}

		for (item in items) {
			inventoryMemoryStorage.update(item) //don't rely only on actual task for updating memory storage (cluster items not included)

			for (clusterTask in cluster_relevantWayPointInventories) {
				// A cluster waypoint copy with the same id is updated and written back to memory
				// storage, and only an actual change marks its task for notification.
				for (clusterWayPoint in clusterTask.clusterArea!!.wayPoints) {
					val clusterInventoryItem = clusterWayPoint.getInventoryById(item.id)
					if (clusterInventoryItem != null) {
						val hasChanges = clusterInventoryItem.updateFrom(item)
						if (hasChanges) {
							inventoryMemoryStorage.update(clusterInventoryItem)
							BringgLog.info(LogTag.INVENTORY_QTY_CHANGE, "updated cluster inventory from item=$item, " +
									"clusterItem=$clusterInventoryItem")
							changedTasks.add(clusterTask)
						}
					}
				}

				// Task-level copies are updated too, but they do not decide whether the task is
				// notified.
				val localItemInTask = clusterTask.getInventoryById(item.id)
				if (localItemInTask != null) {
					localItemInTask.updateFrom(item)
				}
			}
		}

		// Only the passed items are written to the database; cluster copies changed above stay in
		// memory.
		db.updateInventoryItems(items)

		// Runs after the database write, so listeners see the stored state.
		changedTasks.forEach { notifyInventoryChanged(it) }
	}

	/**
	 * Entry point for a local scan with no quantity override; an unchanged scan ends here without
	 * persistence or notification.
	 */
	override fun onItemScanned(item: InventoryItem, isManualScan: Boolean) {
		val hasChanges = applyScanToItem(item, isManualScan)
		if (!hasChanges) {
			return
		}

		BringgLog.info(LogTag.INVENTORY_SCAN, "updated scanned inventory, updated item=$item")
		onInventoryChanged(listOf(item))
		var task = taskProvider.getTaskById(item.taskId)
		if (task == null) {
			BringgLog.error(logTag, "increase scanned item qty - can't find local task for item=$item")
			return
		}

		notifyInventoryChanged(task)
	}

	/**
	 * Requests cancellation once every item at the current waypoint is rejected and the replacer
	 * has nothing pending for that waypoint. Notification and the task write below run either way.
	 */
	override fun onTaskInventoryChanged(task: Task) {
		if (task.allWaypointInventoryRejected(task.currentWayPointId) &&
				!replacer.hasPendingWaypointItems(task.currentWayPointId)) {
			BringgLog.info(LogTag.TASK_CANCEL, "calling task cancel after all inventory items have been rejected, " +
					"taskId=${task.id}, currentWayPointId=${task.currentWayPointId}")
			taskActions.cancelTask(task.id, 6L, "all inventory items were rejected")
		}

		notifyInventoryChanged(task)
		db.updateTask(task)
	}

	/**
	 * Listeners are kept for the executor's lifetime and receive every notifyInventoryChanged call
	 * for any task.
	 */
	fun registerInventoryChangedListener(listener: TaskInventoryChangedListener) {
		inventoryChangedListeners.add(listener)
	}

	/**
	 * Passes through applyQuantity with zero, so the shift check and quantity validation apply,
	 * and a change follows the rejection path in applyQuantityChange.
	 */
	override fun rejectAllQuantity(inventoryId: Long, callback: ResultCallback<InventoryQtyChangeResult>) {
		applyQuantity(inventoryId, 0, callback)
	}

	/**
	 * Merges builder fields into the memory item and reports Unchanged when nothing differs.
	 * Otherwise it sends the details to the server, shifts task pricing by the item's cost change,
	 * persists the item and notifies.
	 */
	override fun updateInventory(inventoryBuilder: InventoryBuilder): LiveData<UpdateInventoryResult> {
		if (!shiftStateProvider.isOnShift()) {
			return MutableLiveData(UpdateInventoryResult.Error(UpdateInventoryResult.ErrorCode.NOT_ONLINE))
		}

		val localTask = taskProvider.getTaskById(inventoryBuilder.taskId)
		val localItem = inventoryMemoryStorage.getInventoryById(inventoryBuilder.id)
		return if (localItem == null || localTask == null) {
			BringgLog.error(logTag, "updateInventory: can't find inventory id[$inventoryBuilder.id] in memory")
			MutableLiveData(UpdateInventoryResult.Error(UpdateInventoryResult.ErrorCode.INVENTORY_NOT_FOUND))
		} else {
			// Captured before updateFields so the cost difference can be measured afterwards.
			val oldPrice: BigDecimal = localItem.cost

			var hasChanges = localItem.updateFields(inventoryBuilder.build())
			val updatedOriginalQuantity = inventoryBuilder.originalQuantity
			if (updatedOriginalQuantity != null) {
				// The setter is called first so it always runs; if hasChanges came first, a true
				// value would skip it through short-circuiting.
				hasChanges = localItem.setOriginalQuantityExcludingSubInventories(updatedOriginalQuantity) || hasChanges
			}

			if (!hasChanges) {
				val message = "updateInventory: local inventory was not updated (changes not detected). inventory = [$inventoryBuilder]"
				BringgLog.info(logTag, message)
				return MutableLiveData(UpdateInventoryResult.Unchanged(localItem))
			}

			inventoryApi.updateInventoryDetails(inventoryBuilder)

			if (inventoryBuilder.price != null && localTask.hasPricing()) {
				// Example: cost going from 12 to 15 gives a difference of 3, so the total and
				// left-to-be-paid each rise by 3; a zero difference skips the pricing update.
				val priceDiff = localItem.cost - oldPrice
				if (priceDiff.compareTo(BigDecimal.ZERO) != 0) {
					updateTaskPricing2(
							task = localTask,
							newTotalPriceAfterUpdate = localTask.totalPrice?.add(priceDiff),
							newLeftToBePaidAfterUpdate = localTask.leftToBePaid?.add(priceDiff)
					)
				}
			}

			onInventoryChanged(listOf(localItem))
			notifyInventoryChanged(localTask)
			MutableLiveData(UpdateInventoryResult.Updated(localItem))
		}
	}

	/**
	 * Adds the item to the task locally first, then asks the server to create it. The returned
	 * LiveData first holds LocalInventoryCreated and is later posted either the remote item or
	 * REMOTE_ERROR.
	 */
	override fun createInventory(inventoryBuilder: InventoryBuilder): LiveData<CreateInventoryResult> {
		val result: MutableLiveData<CreateInventoryResult> = MutableLiveData()

		if (!shiftStateProvider.isOnShift()) {
			// setValue is used before any asynchronous work, so these early results must be
			// produced on the main thread.
			result.value = CreateInventoryResult.Error(CreateInventoryResult.ErrorCode.NOT_ONLINE)
			BringgLog.error(logTag, "createInventory: user not on shift")
			return result
		}

		val task = taskProvider.getTaskById(inventoryBuilder.taskId)
		if (task == null) {
			result.value = CreateInventoryResult.Error(CreateInventoryResult.ErrorCode.TASK_NOT_FOUND)
			BringgLog.error(logTag, "createInventory: task not found. id = [${inventoryBuilder.taskId}]")
			return result
		}

		val waypoint = task.getWayPointById(inventoryBuilder.waypointId)
		if (waypoint == null) {
			result.value = CreateInventoryResult.Error(CreateInventoryResult.ErrorCode.WAYPOINT_NOT_FOUND)
			BringgLog.error(logTag, "createInventory: waypoint not found. id = [${inventoryBuilder.waypointId}]")
			return result
		}

		val inventoryItem = inventoryBuilder.build()
		// The local item is attached under the builder's id until the server response replaces it.
		task.assignInventory(inventoryItem)
		if (task.hasPricing() && inventoryItem.hasPrice()) {
			//add the price of novel item to the task
			updateTaskPricing2(
					task = task,
					newTotalPriceAfterUpdate = task.totalPrice?.add(inventoryItem.cost),
					newLeftToBePaidAfterUpdate = task.leftToBePaid?.add(inventoryItem.cost)
			)
		}

		// Published before the server request so the UI can show the new item right away.
		result.value = CreateInventoryResult.LocalInventoryCreated(inventoryItem)

		inventoryApi.createInventory(inventoryItem, object : ResultCallback<InventoryItem?> {
			override fun onResult(remoteInventoryItem: InventoryItem?) {
				// On failure, the locally created item stays attached to the task.
				if (remoteInventoryItem == null) {
					result.postValue(CreateInventoryResult.Error(CreateInventoryResult.ErrorCode.REMOTE_ERROR))
				} else {
					onCreateInventoryRemoteResponse(inventoryItem, remoteInventoryItem)
					result.postValue(CreateInventoryResult.RemoteInventoryCreated(remoteInventoryItem))
				}
			}
		})

		// Called once the request is issued; the code does not wait for the server response.
		onTaskInventoryChanged(task)
		return result
	}

	/**
	 * Swaps the local item for the server's version. Local edits made since creation are copied
	 * onto it first, and any differing quantities and a scan are sent back.
	 */
	private fun onCreateInventoryRemoteResponse(localItem: InventoryItem, remoteInventory: InventoryItem) {
		val remoteTask = taskProvider.getTaskById(remoteInventory.taskId)
		if (remoteTask != null) {
			// The merge goes from local to remote, so quantities set on the local item survive the
			// swap.
			val hasChanges = remoteInventory.updateFrom(localItem)
			if (hasChanges) {
				inventoryApi.updateInventoryQuantities(remoteInventory) //not updating creation price though (its on server already)
			}

			// Re-sends the scan under the new server id, since it was recorded against the local
			// item.
			if (remoteInventory.wasScanned()) {
				scanApi.assignScan(
						remoteInventory.taskId,
						remoteInventory.wayPointId,
						remoteInventory.id,
						remoteInventory.scanString,
						true)
			}

			// Removal uses the local item's waypoint and id, and the remote item is then attached;
			// nothing happens if the remote task cannot be found.
			remoteTask.removeInventoryById(localItem.wayPointId, localItem.id)
			remoteTask.assignInventory(remoteInventory)
			onTaskInventoryChanged(remoteTask)
		}
	}
}
