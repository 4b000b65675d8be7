/*
 * Shows a camera screen for a form: it hides the toolbar while visible, requests the camera
 * permission and possibly a shared-storage media permission, and opens the camera once all of them
 * are granted. A captured picture is decoded to a bitmap and passed to the control view, and then
 * the camera is closed. The result receiver given to newInstance travels in the arguments and is
 * handed to the control view in onViewCreated. The view binding exists only between onCreateView
 * and onDestroyView, and the camera and flashButton getters depend on it.
 */
package com.galvoria.client.ui.fragments

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import app.fragments.CameraBackKeyListener
import app.fragments.FormCameraSnapshotClickListener
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FragmentFormCameraBinding
import com.galvoria.client.ui.Views.CameraControlView
import com.galvoria.client.ui.camera.BaseCameraViewFragment
import com.galvoria.client.ui.camera.CameraFlashButton
import com.galvoria.client.util.ext.close
import com.galvoria.client.util.ext.hideToolbar
import com.galvoria.client.util.ext.isGranted
import com.galvoria.client.util.ext.showToolbar
import evlaria.logging.BringgLog

class FormCameraFragment : BaseCameraViewFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView, so the camera and flashButton
     * getters throw outside that window.
     */
    var binding: FragmentFormCameraBinding? = null
    override val camera: CameraView
        get() = binding!!.camera
    override val flashButton: CameraFlashButton
        get() = binding!!.flashButton

    // An empty result counts as granted.
    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // Every requested permission must be granted: for example {CAMERA=true, media=false}
        // closes the fragment instead of opening the camera.
        val permissionsGranted = permissions.isEmpty() || permissions.values.all { it }
        if (permissionsGranted) {
            openCamera()
            binding!!.cameraControlView.addGalleryViewByConfig()
        } else {
            BringgLog.info(TAG, "missing required permissions. closing camera fragment [permissions = $permissions]")
            close()
        }
    }

    /**
     * Registered as a property initializer during construction, because the activity result API
     * requires registration before the fragment starts.
     */
    private val permissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ::onPermissionsResult)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentFormCameraBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        showToolbar()
        // Cleared after the toolbar is restored, so a later callback that reaches binding!! would
        // throw.
        binding = null
    }

    override fun onPictureTaken(result: PictureResult) {
        super.onPictureTaken(result)
        // Decoding runs asynchronously, and a failed decode arrives as a null bitmap.
        result.toBitmap(object : BitmapCallback {
            override fun onBitmapReady(bitmap: Bitmap?) {
                if (bitmap == null) {
                    BringgLog.error(TAG, "onPictureTaken: error decoding picture to bitmap")
                    onTakingPictureFailed()
                    return
                }
                binding!!.cameraControlView.updateViewsOnPictureTaken(bitmap)
                // Closed only after the bitmap is shown; the listener's unlockCamera reopens it.
                closeCamera()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideToolbar()
        val viewBinding = binding!!
        // Arguments are present when the fragment was built through newInstance, which stores the
        // receiver under this key.
        arguments?.let {
            viewBinding.cameraControlView.setResultReceiver(it.getParcelable(EXTRA_FROM_CAMERA_RESULT_RECEIVER))
        }
        viewBinding.cameraControlView.takePictureView.setOnClickListener(FormCameraSnapshotClickListener(this))
        viewBinding.cameraControlView.setCameraControlViewListener(object : CameraControlView.CameraControlViewListener {
            override fun closeFragment() {
                close()
            }

            override fun unlockCamera() {
                openCamera()
            }
        })
        view.apply {
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener(CameraBackKeyListener(this@FormCameraFragment))
        }
        // The camera is always requested, and a media permission is added only when the
        // permissions manager returns a non-null name for it.
        val permissionsToRequest = mutableListOf<String>()
        permissionsToRequest.add(Manifest.permission.CAMERA)
        val bringgApp = (requireActivity().application as BringgApp)
        val permission = bringgApp.permissionsManager.getSharedStorageMediaFilesAccessPermission(true, true)
        if (permission != null)  {
            permissionsToRequest.add(permission)
        }

        // Only permissions that are not yet granted are launched.
        val permissionsToLaunch = permissionsToRequest.filter {
            !requireContext().isGranted(it)
        }

        // With nothing left to ask, this branch takes the same steps as the granted branch of
        // onPermissionsResult.
        if (permissionsToLaunch.isEmpty()) {
            openCamera()
            viewBinding.cameraControlView.addGalleryViewByConfig()
        } else {
            permissionsLauncher.launch(permissionsToLaunch.toTypedArray())
        }
    }

    companion object {
        const val TAG = "FormCameraFragment"

        private const val EXTRA_FROM_CAMERA_RESULT_RECEIVER =
            "com.galvoria.client.ui.fragments.EXTRA_FROM_CAMERA_RESULT_RECEIVER"

        /**
         * Exposed as a static method so that Java callers can use it without going through the
         * companion.
         */
        @JvmStatic
        fun newInstance(resultReceiver: ResultReceiver): FormCameraFragment {
            return FormCameraFragment().apply {
                arguments = bundleOf(EXTRA_FROM_CAMERA_RESULT_RECEIVER to resultReceiver)
            }
        }

    }
}
