/*
 * Sends each scan from the scanner view model to the floating inventory actions and hands the
 * result to the presenter, which answers with success, error, item selection or start-shift
 * prompts. A progress bar shows while scans are outstanding, and the bar hides once every tracked
 * scan has a result. Results that arrive while the activity is not in the foreground are queued
 * and replayed in onPostResume, while the dialogs and fragment asked for in the background are
 * skipped.
 */
package com.galvoria.client.ui.floating_inventory

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentManager
import com.galvoria.client.R
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.ui.activities.CustomBarActivity
import com.galvoria.client.ui.barcode.ScannerFragment
import com.galvoria.client.ui.interfaces.OnShiftExecutable
import evlaria.content.ResultCallback
import evlaria.driver.model.result.FloatingInventoryScanResult
import evlaria.models.inventory.FloatingInventoryItem
import evlaria.models.scan.ScanData
import evlaria.util.event.EventObserver

class FloatingInventoryListActivity : CustomBarActivity(), FloatingInventoryScanContract.View {

    lateinit var presenter: FloatingInventoryScanContract.Presenter

    private val viewModel: ScannerFragment.ScannerViewModel by viewModels()

    /**
     * A set, so an equal ScanData submitted twice counts once and one result clears it.
     */
    private val pendingScans = HashSet<ScanData>()

    /**
     * Results that arrived while in the background, applied on resume.
     */
    private val backgroundResults = ArrayList<Pair<ScanData, FloatingInventoryScanResult>>()

    override fun getToolBar(): Toolbar {
        return findViewById<View>(R.id.toolbar) as Toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // handleScanResult calls the presenter, so it is assigned and attached here before
        // super.onCreate runs.
        presenter = getApp().presenterProvider.of(this) as FloatingInventoryScanContract.Presenter
        presenter.attachView(this)
        super.onCreate(savedInstanceState)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Now that dialogs can be shown, the held results are applied as if they had just arrived.
        backgroundResults.forEach { (data, result) -> handleScanResult(data, result) }
        backgroundResults.clear()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun setContentView() {
        setContentView(R.layout.floating_inventory_list_activity)
        val progress = findViewById<ContentLoadingProgressBar>(R.id.floating_inventory_activity_progress)
        progress.indeterminateTintList = ColorManager.getColorStateList(progress.context)
        // withAlpha(200) makes the track color partly transparent on the 0 to 255 alpha scale.
        progress.progressBackgroundTintList = ColorManager.getColorStateList(progress.context).withAlpha(200)
        // Hidden at start; it is shown for each scan the view model emits and hidden again by
        // handleScanResult.
        progress.hide()

        viewModel.scanData.observe(this, EventObserver { scanData ->
            progress.show()
            handleScan(scanData)
        })
    }

    override fun showError(@StringRes titleResId: Int, @StringRes messageResId: Int) {
        // A background error is dropped, not queued; only scan results are held for later.
        if (!isInForeground) return
        FloatingInventoryScanResultDialog.show(
            supportFragmentManager,
            R.string.fa_times_circle,
            R.color.scan_dialog_error,
            titleResId,
            messageResId
        )
    }

    override fun showItemSelection(
        scanData: ScanData,
        items: Collection<FloatingInventoryItem>
    ) {
        if (!isInForeground) return
        val itemSelectionFragment = FloatingInventorySelectionFragment()
        itemSelectionFragment.items = items.toList()
        // When the user picks a result, the fragment is removed, its back stack entry popped
        // inclusively, and the result processed as if the scan had returned it.
        itemSelectionFragment.onItemResult.observe(this, EventObserver { result ->
            supportFragmentManager
                .beginTransaction()
                .hide(itemSelectionFragment).remove(itemSelectionFragment)
                .commitAllowingStateLoss()
            supportFragmentManager.popBackStack("item_selection_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            handleScanResult(scanData, result)
        })
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved.
        supportFragmentManager.beginTransaction()
            .add(mainContainerViewId, itemSelectionFragment, "item_selection")
            .addToBackStack("item_selection_fragment")
            .commitAllowingStateLoss()
    }

    override fun showStartShiftDialog(scanData: ScanData) {
        // Once the shift requirement is met the same scan is resubmitted; re-adding it to the set
        // does not count it twice.
        doWhenOnShift(object : OnShiftExecutable {
            override fun execute() {
                handleScan(scanData)
            }
        })
    }

    override fun showSuccess(
        @StringRes messageResId: Int,
        item: FloatingInventoryItem?,
        @StringRes labelResId: Int,
        @DrawableRes labelBackgroundResId: Int
    ) {
        if (!isInForeground) return
        FloatingInventoryScanResultDialog.show(
            supportFragmentManager,
            R.string.fa_check_circle,
            R.color.scan_dialog_success,
            R.string.scan_success,
            messageResId,
            item,
            labelResId,
            labelBackgroundResId
        )
    }

    override fun getMainContainerViewId(): Int {
        // Container id used when adding the item selection fragment.
        return R.id.content
    }

    private fun handleScan(scanData: ScanData) {
        // A scan that arrives while not in the foreground is neither tracked nor sent.
        if (!isInForeground) return
        pendingScans.add(scanData)
        sdk.floatingInventoryActions.handleScan(scanData, object : ResultCallback<FloatingInventoryScanResult> {
            override fun onResult(result: FloatingInventoryScanResult) {
                handleScanResult(scanData, result)
            }
        })
    }

    private fun handleScanResult(data: ScanData, result: FloatingInventoryScanResult) {
        // A result arriving in the background is kept until the screen resumes.
        if (!isInForeground) {
            // The pending scan is left in the set, so the progress bar stays up until the replay.
            backgroundResults.add(data to result)
            return
        }
        pendingScans.remove(data)
        // Example: with two scans in flight, the first result leaves one pending and the bar
        // visible; the second empties the set and hides it.
        if (pendingScans.isEmpty()) {
            findViewById<ContentLoadingProgressBar>(R.id.floating_inventory_activity_progress).hide()
        }
        presenter.onScanResult(result, data)
    }
}
