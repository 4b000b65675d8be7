/*
 * A full-screen dialog that explains location access and asks for it through the
 * multiple-permissions result API, with a strategy chosen from the device's SDK level. The allow
 * button starts the request, and each result is passed to the shared view model's
 * locationPermission. Above Android Q, a granted fine-location result triggers a toast and a
 * second request for background location; every other result closes the dialog. Dismissal
 * refreshes the view model and clears a process-wide flag that show() checks, so only one of these
 * dialogs is shown at a time.
 */
package com.galvoria.client.ui.fragments

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.FragmentLocationPermissionsBinding
import com.galvoria.client.ui.viewmodels.LocationStateViewModel
import com.galvoria.client.util.ext.applyThemeColorTint
import com.galvoria.client.util.ext.toast

class LocationPermissionsFragment : DialogFragment() {

    /**
     * Background location did not exist as a separate permission before Q. On Q it can be asked
     * for together with fine location, and on later versions it needs its own request.
     */
    enum class BackgroundLocationAccess {
        GRANTED_WITH_FOREGROUND,
        REQUESTED_WITH_FOREGROUND,
        MUST_BE_REQUESTED_SEPARATELY;

        companion object {

            /**
             * For example, SDK 28 gives GRANTED_WITH_FOREGROUND, 29 gives
             * REQUESTED_WITH_FOREGROUND and 30 gives MUST_BE_REQUESTED_SEPARATELY.
             */
            fun fromSdkVersion(sdkVersion: Int): BackgroundLocationAccess = when {

                sdkVersion < Build.VERSION_CODES.Q -> GRANTED_WITH_FOREGROUND

                sdkVersion == Build.VERSION_CODES.Q -> REQUESTED_WITH_FOREGROUND

                else -> MUST_BE_REQUESTED_SEPARATELY
            }
        }
    }

    companion object {

        /**
         * The flag is shared by every instance. It is set after a successful show() and cleared in
         * onDismiss.
         */
        var shown: Boolean = false
        const val TAG = "LocationPermissionsDialog"
    }

    val viewModel: LocationStateViewModel by activityViewModels()
    private val backgroundLocationAccess = BackgroundLocationAccess.fromSdkVersion(Build.VERSION.SDK_INT)
    private var binding: FragmentLocationPermissionsBinding? = null
    /**
     * The launcher is registered while the fragment is constructed, because the result API rejects
     * registration after the fragment has started.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult)

    private fun onPermissionsResult(permissionsResult: Map<String, Boolean>) {
        viewModel.locationPermission.onMultipleActivityResults(permissionsResult)
        // Background location is asked for in a second request once fine location was granted
        if (backgroundLocationAccess == BackgroundLocationAccess.MUST_BE_REQUESTED_SEPARATELY &&
            permissionsResult[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            // The toast tells the user which option to pick, using the system's label for the
            // always-allow background choice.
            context?.let { ctx -> ctx.toast(BringgResources.getStringFormat(R.string.location_permission_onboarding_title)
                .with("permission_selection_option_name", ctx.packageManager.getBackgroundPermissionOptionLabel())
                .with("application_name", getString(R.string.app_name))
                .format())
            // The same launcher is reused, so this result comes back here. That map holds only
            // ACCESS_BACKGROUND_LOCATION, so the fine-location check fails and the dialog is
            // dismissed.
            permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
            return }
        }
        // The dialog is closed after every result, except when the second request was just launched;
        // the loss-allowing variant avoids a failure when state has already been saved.
        dismissAllowingStateLoss()
    }

    fun requestLocationPermissions() {
        val permissionsToRequest = when (backgroundLocationAccess) {
            // On Q both permissions go in one request.
            BackgroundLocationAccess.REQUESTED_WITH_FOREGROUND -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            BackgroundLocationAccess.GRANTED_WITH_FOREGROUND -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            BackgroundLocationAccess.MUST_BE_REQUESTED_SEPARATELY -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        permissionLauncher.launch(permissionsToRequest)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentLocationPermissionsBinding.inflate(inflater, container, false)
        // The binding is only held between onCreateView and onDestroyView.
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Refreshing here covers the dismiss button and every permission-result path, since each
        // of them ends in a dismiss.
        viewModel.locationPermission.refresh()
        shown = false
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only by onStart, so the full-screen size is applied here rather than
        // at creation.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This relies on onCreateView having just set the binding.
        binding!!.also { binding ->
            binding.content.text = BringgResources.getStringFormat(R.string.location_permission_dialog_content)
                .with("app_name", getString(R.string.app_name))
                .format()
            binding.dismissButton.setOnClickListener { dismiss() }
            binding.allowButton.applyThemeColorTint()
            binding.allowButton.setOnClickListener { requestLocationPermissions() }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A second call is ignored while one dialog is showing, whatever tag or manager is passed.
        if (shown)
            return
        super.show(manager, tag)
        shown = true
    }
}
