/*
 * Provides a barcode input screen with three modes (camera decoding, manual typing and an external
 * scanner) and publishes each accepted code as a ScanData event through the activity-scoped
 * ScannerViewModel. The last chosen mode is kept in shared preferences and restored through
 * displayByMode when setInputTypeSelectorEnabled runs at the end of onViewCreated. Camera mode
 * checks the CAMERA permission, falls back to manual mode with a snackbar on denial, and builds a
 * BringgCaptureManager that decodes continuously; switching away pauses and destroys it. Outside
 * manual mode, typed text is submitted 500 ms after the last edit; in manual mode the apply button
 * submits it.
 */
package com.galvoria.client.ui.barcode

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.transition.TransitionManager
import com.google.android.gms.common.annotation.KeepName
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.camera.CameraSettings
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.FragmentScannerBinding
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.camera.LightLevel
import com.galvoria.client.ui.camera.LightLiveData
import com.galvoria.client.util.PermissionMapper
import com.galvoria.client.util.ext.applyThemeColorTint
import com.galvoria.client.util.ext.bringgApp
import com.galvoria.client.util.ext.hideKeyboard
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ext.showKeyboard
import evlaria.executors.CancellableSingleThreadExecutor
import evlaria.logging.BringgLog
import evlaria.models.TimeExpiringData
import evlaria.models.configuration.Configuration
import evlaria.models.scan.ScanData
import evlaria.util.event.Event
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

const val TAG = "ScannerFragment"

@KeepName
@Keep
class ScannerFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentScannerBinding? = null
    private val binding get() = _binding!!

    /**
     * Activity-scoped, so observers of scanData in the activity receive these scans.
     */
    private val model: ScannerViewModel by activityViewModels()
    /**
     * Exists only while camera mode is set up; destroyScanner and onDestroyView release it and
     * reset it to null.
     */
    private var captureManager: BringgCaptureManager? = null

    /**
     * When true, the menu drops its mode group and resumeScanner gives the camera view full
     * height.
     */
    private var inputTypeChooserEnabled = false
    /**
     * True while the chooser shows all mode buttons after a first tap.
     */
    private var inputTypeChooserShown = false

    /**
     * Only the newest auto-submit is tracked; each text change cancels it before scheduling
     * another.
     */
    private var scheduledSubmit: ScheduledFuture<*>? = null
    /**
     * The delayed submit runs on this executor, which is why clearScanInputText posts its reset
     * with runOnUiThread.
     */
    private val autoApplyExecutor = CancellableSingleThreadExecutor()
    private lateinit var lightLiveData: LiveData<LightLevel>
    private lateinit var configuration: Configuration

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // With the on-screen chooser enabled, modes switch through its buttons, so the menu's mode
        // items are not added.
        if (inputTypeChooserEnabled) {
            menu.removeGroup(R.id.action_change_scan_mode)
            return
        }

        inflater.inflate(R.menu.scan_mode, menu)
        menu.findItem(R.id.action_scan_mode_external)?.isVisible = configuration.supportExternalScanner()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val selectedMode = when (item.itemId) {
            R.id.action_scan_mode_camera -> ScannerMode.CAMERA
            R.id.action_scan_mode_manual -> ScannerMode.MANUAL
            R.id.action_scan_mode_external -> ScannerMode.EXTERNAL
            else -> null
        }

        return if (selectedMode != null) {
            onModeSelectionChanged(selectedMode)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentScannerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        binding.scanFragmentScanner.barcodeView?.stopDecoding()
        _binding = null

        // Releasing these with the view keeps them from running against a view that is gone.
        captureManager?.onDestroy()
        captureManager = null
        cancelScheduledSubmit()

        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setHasOptionsMenu(true)

        lightLiveData = LightLiveData(context)
        configuration = context.bringgApp.configuration
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyTheme()

        binding.scanFragmentScanner.statusView.remove()

        binding.scanFragmentTextInput.hint = BringgResources.getString(R.string.enter_product_code)
        // From Android 10 on, the automatic dark theme is not applied to the scanner view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.scanFragmentScanner.setForceDarkAllowed(false)
        }
        binding.inventoryProductAddButton.isEnabled = false
        binding.inventoryProductCodeText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Cancelling first means a burst of edits submits once, 500 ms after the last; in
            // manual mode isManualScanMode is true and the apply button submits instead.
            override fun afterTextChanged(s: Editable?) {
                cancelScheduledSubmit()
                val hasText = s != null && !s.isBlank()
                // Must come before the isManualScanMode check below, which reads the button's
                // enabled state.
                binding.inventoryProductAddButton.isEnabled = hasText
                if (hasText && !isManualScanMode()) {
                    scheduleSubmit()
                }
            }
        })

        binding.inventoryProductAddButton.setOnClickListener { submitScan() }

        // A first tap on any button only expands the chooser; a tap while it is expanded switches
        // to that mode.
        binding.inputTypesView.btnCamera.setOnClickListener { onScanModeBtnClick(ScannerMode.CAMERA) }
        binding.inputTypesView.btnManualInput.setOnClickListener { onScanModeBtnClick(ScannerMode.MANUAL) }
        binding.inputTypesView.btnExternalScanner.setOnClickListener { onScanModeBtnClick(ScannerMode.EXTERNAL) }

        setInputTypeSelectorEnabled(inputTypeChooserEnabled)
    }

    /**
     * runCatching swallows failures of the delayed submit, such as the binding getter throwing
     * after the view is destroyed.
     */
    private fun scheduleSubmit() {
        scheduledSubmit = autoApplyExecutor.schedule({
            runCatching { submitScan() }
        }, 500L, TimeUnit.MILLISECONDS)
    }

    /**
     * cancel(true) may interrupt a submit that is already running.
     */
    private fun cancelScheduledSubmit() {
        scheduledSubmit?.let {
            scheduledSubmit = null
            if (!it.isDone && !it.isCancelled) {
                it.cancel(true)
            }
        }
    }

    /**
     * Inferred from the apply button: camera and external modes remove it, so this is true only in
     * manual mode with non-blank text.
     */
    private fun isManualScanMode(): Boolean {
        return binding.inventoryProductAddButton.isEnabled && binding.inventoryProductAddButton.isVisible
    }

    /**
     * Blank or missing text submits nothing; the manual flag is read at submit time.
     */
    private fun submitScan() {
        binding.scanFragmentTextInput.editText?.let {
            it.text?.let {
                if (!it.isBlank()) {
                    onScanResult(it.toString(), isManualScanMode())
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureManager?.onSaveInstanceState(outState)
    }

    override fun onPause() {
        // The apply button is on screen only in manual mode, so only there is the keyboard hidden
        // on pause and reopened on resume.
        if (binding.inventoryProductAddButton.isShown) {
            binding.inventoryProductCodeText.hideKeyboard()
        }

        super.onPause()
        captureManager?.onPause()
    }

    override fun onResume() {
        if (binding.inventoryProductAddButton.isShown) {
            binding.inventoryProductCodeText.showKeyboard()
        }

        super.onResume()
        captureManager?.onResume()
    }

    private fun getSelectedMode(): ScannerMode {
        val lastSetValue =
            (requireActivity().application as BringgApp).sharedPreferencesWrapper.getInt(LAST_SELECTED_TAB, -1)

        // Examples: a saved 2 (EXTERNAL) without external support gives CAMERA and logs an error;
        // no saved value (-1) gives EXTERNAL when supported, else CAMERA; unknown numbers give
        // CAMERA.
        if (lastSetValue == ScannerMode.EXTERNAL.value && !configuration.supportExternalScanner()) {
            ActionMonitor.getInstance().onError(TAG, "getSelectedMode: external scanner config is disabled, camera mode is selected")
            return ScannerMode.CAMERA
        }

        if (lastSetValue == -1) {
            return if (!configuration.supportExternalScanner()) {
                ScannerMode.CAMERA
            } else {
                ScannerMode.EXTERNAL
            }
        }

        return ScannerMode.valueOf(lastSetValue)
    }

    /**
     * The mode is saved before it is shown, so a denied camera permission displays manual mode
     * while CAMERA stays saved.
     */
    private fun onModeSelectionChanged(newMode: ScannerMode) {
        saveLastScannerMode(newMode)
        displayByMode(newMode)
    }

    private fun onScanModeBtnClick(mode: ScannerMode) {
        TransitionManager.beginDelayedTransition(binding.inputTypesView.root)

        if (!inputTypeChooserShown) {
            showInputChooser()
        } else {
            onModeSelectionChanged(mode)
        }
    }

    /**
     * Manual and external modes release the camera through destroyScanner; camera mode does all
     * its setup in resumeScanner.
     */
    private fun displayByMode(mode: ScannerMode) {
        clearScanInputText()
        when (mode) {
            ScannerMode.MANUAL -> {
                destroyScanner()
                // External mode turns the soft keyboard off and listens for ENTER instead.
                binding.inventoryProductCodeText.showSoftInputOnFocus = true
                binding.scanFragmentTextInput.show()
                binding.inventoryProductAddButton.show()
                binding.inputTypesView.btnManualInput.show()
                binding.inputTypesView.btnExternalScanner.remove()
                binding.scanFragmentTextInput.showKeyboard()
            }

            ScannerMode.CAMERA -> resumeScanner()

            ScannerMode.EXTERNAL -> {
                destroyScanner()
                binding.inventoryProductCodeText.showSoftInputOnFocus = false
                binding.inventoryProductCodeText.requestFocus()
                binding.scanFragmentTextInput.show()
                ViewCompat.setFocusedByDefault(binding.inventoryProductCodeText, true)
                // The field keeps focus, and its next focus is itself, so external scanner input
                // keeps landing in it.
                binding.inventoryProductCodeText.nextFocusDownId = binding.inventoryProductCodeText.id
                // ENTER is consumed on key down and key up, so it never moves focus; submit runs
                // only on ACTION_UP, after cancelling the auto-submit so the code is not sent
                // twice.
                binding.inventoryProductCodeText.setOnKeyListener { v, keyCode, event ->
                    if (KeyEvent.KEYCODE_ENTER != keyCode) {
                        return@setOnKeyListener false
                    }
                    if (event != null && KeyEvent.ACTION_UP == event.action) {
                        cancelScheduledSubmit()
                        submitScan()
                    }
                    return@setOnKeyListener true
                }
                binding.inventoryProductAddButton.remove()
                binding.inputTypesView.btnManualInput.remove()
                binding.inputTypesView.btnExternalScanner.show()
                binding.scanFragmentTextInput.hideKeyboard()
            }

            else -> {
            }
        }

        // Collapsing here makes the next button tap expand the chooser again instead of switching
        // mode.
        inputTypeChooserShown = false
    }

    /**
     * Any torch change through this callback ends the light observation from initFlashButton;
     * afterwards only the button changes the torch.
     */
    private fun onCameraFlashEnabled(shouldEnable: Boolean) {
        if (shouldEnable) {
            binding.scanFragmentScanner.setTorchOn()
        } else {
            binding.scanFragmentScanner.setTorchOff()
        }

        lightLiveData.removeObservers(viewLifecycleOwner)
    }

    /**
     * Registered as a field initializer, since the Activity Result API needs registration before
     * the fragment is created.
     */
    private val permissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.isEmpty()) {
            return@registerForActivityResult
        }

        // Only CAMERA is requested, so a denied entry names it.
        val deniedPermissionEntry = result.entries.firstOrNull { !it.value }
        if (deniedPermissionEntry == null) {
            displayByMode(ScannerMode.CAMERA)
        } else {
            // Denial falls back to manual mode and shows a snackbar naming the permission, with an
            // action that opens this app's settings.
            displayByMode(ScannerMode.MANUAL)

            val rootView = binding.root
            val permission = PermissionMapper.mapResource(deniedPermissionEntry.key)

            val messageRes = BringgResources.getStringFormat(R.string.missing_permission)
                .with("permission", permission)
                .format()

            val snackbar = Snackbar.make(rootView, messageRes, Snackbar.LENGTH_LONG)
            snackbar.setAction(
                R.string.action_settings,
                AppSettingsClickListener(this)
            ).setActionTextColor(Color.WHITE).show()
        }
    }

    /**
     * Text input stays removed while a permission request is pending.
     */
    private fun resumeScanner() {
        binding.scanFragmentTextInput.hideKeyboard()
        binding.inventoryProductAddButton.remove()
        binding.scanFragmentTextInput.remove()

        // first, make sure the camera has permissions
        if (PermissionChecker.checkSelfPermission(
                binding.scanFragmentScanner.context,
                Manifest.permission.CAMERA
            ) != PermissionChecker.PERMISSION_GRANTED
        ) {
            // init request permission
            permissionRequest.launch(arrayOf(Manifest.permission.CAMERA))
            // On grant, the request callback calls displayByMode(CAMERA), which comes back here.
            return
        }

        if (inputTypeChooserEnabled) {
            // set to match parent
            binding.scanFragmentScanner.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            binding.scanFragmentDivider.remove()
        }

        // Built once; later calls reuse it and only show the camera views again.
        if (captureManager == null) {
            val cameraSettings = CameraSettings()
            cameraSettings.focusMode = CameraSettings.FocusMode.CONTINUOUS
            binding.scanFragmentScanner.setCameraSettings(cameraSettings)

            captureManager =
                BringgCaptureManager(activity, binding.scanFragmentScanner, null)

            // resume right away only when the fragment is already in a resumed, unsaved and visible state
            if (isResumed && !isStateSaved && isVisible) {
                // When this is skipped, the fragment's onResume forwards the call later.
                captureManager?.onResume()
            }
            // Decoding continues after each hit, so one code can be read repeatedly; the lastScan
            // check filters repeats when its flag is on.
            binding.scanFragmentScanner.decodeContinuous(object : BarcodeCallback {
                override fun barcodeResult(result: BarcodeResult) {
                    // Reads that arrive after detach, during removal or after state is saved are
                    // logged and dropped.
                    if (!isAdded || isRemoving || isStateSaved) {
                        BringgLog.error(TAG, "invalid fragment state, ignoring scan")
                        return
                    }
                    // A read equal to an unexpired lastScan is dropped; a new text, or the same
                    // text after expiry, replaces lastScan and is reported. Dropped reads do not
                    // replace it, so repeats never extend the interval.
                    if (configuration.featureFlags.useScannerTimeIntervals()) {
                        lastScan?.let {
                            if (!it.isExpired() && it.data == result.text) {
                                return@barcodeResult
                            }
                        }

                        lastScan = TimeExpiringData(result.text, configuration.scanConfig.scanDelayIntervalMillis)
                    }

                    onScanResult(result.text, false)
                }

                override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
                }

                // Held on this callback, so each new capture manager starts with an empty
                // duplicate filter.
                var lastScan: TimeExpiringData<String>? = null
            })
        }

        binding.scanFragmentScanner.show()
        binding.inputTypesView.btnCamera.show()
        binding.inputTypesView.btnManualInput.remove()
        binding.inputTypesView.btnExternalScanner.remove()

        initFlashButton()
    }

    private fun initFlashButton() {
        if (!hasCameraFlash) {
            return
        }

        binding.flashButton.show()
        binding.flashButton.setOnCameraFlashEnabled(this::onCameraFlashEnabled)
        // A dark reading turns the flash on through the button, and only when it is not already
        // on.
        lightLiveData.observe(viewLifecycleOwner) { lightLevel ->
            if (lightLevel.isDark() && !binding.flashButton.isFlashEnabled) {
                binding.flashButton.toggleFlash()
            }
        }
    }

    /**
     * Acts only on the capture manager's request code while a manager exists, and checks the
     * permission afresh instead of reading grantResults.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val activity = this.activity ?: return
        if (requestCode == CaptureManager.getCameraPermissionReqCode() && captureManager != null) {
            // check if granted
            if (PermissionChecker.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) == PermissionChecker.PERMISSION_GRANTED
            ) {
                captureManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            } else {
                // A denial that still allows a rationale resets the requested flag and shows the
                // camera permission dialog; other denials do nothing here.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.CAMERA
                    )
                ) {
                    val pm = BringgApp.getInstance().permissionsManager
                    pm.resetPermissionRequested()
                    pm.showPermissionDialog(
                        activity,
                        R.string.permission_camera,
                        FinishActivityListener(activity),
                        arrayOf(Manifest.permission.CAMERA)
                    )
                }
            }
        }
    }

    private fun onScanResult(data: String, isManual: Boolean) {
        if (data.isBlank()) {
            return
        }

        // isManual is true only on the apply-button path; camera and external inputs pass false.
        model.onScan(ScanData(data, isManual))
        // Clearing fires afterTextChanged with empty text, which cancels any pending auto-submit
        // and disables the apply button.
        clearScanInputText()
    }

    /**
     * Goes through _binding on the UI thread, so it does nothing once the view or activity is
     * gone.
     */
    private fun clearScanInputText() {
        activity?.runOnUiThread {
            _binding?.scanFragmentTextInput?.editText?.setText("")
        }
    }

    /**
     * External is offered only when the configuration supports it.
     */
    private fun showInputChooser() {
        TransitionManager.beginDelayedTransition(binding.inputTypesView.root)

        inputTypeChooserShown = true
        binding.inputTypesView.btnCamera.show()
        binding.inputTypesView.btnManualInput.show()

        showExternalScannerButton()
    }

    private fun showExternalScannerButton() {
        if (configuration.supportExternalScanner()) {
            binding.inputTypesView.btnExternalScanner.show()
        }
    }

    private fun destroyScanner() {
        binding.inputTypesView.btnCamera.remove()
        binding.scanFragmentScanner.remove()
        binding.flashButton.remove()

        lightLiveData.removeObservers(viewLifecycleOwner)

        // The field is nulled before pause and destroy, so later calls such as onResume find no
        // manager.
        val captureManager = captureManager
        this.captureManager = null

        captureManager?.onPause()
        captureManager?.onDestroy()
    }

    /**
     * Uses the same key getSelectedMode reads; the stored number is ScannerMode.value.
     */
    private fun saveLastScannerMode(mode: ScannerMode) {
        (requireActivity().application as BringgApp)
            .sharedPreferencesWrapper
            .edit()
            .putInt(LAST_SELECTED_TAB, mode.value)
            .apply()
    }

    private val hasCameraFlash: Boolean
        get() = context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ?: false

    /**
     * Shows or hides the input type chooser and displays the selected scan mode.
     */
    fun setInputTypeSelectorEnabled(enabled: Boolean) {
        // Reads binding, so it may be called only while the view exists; the flag is set first so
        // resumeScanner sizes the camera view by it.
        inputTypeChooserEnabled = enabled
        if (enabled) {
            binding.inputTypesView.root.show()
        } else {
            binding.inputTypesView.root.remove()
        }

        displayByMode(getSelectedMode())
    }

    private fun applyTheme() {
        binding.inventoryProductAddButton.text = BringgResources.getString(R.string.inventory_action_apply)
        // SRC_ATOP draws the tint only over the background's existing pixels.
        binding.inventoryProductAddButton.supportBackgroundTintMode = PorterDuff.Mode.SRC_ATOP
        binding.inventoryProductAddButton.supportBackgroundTintList =
            ColorManager.getColorStateList(binding.inventoryProductAddButton.context)

        binding.inventoryProductCodeText.supportBackgroundTintMode = PorterDuff.Mode.SRC_ATOP
        binding.inventoryProductCodeText.supportBackgroundTintList =
            ColorManager.getColorStateList(binding.inventoryProductCodeText.context)

        binding.scanFragmentTextInput.setHintTextColor(ColorManager.getColorStateList(binding.scanFragmentTextInput.context))

        binding.inventoryProductAddButton.applyThemeColorTint()
        binding.inventoryProductCodeText.applyThemeColorTint()
        binding.scanFragmentTextInput.applyThemeColorTint()
    }

    class ScannerViewModel : ViewModel() {
        private val scanEvents = MutableLiveData<Event<ScanData>>()
        val scanData: LiveData<Event<ScanData>> = scanEvents

        fun onScan(scan: ScanData) {
            // postValue lets this run off the UI thread; LiveData keeps only the newest pending
            // value, so two scans posted before the main thread runs deliver only the second.
            scanEvents.postValue(Event(scan))
        }
    }

    companion object {
        private const val TAG = "ScannerFragment"
        /**
         * Same string as ScannerMode.KEY_VALUE_STORAGE_KEY_SCANNER_MODE.
         */
        private const val LAST_SELECTED_TAB = "last_selected_tab"
    }
}
