/*
 * Shows a task's inventory as RecyclerView rows in two sections, drop-off and pickup, under sticky
 * headers. Data comes in through setInventoryItems, either directly or from the filter. It is
 * split by isPending into section order and counted, then setItems swaps it into the backing list,
 * dispatching a DiffUtil diff or a full refresh. Scan, edit and rejection updates find the
 * affected row by id and notify only that position or remove it. The list, sectionCounts,
 * hasImages and query are shared state: regrouping rewrites them, and binding rows and headers
 * reads them.
 */
package com.galvoria.client.ui.adapters.inventory

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.DiffUtil
import app.scan.MultiActionClickListener
import com.galvoria.client.R
import com.galvoria.client.content.ContentManager
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ListItemInventoryItemBinding
import com.galvoria.client.databinding.ListItemInventoryItemEditModeBinding
import com.galvoria.client.databinding.ListItemInventoryItemHeaderBinding
import com.galvoria.client.databinding.ListItemInventoryPackageBinding
import com.galvoria.client.databinding.TaskInventoryItemLayoutCompactBinding
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.adapters.SelectionAdapter
import com.galvoria.client.ui.adapters.inventory.InventoryListItem.DataListItem
import com.galvoria.client.ui.inventory.actions.InventoryActionsContract
import com.galvoria.client.ui.inventory.actions.InventoryActionsView
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.setText
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import evlaria.content.ResultCallback
import evlaria.models.Inventory
import evlaria.models.InventoryItem
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import evlaria.util.annotations.Mockable
import java.util.LinkedList

/**
 * A selection-aware adapter that also acts as a Filterable source and a sticky-header adapter.
 * View holders receive the callback, binder and config provider when they are created.
 */
@Mockable
class TaskInventoryRecyclerAdapter(
    private val configProvider: ConfigProvider,
    private val contentManager: ContentManager,
    private val binder: InventoryViewBinder,
    callback: TaskInventoryAdapterInteractionListener,
) : SelectionAdapter<TaskInventoryViewHolder>(), Filterable, StickyRecyclerHeadersAdapter<InventoryHeaderViewHolder> {

    /**
     * View type and section constants. The section numbers also serve as sticky header ids, so
     * equal values mean a shared header.
     */
    companion object {
        const val TAG = "TaskInventoryRecyclerAdapter"
        const val TYPE_INVENTORY = 1
        const val TYPE_PACKAGE = 2
        const val TYPE_INVENTORY_SELECTED = 4
        const val SECTION_PICKUP = 1
        const val SECTION_DROP_OFF = 2
    }

    /**
     * Reassigning this does not reach holders that already exist, because each holder receives the
     * callback when it is created.
     */
    var callback = callback
    /**
     * Stays null until the filter publishes results and is never reset after that. From then on
     * every setItems call takes the notifyDataSetChanged path instead of diffing.
     */
    private var query: String? = null
    var inCompactMode = false
    /**
     * Recomputed on each regroup. It is true if any item in the latest input has an image, and it
     * is passed to every full-size row bind.
     */
    private var hasImages = false

    /**
     * Maps a section to its row count, for header text. A section with no rows has no entry.
     * onItemUpdated decrements a count when it removes a row, but moving rows never changes a
     * count.
     */
    private var sectionCounts = HashMap<Int, Int>()

    /**
     * Backs every adapter position. It is mutated in place, so InventoryDiffCallback can hold the
     * same list object.
     */
    private var items: ArrayList<InventoryListItem> = arrayListOf()
    /**
     * Fixed at construction with one header per section, each holding its string resource.
     */
    private val headers = HashMap<Int, InventoryListItem.Header>()

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android runs this on a background thread. It only asks the callback for the matching
             * inventories.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                filterResults.values = callback.getFilteredInventories(constraint)
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Set before the items are replaced, so setItems sees a non-null query and does a
                // full refresh.
                query = constraint.toString()
                @Suppress("UNCHECKED_CAST")
                setInventoryItems((results?.values ?: emptyList<InventoriesAdapterItem>()) as List<InventoriesAdapterItem>)
            }
        }
    }

    init {
        // Row ids come from each item's id. They must be unique across rows for stable ids and the
        // diff to behave.
        setHasStableIds(true)
        headers[SECTION_DROP_OFF] =
            InventoryListItem.Header(SECTION_DROP_OFF, R.string.inventory_list_header_deliver)
        headers[SECTION_PICKUP] =
            InventoryListItem.Header(SECTION_PICKUP, R.string.inventory_list_header_collect)
    }

    /**
     * Consecutive rows in the same section return the same id and so share one sticky header.
     * Grouping keeps each section contiguous, which makes that work.
     */
    override fun getHeaderId(position: Int) = items[position].sectionPosition.toLong()

    /**
     * Flattens the rows into plain InventoryItems, expanding each package into its InventoryItem
     * members.
     */
    fun getInventoriesItems(): List<InventoryItem> = extractInventoryItems(items)

    val inventoryItems: List<InventoryItem>
        get() = extractInventoryItems(items).map { it }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].id

    /**
     * The package check comes first, so a selected package row still uses the package layout. Only
     * plain item rows switch to the edit layout when selected.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position] is DataListItem.InventoriesPackageListItem -> TYPE_PACKAGE
            position == getSelectedPosition() -> TYPE_INVENTORY_SELECTED
            else -> TYPE_INVENTORY
        }
    }

    fun getTask(item: InventoriesAdapterItem): Task? {
        return contentManager.getTaskById(item.getTaskId())
    }

    /**
     * Despite the name, no header rows are inserted: headers come from the sticky-header
     * callbacks. Not-pending items go first, then pending ones. Example: input [A pending, B not,
     * C pending] gives [B, A, C] with counts {DROP_OFF:1, PICKUP:2}.
     */
    fun groupedByPendingWithHeaders(inventories: List<InventoriesAdapterItem>): List<InventoryListItem> {
        sectionCounts.clear()
        val pending = LinkedList<InventoryListItem>()
        val notPending = LinkedList<InventoryListItem>()
        val inventoriesList = ArrayList<InventoryListItem>(inventories.size)

        // Reset before the loop so the flag reflects only this input.
        hasImages = false
        inventories.forEach { inventory ->
            if (inventory.isPending()) {
                pending.add(mapToInventoryBaseListItem(inventory, SECTION_PICKUP))
            } else {
                notPending.add(mapToInventoryBaseListItem(inventory, SECTION_DROP_OFF))
            }
            if (inventory.hasImage()) {
                hasImages = true
            }
        }
        // An empty section gets no count entry, because the map was cleared above.
        if (notPending.isNotEmpty()) {
            sectionCounts[SECTION_DROP_OFF] = notPending.size
            inventoriesList.addAll(notPending)
        }
        if (pending.isNotEmpty()) {
            sectionCounts[SECTION_PICKUP] = pending.size
            inventoriesList.addAll(pending)
        }
        return inventoriesList
    }

    /**
     * Relies on isPackageItem agreeing with the runtime type, since the cast that follows is
     * unchecked.
     */
    fun mapToInventoryBaseListItem(inventory: InventoriesAdapterItem, section: Int): DataListItem {
        return if (inventory.isPackageItem()) {
            DataListItem.InventoriesPackageListItem(inventory as InventoriesAdapterPackageItem, section)
        } else {
            DataListItem.InventoryItemListItem(inventory as InventoriesAdapterInventoryItem, section)
        }
    }

    /**
     * Searches the flattened items. It matches by id, and for scannable inventories also by scan
     * string, so items sharing an id but not a scan string stay distinct. The first match wins.
     */
    fun findItem(inventoryItem: Inventory): InventoryItem? {
        for (item in getInventoriesItems()) {
            if (inventoryItem.id == item.id) {
                val foundInnerItem = if (!inventoryItem.isScannable()) {
                    true
                } else {
                    inventoryItem.scanString == item.scanString
                }
                if (foundInnerItem) {
                    return item
                }
            }
        }
        return null
    }

    @VisibleForTesting
    fun updateAdapterItem(inventoryItem: Inventory, cocScanType: Int?) {
        var inventoryIndex = -1
        val inventory = findItem(inventoryItem)
        if (inventory != null) {
            inventory.setQuantity(inventoryItem.currentQuantity)
            inventory.setQuantityBeforeChange(inventoryItem.quantityBeforeChange)
            if (inventoryItem.wasScanned()) {
                inventory.setAsScanned()
            }
            if (cocScanType != null && cocScanType == InventoryItem.COC_UNLOAD) {
                inventory.setCocType(cocScanType)
            }
            // Only a top-level InventoryItem row is looked up directly. Any other inventory falls
            // through to the package search below.
            if (inventoryItem is InventoryItem) {
                inventoryIndex = indexOfItem(InventoriesAdapterInventoryItem(inventoryItem))
            }
        }
        // Reached when no direct row was found. The row to refresh is then the package that
        // contains the inventory, if there is one.
        if (inventoryIndex == -1) {
            val packageItem = items
                .filter { it.isInventoryPackage }
                .find { (it as DataListItem.InventoriesPackageListItem).inventoriesPackage.contains(inventoryItem) }

            if (packageItem is DataListItem.InventoriesPackageListItem) {
                inventoryIndex = indexOfItem(packageItem.inventoriesPackage)
            }
        }

        // Stays a no-op when neither a direct row nor a package row was found.
        updatePosition(inventoryIndex)

        if (inventoryItem.hasSubInventory()) {
            for (subInventory in inventoryItem.subInventory) {
                // Sub-inventories get the same COC type, and each one refreshes its own row or
                // package row.
                updateAdapterItem(subInventory, cocScanType)
            }
        }
    }

    private fun extractInventoryItems(list: List<InventoryListItem>): List<InventoryItem> {
        val items = mutableListOf<InventoryItem>()
        list.forEach {
            when (it) {
                is DataListItem.InventoryItemListItem -> {
                    items.add(it.inventoryItem)
                }
                is DataListItem.InventoriesPackageListItem -> {
                    // Package members that are not InventoryItem are dropped.
                    items.addAll(it.inventoriesPackage.inventoryItems.filterIsInstance(InventoryItem::class.java))
                }
            }
        }
        return items
    }

    private fun indexOfItem(item: InventoriesAdapterItem): Int {
        // Compares only getId on data rows, so the first row with that id is returned, or -1 if
        // none.
        return items.indexOfFirst { (it as? DataListItem)?.inventory?.getId() == item.getId() }
    }

    @VisibleForTesting
    fun updatePosition(adapterPosition: Int) {
        if (adapterPosition != -1) {
            // -1 is the not-found marker from indexOfItem and is ignored.
            notifyItemChanged(adapterPosition)
        }
    }

    override fun onBindHeaderViewHolder(holder: InventoryHeaderViewHolder, position: Int) {
        // The header is chosen by section, and its text gets that section's count for the "count"
        // placeholder, or an empty string when the section has no count entry.
        val section = items[position].sectionPosition
        val header = headers[section]
        header?.let {
            val stringFormat = BringgResources.getStringFormat(header.stringResId)
            val count = sectionCounts[section] ?: ""
            holder.bind(stringFormat.with("count", count).format())
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): InventoryHeaderViewHolder {
        val binding = ListItemInventoryItemHeaderBinding.inflate(parent.inflater(), parent, false)
        return InventoryHeaderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TaskInventoryViewHolder, position: Int) {
        val item = items[position]
        when (holder.itemViewType) {
            // Plain rows bind differently depending on compact mode. The holder was created for
            // the mode in force at creation time, and the casts below assume that mode has not
            // changed.
            TYPE_INVENTORY -> {
                val inventoryItem = (item as DataListItem.InventoryItemListItem).inventoryItem
                if (inCompactMode) {
                    val compactHolder = holder as CompactInventoryViewHolder
                    val task = getTask(inventoryItem)
                    val query = query
                    val hasAssignedScan = inventoryItem.hasAssignedScan()
                    val text =
                        BringgResources.getStringFormat(R.string.inventory_title)
                            .with("inventory_item_id", inventoryItem.originalQuantity)
                            .with(
                                "inventory_title",
                                if (inventoryItem.title.isNullOrEmpty() && task != null) task.getTitleWithFallback()
                                else inventoryItem.title,
                            ).format()
                    compactHolder.binding.inventoryTitle.setText(text, query)

                    with(compactHolder.binding.inventoryComment) {
                        // Holders are recycled, so visibility is set in both branches to clear
                        // state left by an earlier row.
                        if (TextUtils.isEmpty(inventoryItem.note)) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            setText(inventoryItem.note, query)
                        }
                    }

                    compactHolder.binding.inventoryActionBtn.setOnClickListener(
                        MultiActionClickListener(compactHolder, inventoryItem),
                    )

                    // Rows with an assigned scan get a disabled background, a disabled button and
                    // linked text. The other branch restores every one of these properties so a
                    // recycled row does not keep the disabled look.
                    if (hasAssignedScan) {
                        compactHolder.binding.inventoryRoot.setBackgroundColor(compactHolder.disabledBackgroundColor)
                        compactHolder.binding.inventoryActionBtn.isEnabled = false
                        compactHolder.binding.inventoryActionBtn.setText(R.string.assign_inventory_linked_btn)
                        compactHolder.binding.inventoryTitle.setTextColor(compactHolder.disabledTextColor)
                    } else {
                        compactHolder.binding.inventoryRoot.setBackgroundColor(Color.WHITE)
                        compactHolder.binding.inventoryActionBtn.isEnabled = true
                        compactHolder.binding.inventoryActionBtn.setText(R.string.assign_inventory_link_btn)
                        compactHolder.binding.inventoryTitle.setTextColor(compactHolder.backgroundColor)
                        val drawable = compactHolder.binding.inventoryActionBtn.background
                        // Only the drawable for the button's current state is tinted. Other state
                        // drawables keep their own colors.
                        if (drawable is StateListDrawable) {
                            val gradientDrawable = drawable.current as? GradientDrawable
                            gradientDrawable?.setColor(compactHolder.backgroundColor)
                        }
                    }
                } else {
                    (holder as InventoryItemViewHolder).bind(
                        inventoryItem,
                        getTask(inventoryItem),
                        callback.isCluster(),
                        hasImages,
                        query,
                    )
                }
            }
            TYPE_INVENTORY_SELECTED -> {
                val inventoryItem = (item as DataListItem.InventoryItemListItem).inventoryItem
                val editableHolder = holder as EditableInventoryItemViewHolder
                // Edit mode is on only when this selected row is also the editing position.
                // Otherwise the edit layout shows without editing.
                editableHolder.setInEditMode(getEditingPosition() == position)
                editableHolder.bind(
                    inventoryItem,
                    getTask(inventoryItem),
                    callback.isCluster(),
                    hasImages,
                    query,
                )
            }

            TYPE_PACKAGE -> (holder as PackageViewHolder).bind(
                (item as DataListItem.InventoriesPackageListItem).inventoriesPackage,
                getTask(item.inventoriesPackage),
                query,
            )
        }
    }

    /**
     * Layouts mirror getItemViewType. Plain rows choose compact or full layout from inCompactMode
     * at creation time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskInventoryViewHolder {
        val inflater = parent.inflater()
        return when (viewType) {
            TYPE_INVENTORY -> {
                if (inCompactMode) {
                    val binding =
                        TaskInventoryItemLayoutCompactBinding.inflate(inflater, parent, false)
                    CompactInventoryViewHolder(binding, callback)
                } else {
                    val binding = ListItemInventoryItemBinding.inflate(inflater, parent, false)
                    InventoryItemViewHolder(binding, binder)
                }
            }
            TYPE_PACKAGE -> PackageViewHolder(
                ListItemInventoryPackageBinding.inflate(inflater, parent, false),
                callback,
                binder,
                configProvider,
            )
            TYPE_INVENTORY_SELECTED -> EditableInventoryItemViewHolder(
                ListItemInventoryItemEditModeBinding.inflate(inflater, parent, false),
                callback,
                binder,
            )
            else -> {
                // Unknown view types are reported to ActionMonitor and still get a compact holder,
                // so creation never fails.
                ActionMonitor.getInstance().onError(
                    TAG,
                    "view type not supported returning CompactInventoryItemViewHolder as default",
                )
                val binding =
                    TaskInventoryItemLayoutCompactBinding.inflate(inflater, parent, false)
                CompactInventoryViewHolder(binding, callback)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: TaskInventoryViewHolder) {
        // The selected row's holder is not told it detached, so its state survives scrolling
        // off-screen.
        if (holder.adapterPosition != getSelectedPosition()) {
            holder.onDetached()
        }
        super.onViewDetachedFromWindow(holder)
    }

    fun setCompactModeEnabled(inCompactViewMode: Boolean) {
        inCompactMode = inCompactViewMode
    }

    /**
     * Always ends editing first. With a valid position, it copies the update into a flattened item
     * with the same id that is not equal to item.
     */
    fun onItemUpdated(adapterPosition: Int, item: Inventory, hideRejectedItemsFromList: Boolean) {
        setEditingPosition(-1)
        if (adapterPosition > -1) {
            val inventoryItem = getInventoriesItems().find { it.id == item.id && it != item }
            inventoryItem?.updateFrom(item)

            // A fully rejected item is removed only when hiding is requested. Otherwise the row is
            // just rebound.
            if (item.isFullyRejected() && hideRejectedItemsFromList) {
                val index = items.indexOfFirst { it.id == item.id }
                if (index > -1) {
                    val removedItem = items.removeAt(index)
                    if (removedItem is DataListItem) {
                        // The section is read from the removed row's current pending state, so the
                        // matching header count drops by one.
                        val section = if (removedItem.inventory.isPending()) SECTION_PICKUP else SECTION_DROP_OFF
                        sectionCounts[section]?.let {
                            sectionCounts[section] = it - 1
                        }
                    }
                    notifyItemRemoved(adapterPosition)
                }
            } else {
                notifyItemChanged(adapterPosition)
            }
        }
    }

    fun updateInventoryItemView(position: Int) {
        // Only in-range plain item rows are refreshed. Package rows and rows whose task or
        // inventory cannot be found are left as they are.
        if (position in items.indices) {
            val currentInventoryItem = items[position]
            if (currentInventoryItem is DataListItem.InventoryItemListItem) {
                val itemInTask = currentInventoryItem.inventory
                getTask(itemInTask)?.getInventoryById(
                    itemInTask.getId(),
                    itemInTask.getWayPointId(),
                )?.let {
                    // Replaces the row with the inventory looked up from the task by id and
                    // waypoint id, keeping its section.
                    items[position] = DataListItem.InventoryItemListItem(
                        InventoriesAdapterInventoryItem(it),
                        currentInventoryItem.sectionPosition,
                    )
                    notifyItemChanged(position)
                }
            }
        }
    }

    fun setInventoryItems(inventories: List<InventoriesAdapterItem>) {
        setItems(groupedByPendingWithHeaders(inventories))
    }

    fun indexOfLastNotPending(inventories: MutableList<InventoryListItem>): Int {
        // Returns -1 when the list has no not-pending data rows.
        return inventories.indexOfLast { it is DataListItem && !it.inventory.isPending() }
    }

    /**
     * An item moves when it has the same id and is fully applied, or when the incoming inventory
     * has an assigned scan.
     */
    fun InventoryItem.shouldMoveToEnd(inventoryItem: Inventory) =
        id == inventoryItem.id && (isFullyApplied() || inventoryItem.hasAssignedScan())

    /**
     * A package is matched by task id rather than item id, and moves only once fully applied.
     */
    fun InventoriesPackage.shouldMoveToEnd(inventoryItem: Inventory) =
        taskId == inventoryItem.taskId && isFullyApplied()

    fun moveItemToEndOfListIfNeeded(inventoryItem: Inventory) {
        // Goes through setItems, so the current selection is cleared even when nothing moves.
        setItems(
            moveItemToEndOfGroupIfNeeded(items, inventoryItem),
        )
    }

    fun removeInventoryByTaskId(taskId: Long) {
        // Removes only the first row for that task. setItems runs even when no row matched, which
        // also clears the selection.
        val itemToRemove = items.firstOrNull { it is DataListItem && it.inventory.getTaskId() == taskId }
        val updatedList = items.toMutableList()
        itemToRemove?.let(updatedList::remove)
        setItems(updatedList)
    }

    /**
     * Moves the first matching row to the end of its own section without changing sectionCounts.
     * Example: [B1, B2, A1, A2] with B not pending, moving B1: removing it gives [B2, A1, A2], the
     * last not-pending index is 0, so B1 goes to 1, giving [B2, B1, A1, A2].
     */
    fun moveItemToEndOfGroupIfNeeded(items: List<InventoryListItem>, inventoryItem: Inventory): List<InventoryListItem> {
        val updatedItemsList = items.toMutableList()
        // find item to move to other group
        val item = updatedItemsList.find { item ->
            when (item) {
                is DataListItem.InventoryItemListItem -> item.inventoryItem.shouldMoveToEnd(inventoryItem)
                is DataListItem.InventoriesPackageListItem -> item.inventoriesPackage.shouldMoveToEnd(inventoryItem)
            }
        }
        if (item != null && item is DataListItem) {
            updatedItemsList.remove(item)
            if (item.inventory.isPending()) {
                // Pending rows form the last section, so appending puts the row at the end of its
                // group.
                updatedItemsList.add(item)
            } else {
                val indexOfLastNotPendingItem = indexOfLastNotPending(updatedItemsList)
                if (indexOfLastNotPendingItem != -1) {
                    updatedItemsList.add(indexOfLastNotPendingItem + 1, item)
                } else {
                    // no other non-pending item left; the group starts at the top of the list
                    updatedItemsList.add(0, item)
                }
            }
        }
        return updatedItemsList
    }

    private fun setItems(updated: List<InventoryListItem>) {
        // Positions are about to change, so any selection index would point at the wrong row.
        this.clearSelection()
        if (query == null) {
            // The diff must be computed before the list is cleared, because the callback reads
            // this same list object as the old state.
            val diffUtilResult =
                DiffUtil.calculateDiff(InventoryDiffCallback(this.items, updated))
            this.items.apply {
                clear()
                addAll(updated)
            }
            diffUtilResult.dispatchUpdatesTo(this)
        } else {
            this.items.apply {
                clear()
                addAll(updated)
            }
            // While a query is set, the diff is skipped and every row is rebound.
            notifyDataSetChanged()
        }
    }

    fun updateScannedItem(inventoryItem: Inventory, cocScanType: Int?) {
        // Non-scannable inventories are ignored here.
        if (inventoryItem.isScannable()) {
            updateAdapterItem(inventoryItem, cocScanType)
        }
    }

    fun updateScannedItem(inventoryItem: InventoryItem?) {
        inventoryItem?.let {
            // Only items already marked as scanned are applied, using their own COC type.
            if (inventoryItem.wasScanned()) {
                updateAdapterItem(inventoryItem, inventoryItem.getCOCType())
            }
        }
    }

    /**
     * Callbacks the adapter and its holders use to get filtered data, tasks and action presenters,
     * and to report user actions back to the host.
     */
    interface TaskInventoryAdapterInteractionListener {
        fun isCluster(): Boolean

        fun shouldHideRejectedItemsFromInventoryList(): Boolean

        /**
         * The filter casts this result to a List of InventoriesAdapterItem.
         */
        fun getFilteredInventories(constraint: CharSequence?): Collection<InventoriesAdapterInventoryItem>

        fun getTasksWithOrderIndices(): Map<Long, Int>

        fun getLocalTask(taskId: Long): Task?

        fun getRemainingMandatoryActions(inventory: Inventory, callback: ResultCallback<Collection<InventoryActionItem>>)

        fun getInventoryActionsPresenter(
            inventoryActionsView: InventoryActionsView,
            inventoryItem: InventoryItem,
            isCluster: Boolean,
        ): InventoryActionsContract.Presenter

        fun openInventoriesPackage(inventoriesPackage: InventoriesAdapterPackageItem)

        fun onItemImageClick(inventoryId: Long)

        fun onInventoryItemQuantityEditingDone(inventory: InventoryItem, quantity: Int)

        fun onInventoryItemQuantityEditingCanceled(inventoryId: Long)

        fun onShowSubItemsSelected(inventoryId: Long)

        fun onInventoryItemClick(inventoryId: Long)
    }
}
