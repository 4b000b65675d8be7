/*
 * Shows a camera QR scanner for login, asks for camera permission when needed, and passes the
 * decoded text to the LoginViewModel. onViewCreated wires the buttons to view-model calls and then
 * calls initScannerIfPermissionGranted, which branches on the permission status. If granted, it
 * starts a single decode. A plain denial launches the system request, whose callback retries the
 * scan or records the denial. A permanent denial shows a toast and opens the settings screen. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.galvoria.client.ui.login.fragments

import android.Manifest.permission.CAMERA
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast.LENGTH_LONG
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.controllers.PermissionsManager
import com.galvoria.client.databinding.FragmentLoginQrCodeBinding
import com.galvoria.client.ui.barcode.BringgCaptureManager
import com.galvoria.client.ui.barcode.CaptureManagerLifecycleObserver
import com.galvoria.client.ui.login.LoginFragment
import com.galvoria.client.ui.login.LoginUIState
import com.galvoria.client.ui.login.LoginViewModel
import com.galvoria.client.util.ui.toasts.ToastUtil
import evlaria.logging.BringgLog

class QRCodeLoginFragment : Fragment(), LoginFragment {
    companion object {
        const val TAG = "QRCodeLoginFragment"
    }

    /**
     * Scoped to the host activity, so its state outlives this fragment's view and is shared with
     * anything else using the activity's instance.
     */
    private val loginViewModel: LoginViewModel by activityViewModels()
    /**
     * Every binding!! below assumes it runs while the view exists; after onDestroyView this is
     * null and such a call throws.
     */
    private var binding: FragmentLoginQrCodeBinding? = null
    /**
     * Registered during construction, as the Activity Result API requires before the fragment is
     * created. On grant it re-runs the full status check instead of starting the scanner directly.
     * On refusal, CAMERA is added to the manager's denied set and the set is written back.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()){ hasPermission ->
        if (hasPermission){
            initScannerIfPermissionGranted()
        } else{
            (requireActivity().application as BringgApp).permissionsManager.apply {
                val deniedPermissions = deniedPermissions
                deniedPermissions.add(CAMERA)
                (requireActivity().application as BringgApp).permissionsManager.updateDeniedPermissions(deniedPermissions)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLoginQrCodeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Shows the same message as a failed QR decode.
     */
    override fun onCredentialsError() {
            ToastUtil.showToast(context, BringgResources.getString(R.string.error_barcode_login), LENGTH_LONG)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view's references because the fragment instance can outlive its view.
        binding = null
    }

    /**
     * Runs on view creation, on every scanner tap and after a granted request. Each granted call
     * builds a new capture manager and lifecycle observer.
     */
    @VisibleForTesting
    fun initScannerIfPermissionGranted(){
        when ((requireActivity().application as BringgApp).permissionsManager.checkPermissionStatus(requireActivity(),
            CAMERA
        )) {
            PackageManager.PERMISSION_GRANTED -> {
                val manager =
                    BringgCaptureManager(
                        activity,
                        binding!!.qrCodeScanner,
                        null
                    )
                // The manager and this fragment's lifecycle go to the observer, and init is called
                // before decoding starts.
                val lifecycleObserver = CaptureManagerLifecycleObserver(manager, lifecycle)
                lifecycleObserver.init()

                // decodeSingle reports only one result, so another scan needs another call, such
                // as tapping the scanner.
                binding!!.qrCodeScanner.decodeSingle(object : BarcodeCallback {
                    override fun barcodeResult(result: BarcodeResult?) {
                        // A null scan result passes null text. A false return shows the error
                        // toast, and the user can tap to scan again.
                        if (!loginViewModel.handleQRCodeResult(result?.text)) {
                            ToastUtil.showToast(
                                context,
                                BringgResources.getString(R.string.error_barcode_login),
                                LENGTH_LONG
                            )
                        }
                    }

                    // Candidate points are ignored; only the final decoded result is used.
                    override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {}
                })
            }
            // Shows the system dialog, and its answer arrives in permissionLauncher's callback.
            PackageManager.PERMISSION_DENIED -> permissionLauncher.launch(CAMERA)
            // RESULT_PERMISSION_ALREADY_DENIED means denied with "never ask again"; the system
            // dialog can no longer appear, so the user is sent to the settings screen.
            PermissionsManager.RESULT_PERMISSION_ALREADY_DENIED ->{
                BringgLog.info(TAG, "camera permission denied with never show again")
                ToastUtil.showToast(
                        context,
                        BringgResources.getStringFormat(R.string.need_to_grant_access)
                            .with("resource_the_app_needs", BringgResources.getString(R.string.permission_camera))
                            .format(),
                        LENGTH_LONG
                )
                (requireActivity().application as BringgApp).permissionsManager.redirectToSettingsScreen(
                    requireActivity()
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the scanner's status text so no prompt is drawn over the camera preview.
        binding!!.qrCodeScanner.setStatusText("")
        binding!!.qrCodeScanner.setOnClickListener {
            initScannerIfPermissionGranted()
        }
        binding!!.btnTroubleshootLogin.setOnClickListener {
            loginViewModel.showTroubleLoginDialog(true)
        }
        binding!!.btnSwitchLoginMode.setOnClickListener {
            loginViewModel.onLoginUIStateChange(LoginUIState.PHONE)
        }
        binding!!.btnSwitchToEmailLogin.setOnClickListener {
            loginViewModel.onLoginUIStateChange(LoginUIState.EMAIL)
        }

        binding!!.btnSmartLogin.setOnClickListener {
            loginViewModel.onLoginWithSmartLogin()
        }
        val smartLoginLayout = binding!!.llSmartLogin
        // The view model decides, from the context, whether the smart-login section is shown.
        showSmartLoginLayoutIfNeeded(smartLoginLayout, loginViewModel.shouldDisplaySmartLoginLayout(requireContext()))

        // Checks the permission on every view creation, so coming back to this screen prompts
        // again or restarts scanning.
        initScannerIfPermissionGranted()
    }
}
