/*
 * Runs the scan step for one action of a task waypoint. onCreate reads ActionData from the intent,
 * or finishes at once if it is missing, and copies the task and waypoint ids into inherited
 * fields. When the action points at an inventory item of the locally stored task, it fills a
 * header card with that item's id, configured title and subtitle, price and image. Scans reach the
 * SDK's scan supervisor together with the action data, through executeScan and the inherited scan
 * flow. When the action demands a scan name and none was given, an AddScanNameLayout overlay goes
 * over the container first, and its listener resumes or drops the scan. The interactiveDialogShown
 * flag, set when the overlay is shown and cleared when it is hidden, lets Back and Done close the
 * overlay before they close the screen.
 */
package com.galvoria.client.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ActivityScanActionBinding
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.Views.AddScanNameLayout
import com.galvoria.client.ui.barcode.ScannerFragment
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.image_loader.ImageRequest

import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.controllers.scan.ScanCallback
import evlaria.driver.model.result.InventoryScanResult
import evlaria.logging.BringgLog
import evlaria.models.Inventory
import evlaria.models.scan.ScanData
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.util.ext.ifEmpty
import evlaria.util.ext.isNullOrEmpty

class ScanActionActivity : ScanActivity() {

    /**
     * Assigned in onCreate only after the intent extra is found; executeScan, the name listeners,
     * onItemScanned and the regex path all read it later.
     */
    private lateinit var actionData: ActionData

    private lateinit var binding: ActivityScanActionBinding

    /**
     * Keeps the binding so onCreate can fill the inventory card and the scan-name overlay can be
     * added to and removed from binding.container.
     */
    override fun setContentView() {
        binding = ActivityScanActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no ActionData there is nothing to scan for, so the activity closes before any field
        // or view is touched.
        val actionData = intent.getParcelableExtra<ActionData>("action data")
        if (actionData == null) {
            finish()
            return
        }

        this.actionData = actionData
        // These inherited fields drive the lookup below, since getLocalTask is called with
        // task_id.
        task_id = actionData.taskId
        way_point_id = actionData.wayPointId
        val questionResults = actionData.questionsResults

        ActionMonitor.getInstance().onAction(
            ActionMonitor.UserAction.ScanActivity,
            "taskId=$task_id, waypointId=$way_point_id, questionResults.size=${questionResults.size}"
        )

        // An empty action title falls back to the generic scan string.
        actionBar.title = actionData.actionItem.title.ifEmpty {
            BringgResources.getString(R.string.scan)
        }

        (supportFragmentManager.findFragmentById(R.id.scanner_fragment) as ScannerFragment?)?.apply {
            // The safe cast skips this when no ScannerFragment sits at that id.
            setInputTypeSelectorEnabled(true)
        }

        val taskInventoryId = actionData.taskInventoryId
        val localTask = getLocalTask(task_id)
        // A missing task, waypoint or inventory entry yields null, and the inventory card is made
        // visible only in the branch below.
        val inventoryItem = localTask?.getWayPointById(way_point_id)?.getInventoryById(taskInventoryId)
        if (inventoryItem != null) {
            // With an item shown, the bar takes the general scan title and the action's own title
            // moves into the card header.
            actionBar?.title = BringgResources.getString(R.string.drawer_scan)
            binding.inventoryItemView.visibility = View.VISIBLE
            binding.scanActionHeader.text = actionData.actionItem.title
            binding.inventoryId.text = BringgResources
                .getStringFormat(R.string.inventory_list_item_external_id)
                .with("inventory_external_id", inventoryItem.externalIdOrId)
                .format()
            setTextByConfig(configProvider.configuration.inventoryFieldConfig.inventoryTitle,
                binding.inventoryTitle, inventoryItem, localTask)
            setTextByConfig(configProvider.configuration.inventoryFieldConfig.inventorySubtitle,
                binding.inventorySubtitle, inventoryItem, localTask)
            // The price row is kept only for items with a price; for example, a cost of 3.5 shows
            // as "3.50", with the default locale's decimal separator.
            if (inventoryItem.hasPrice()) {
                binding.inventoryPrice.text = String.format("%.2f", inventoryItem.cost)
            } else {
                binding.inventoryPriceGroup.remove()
            }

            if (inventoryItem.hasImage()) {
                // hasImage() is checked first, so image is expected to be non-null here; the
                // request asks for a thumbnail width in pixels taken from a dimension resource.
                val imageRequest = ImageRequest(inventoryItem.image!!)
                    .requestedImageSize(
                        resources.getDimensionPixelSize(R.dimen.inventory_image_thumbnail_width)
                    )
                imageRequest.into(binding.inventoryImage)
            } else {
                binding.inventoryImage.remove()
            }
        }
    }

    override fun getMainContainerViewId() = R.id.container

    /**
     * menu_scan supplies the action_done item handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_scan, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_done -> {
                // Done goes through onBackPressed, so an open name overlay is closed instead of
                // the screen.
                reportMenuEvent("scan action done")
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * An empty scan name on an action that requires one sends the scan to the name overlay. A
     * non-empty name, such as "Box A", goes straight to the supervisor, with the action id stamped
     * on a copy of the scan data.
     */
    override fun executeScan(scanData: ScanData, scanCallback: ScanCallback) {
        if (scanData.scanName.isNullOrEmpty()) {
            val mustAddScanNameFlow: Boolean = actionData.mustAddScanName()
            if (mustAddScanNameFlow) {
                onScanWithMatchingItemWithAddingName(scanData)
                return
            }
        }
        app.sdkClientInstance.scanSupervisor.scan(
                actionData = actionData,
                scanData = scanData.copy(actionId = actionData.actionId),
                callback = scanCallback
        )
    }

    /**
     * On a name, the overlay is removed and applyScan is retried with that name and the action id.
     * On cancel the overlay is removed and the scan is dropped.
     */
    override fun onScanWithMatchingItemWithAddingName(scanData: ScanData) {
        showAddScanNameView(object : AddScanNameLayout.AddScanNameLayoutListener {
            override fun onInsertNameToScan(scanName: String) {
                ActionMonitor.getInstance().onAction(
                    ActionMonitor.UserAction.scan_name, "onScanWithMatchingItemWithAddingName " +
                        "scanName:$scanName scanString:$scanData")
                hideAddScanNameView()
                applyScan(scanData.scanString, scanData.isManual, scanName, actionData.actionId)
            }

            override fun onCancelAddScanName() {
                ActionMonitor.getInstance().onAction(
                    ActionMonitor.UserAction.scan_name, "onScanWithMatchingItemWithAddingName scanName:cancel"
                )
                hideAddScanNameView()
            }
        })
    }

    /**
     * While the overlay is up, Back only closes it; a second press leaves the screen.
     */
    override fun onBackPressed() {
        if (interactiveDialogShown) {
            hideAddScanNameView()
            return
        }

        super.onBackPressed()
    }

    /**
     * The base handling always runs. The screen closes only when the scanned item's id equals the
     * action's taskInventoryId, and other items leave it open for more scans.
     */
    override fun onItemScanned(inventoryItem: Inventory, scanString: String, isManual: Boolean) {
        BringgLog.info("ScanActivity", "scan action success - scanString=$scanString foundItem=$inventoryItem, actionData=$actionData")

        super.onItemScanned(inventoryItem, scanString, isManual)

        if (actionData.taskInventoryId == inventoryItem.id) {
            onBackPressed()
        }
    }

    /**
     * The regex path is taken when isRegexRequired() is true. Otherwise the scan is applied to the
     * action directly and its result is passed to onScanResult with the same scanData.
     */
    override fun scanWhenInventoryMatchIsNotRequired(scanData: ScanData) {
        val isRegexRequired = isRegexRequired()
        if (isRegexRequired) {
            scanWhenRegexIsRequired(scanData)
        } else {
            sdk.scanSupervisor.applyScanAction(actionData, scanData) { result ->
                onScanResult(scanData, result)
            }
        }
    }

    override fun scanMatchedToRegexWithCheckIfNeededScanName(
        scanData: ScanData
    ) {
        // This is false when there is no waypoint or no option. It is true only when the option
        // equals Waypoint.PICKUP_TYPE and the action requires a name.
        val mustAddScanNameFlow: Boolean = getWayPoint()?.pickupDropOffOption?.
        let { option ->
            option == Waypoint.PICKUP_TYPE && actionData.mustAddScanName()
        } ?: false

        // A name is asked for only when the waypoint option is 0, the action requires a name and
        // the scan name is empty; any non-empty scan name skips the prompt.
        if (!mustAddScanNameFlow || scanData.scanName.isNullOrEmpty().not()) {
            val scanString = scanData.scanString
            // The item is created for the action. Success sends a local broadcast with the
            // "inventory added" action and may show the success dialog for the captured scan
            // string. ScanAddedToWaypoint and Error are only logged.
            app.sdkClientInstance.scanSupervisor.createInventoryItem(
                actionData = actionData,
                scanData = scanData,
                callback = object : ResultCallback<InventoryScanResult> {
                    override fun onResult(
                        result: InventoryScanResult
                    ) {
                        when (result) {
                            is InventoryScanResult.Success -> {
                                app.sendLocalAppBroadcast(Intent("inventory added"))
                                showScanSuccessDialogIfNeeded(
                                    scanString,
                                    result.inventory
                                )
                            }
                            is InventoryScanResult.ScanAddedToWaypoint,
                            is InventoryScanResult.Error -> {
                                BringgLog.info("ScanActivity", "regex match scan result=$result")
                            }
                        }
                    }
                })
        } else {
            scanMatchedToRegexWithAddingName(scanData)
        }
    }

    /**
     * Regex-path version of the name prompt. The rebuilt ScanData keeps only the scan string, the
     * manual flag and the new name, so other fields of the original scanData are not carried over.
     */
    private fun scanMatchedToRegexWithAddingName(
        scanData: ScanData
    ) {
        showAddScanNameView(object : AddScanNameLayout.AddScanNameLayoutListener {
            override fun onInsertNameToScan(scanName: String) {
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_name,
                    "scanMatchedToRegexWithAddingName scanName:$scanName scanData:$scanData")
                hideAddScanNameView()
                // The entered name makes scanName non-empty here, so this call now takes the
                // create-inventory branch instead of asking for a name again.
                scanMatchedToRegexWithCheckIfNeededScanName(
                    ScanData(
                        scanString = scanData.scanString,
                        isManual = scanData.isManual,
                        scanName = scanName
                    )
                )
            }

            override fun onCancelAddScanName() {
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_name,
                    "scanMatchedToRegexWithAddingName scanName:canceled")
                // Cancelling just removes the overlay, and no inventory item is created.
                hideAddScanNameView()
            }
        })
    }

    /**
     * The overlay fills the container. Its fixed id is what hideAddScanNameView searches for, and
     * the flag makes Back close it first.
     */
    fun showAddScanNameView(listener: AddScanNameLayout.AddScanNameLayoutListener) {
        val addScanNameView = AddScanNameLayout(this)
            .apply {
                id = R.id.item_add_scan_name_view
                addScanNameLayoutListener = listener
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }

        binding.container.addView(addScanNameView)
        interactiveDialogShown = true
    }

    fun hideAddScanNameView() {
        // The flag is cleared before the view is looked up, so Back behaves normally afterwards.
        interactiveDialogShown = false
        val addScanNameView: View? = findViewById(R.id.item_add_scan_name_view)
        binding.container.removeView(addScanNameView)
    }

    // config selects which inventory or task field is shown in the text view
    fun setTextByConfig(
        config: Int,
        textView: TextView,
        item: Inventory,
        task: Task?
    ) {
        // Case 1 gives a count plus a title, and the task's titleWithFallback replaces an empty
        // item title; for example, item title "" with a task present uses the task title. Case 2
        // gives the customer waypoint's address, 3 the task's externalId through
        // quantifier_string, 4 the customer name and 5 the task title. Any other value, or a
        // missing task for cases 2 to 5, gives "".
        textView.text = when (config) {
            1 -> {
                BringgResources.getStringFormat(R.string.inventory_list_item_title)
                    .with("total_count", item.originalQuantity)
                    .with("inventory_title", if (TextUtils.isEmpty(item.title) && task != null) {
                        task.titleWithFallback
                    } else {
                        item.title
                    })
                    .format()
            }
            2 -> task?.customerWayPoint?.extendedAddress ?: ""
            4 -> task?.customerWayPoint?.customerName ?: ""
            3 ->
                task?.let {
                    BringgResources
                        .getStringFormat(R.string.quantifier_string)
                        .with("string_value", task.externalId)
                        .format()
                } ?: ""
            5 -> task?.title ?: ""
            else -> {
                ""
            }
        }
    }
}
