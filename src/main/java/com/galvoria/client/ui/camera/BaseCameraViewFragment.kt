/*
 * Supplies the camera lifecycle for fragments built on an otaliastudios CameraView: the camera
 * opens on resume, closes on pause and is destroyed with the view. One listener forwards errors,
 * openings and pictures to the fragment's hooks, and pictures, errors and closing are reported as
 * CameraEvent values to an activity-scoped CameraViewModel. Errors are sorted by reason:
 * connection, preview, disconnect and unknown failures show a toast and send an Error event,
 * capture failures only a toast, and a missing camera is retried once with the other facing. A
 * subclass's flash button is shown only if the camera supports a flash mode other than OFF.
 */
package com.galvoria.client.ui.camera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraLogger
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Flash
import com.galvoria.client.R
import com.galvoria.client.logging.CameraViewLogger
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.toast
import evlaria.logging.BringgLog

abstract class BaseCameraViewFragment : Fragment() {

    /**
     * Activity-scoped, so observers in the same activity receive these camera events.
     */
    private val viewModel by activityViewModels<CameraViewModel>()
    /**
     * Set on the first missing-camera error and never cleared in this class, so the other facing
     * is tried once per instance.
     */
    protected var facingToggled = false
    private val cameraLogger = CameraViewLogger()
    /**
     * Used from onViewCreated through onDestroyView, so subclasses must have it ready by then.
     */
    abstract val camera: CameraView
    /**
     * Null by default; a subclass that returns a button gets flash controls in onCameraOpened.
     */
    open val flashButton: CameraFlashButton? get() = null
    private val cameraListener = object : CameraListener() {
        override fun onCameraError(exception: CameraException) {
            super.onCameraError(exception)
            this@BaseCameraViewFragment.onCameraError(exception)
        }

        override fun onCameraOpened(options: CameraOptions) {
            super.onCameraOpened(options)
            this@BaseCameraViewFragment.onCameraOpened(options)
        }

        override fun onPictureTaken(result: PictureResult) {
            super.onPictureTaken(result)
            this@BaseCameraViewFragment.onPictureTaken(result)
        }
    }

    /**
     * Preference order: a camera supporting only ON and AUTO gets ON; one supporting none of the
     * three keeps its current flash.
     */
    private val flashModes = listOf(Flash.TORCH, Flash.ON, Flash.AUTO)

    private fun turnFlashOff() {
        camera.flash = Flash.OFF
    }

    // Picks the first preferred flash mode that the camera supports
    private fun turnFlashOn() {
        val cameraView = camera
        val flash = flashModes.firstOrNull { supportedFlashModes(camera).contains(it) }
        if (flash != null) {
            cameraView.flash = flash
        }
    }

    /**
     * A null cameraOptions yields no modes, which removes the flash button.
     */
    protected fun supportedFlashModes(view: CameraView): Collection<Flash> =
        view.cameraOptions?.supportedFlash
            ?: emptyList()

    protected fun handleCameraError(e: Exception) {
        toast(R.string.error_open_camera)
        viewModel.onCameraEvent(CameraEvent.Error(e))
    }

    /**
     * Close failures are logged, not thrown, and Closed is reported either way.
     */
    fun closeCamera() {
        try {
            camera.close()
        } catch (e: Throwable) {
            BringgLog.error(TAG, "closeCamera: error [${e.message}]")
        }
        viewModel.onCameraEvent(CameraEvent.Closed)
    }

    protected fun onCameraError(exception: CameraException) {
        // Logs a readable reason first, then acts on the reason.
        BringgLog.nonFatal(TAG, "onCameraError: CameraException(reason=${when (exception.reason) {
            CameraException.REASON_FAILED_TO_CONNECT -> "Failed to connect to the camera service"
            CameraException.REASON_FAILED_TO_START_PREVIEW -> "Failed to start the camera preview"
            CameraException.REASON_DISCONNECTED -> "Camera was forced to disconnect"
            CameraException.REASON_PICTURE_FAILED -> "Could not take a picture"
            CameraException.REASON_VIDEO_FAILED -> "Could not take video"
            CameraException.REASON_NO_CAMERA -> "Camera could not be found"
            else -> "Unknown"
        }}, message=${exception.message}, unrecoverable=${exception.isUnrecoverable})", exception)
        when (exception.reason) {
            CameraException.REASON_UNKNOWN,
            CameraException.REASON_FAILED_TO_CONNECT,
            CameraException.REASON_FAILED_TO_START_PREVIEW,
            CameraException.REASON_DISCONNECTED -> handleCameraError(exception)
            CameraException.REASON_PICTURE_FAILED,
            CameraException.REASON_VIDEO_FAILED -> onTakingPictureFailed()
            CameraException.REASON_NO_CAMERA -> {
                // Try the other facing once before giving up
                if (facingToggled) {
                    handleCameraError(exception)
                } else {
                    facingToggled = true
                    BringgLog.debug(TAG, "toggleCameraFacing() called, current facing = [${camera.facing}]")
                    // A second REASON_NO_CAMERA after this goes to handleCameraError.
                    camera.toggleFacing()
                    openCamera()
                }
            }
            else -> BringgLog.error(TAG, "unhandled camera error = [${exception.reason}]")
        }
    }

    protected open fun onCameraOpened(options: CameraOptions) {
        BringgLog.debug(TAG, "onCameraOpened() called with: options = [$options]")

        flashButton?.run {
            // A camera reporting only OFF, or no modes, has its flash button removed.
            if (supportedFlashModes(camera).any { it != Flash.OFF }) {
                show()
                setOnCameraFlashEnabled { enabled ->
                    if (enabled) turnFlashOn() else turnFlashOff()
                }
            } else {
                remove()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life and unregistered in onDestroy.
        CameraLogger.registerLogger(cameraLogger)

    }

    override fun onDestroy() {
        CameraLogger.unregisterLogger(cameraLogger)
        super.onDestroy()
    }

    override fun onDestroyView() {
        try {
            // Destroy failures are logged so view teardown still completes.
            camera.destroy()
        } catch (e: Throwable) {
            BringgLog.error(TAG, "destroyCamera: error [${e.message}]")
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with openCamera in onResume.
        closeCamera()
    }


    protected open fun onPictureTaken(result: PictureResult) {
        val picture = CameraPicture(result)
        viewModel.onCameraEvent(CameraEvent.PictureTaken(picture))
        BringgLog.info(TAG, "onPictureTaken() called with: picture = [$picture]")
    }

    fun takePicture() {
        // While a capture is running, further requests are dropped, not queued.
        if (camera.isTakingPicture) {
            BringgLog.debug(TAG, "takePicture: ignoring request, camera is already taking a picture")
            return
        }
        camera.takePicture()
    }

    fun takePictureSnapshot() {
        if (camera.isTakingPicture) {
            BringgLog.debug(TAG, "takePictureSnapshot: ignoring request, camera is already taking a picture")
            return
        }
        camera.takePictureSnapshot()
    }

    /**
     * Opens the camera only if CAMERA is in the result and granted; a denial does nothing and
     * super is not called.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val i = permissions.indexOf(Manifest.permission.CAMERA)
        if (i == -1) return
        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) openCamera()
    }

    override fun onResume() {
        super.onResume()
        openCamera()
    }

    protected fun onTakingPictureFailed() {
        toast(R.string.error_maessage_taking_image)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        camera.addCameraListener(cameraListener)
    }

    protected fun openCamera() {
        // Skips the call when the camera is already open, so repeated resume or retry calls do not
        // reopen it.
        if (!camera.isOpened) {
            try {
                camera.open()
            } catch (e: Throwable) {
                // Any open failure, checked or not, is wrapped as Exception and routed to
                // handleCameraError.
                handleCameraError(Exception(e))
            }
        }
    }

    companion object {
        const val TAG = "BaseCameraViewFragment"
    }
}
