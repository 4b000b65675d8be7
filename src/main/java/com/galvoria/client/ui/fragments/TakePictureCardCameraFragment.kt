/*
 * Camera screen that hands BaseCameraViewFragment its CameraView and flash button from a view
 * binding, and sends picture-button taps to TakePictureCardClickListener. The binding exists only
 * between onCreateView and onDestroyView, so the camera and flashButton getters, which use !!,
 * throw outside that window.
 */
package com.galvoria.client.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragments.TakePictureCardClickListener
import com.otaliastudios.cameraview.CameraView
import com.galvoria.client.databinding.FragmentTakePictureCardCameraBinding
import com.galvoria.client.ui.camera.BaseCameraViewFragment
import com.galvoria.client.ui.camera.CameraFlashButton

class TakePictureCardCameraFragment : BaseCameraViewFragment() {

    companion object {
        const val TAG = "TakePictureCardCameraFragment"
    }

    private var binding: FragmentTakePictureCardCameraBinding? = null

    override val camera: CameraView
        get() = binding!!.camera

    override val flashButton: CameraFlashButton
        get() = binding!!.flashButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTakePictureCardCameraBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the old view hierarchy while the fragment itself may stay
        // alive, for example on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.ibPicture.setOnClickListener(TakePictureCardClickListener(this))
    }
}
