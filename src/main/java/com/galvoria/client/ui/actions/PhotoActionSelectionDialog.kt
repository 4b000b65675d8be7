/*
 * Shows a dialog that lets the user take a picture with the camera or pick one from the gallery. A
 * button click requests the permissions that choice needs and records it as the pending action.
 * When the permission result arrives, the dialog either shows a snackbar naming the first denied
 * permission or publishes the pending choice through getAction and dismisses itself. If no app can
 * handle a gallery pick, the gallery button is left out and the camera request starts when the
 * dialog is created.
 */
package com.galvoria.client.ui.actions

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.snackbar.Snackbar
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.ui.fragments.UserInteractionDialog
import com.galvoria.client.util.PermissionMapper
import evlaria.util.event.Event

class PhotoActionSelectionDialog : UserInteractionDialog() {

    enum class DialogAction { CAMERA, GALLERY }

    private val actionLiveData = MutableLiveData<Event<DialogAction>>()
    /**
     * This is evaluated lazily because it needs a context. It is true only when some installed
     * activity resolves an ACTION_PICK intent for external images.
     */
    private val canPickFromGallery: Boolean by lazy {
        Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        ).resolveActivity(requireContext().packageManager) != null
    }
    /**
     * The permission callback reads this to decide which choice to publish. While it is null, a
     * successful result publishes nothing.
     */
    private var pendingAction: DialogAction? = null

    // Publishes the pending action once every permission is granted; otherwise shows which one is missing.
    private val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.isEmpty()) return@registerForActivityResult
        // The first denied entry is the one reported. For example, a granted camera permission
        // with a denied storage permission names the storage permission.
        val deniedPermission = permissions.entries.firstOrNull { !it.value }
        if (deniedPermission != null) {
            val content = BringgResources.getStringFormat(R.string.missing_permission).with(
                    "permission",
                    PermissionMapper.mapResource(deniedPermission.key)
            ).format()
            // The dialog stays open so the user can open settings or tap a button again.
            Snackbar.make(rootView, content, Snackbar.LENGTH_LONG)
                    .setAction(R.string.action_settings, AppSettingsClickListener(this))
                    .setActionTextColor(Color.WHITE)
                    .show()
        } else {
            pendingAction?.let { actionLiveData.value = Event(it) }
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state.
            dismissAllowingStateLoss()
        }
    }

    override fun getIcon(): Int = R.string.fa_image
    override fun getContent(): String = ""
    override fun getTitle(): String = BringgResources.getString(R.string.card_take_picture_title)
    override fun getFirstActionButtonText(): String = BringgResources.getString(R.string.action_choose_camera)
    /**
     * This returns null when no gallery app resolves.
     */
    override fun getSecondActionButtonText(): String? = if (canPickFromGallery) BringgResources.getString(R.string.action_choose_gallery) else null

    /**
     * Buttons do not close the dialog, so it stays open until the permission result arrives.
     */
    override fun autoDismissOnButtonClick(): Boolean = false

    fun getAction(): LiveData<Event<DialogAction>> = actionLiveData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no gallery choice available, the camera permission request starts at once.
        if (!canPickFromGallery) {
            onFirstActionButtonClick()
        }
    }

    override fun onFirstActionButtonClick() {
        val permissions = mutableListOf(Manifest.permission.CAMERA)
        val permissionsManager = (requireActivity().application as BringgApp).permissionsManager
        // The camera flow asks for the storage permission only when the manager returns one for
        // the false argument.
        permissionsManager.getSharedStorageMediaFilesAccessPermission(false)?.let {
            permissions.add(it)
        }
        permissionLauncher.launch(permissions.toTypedArray())
        pendingAction = DialogAction.CAMERA
    }

    override fun onSecondActionButtonClick() {
        val permissionsManager = (requireActivity().application as BringgApp).permissionsManager
        val permission = permissionsManager.getSharedStorageMediaFilesAccessPermission(true)
        // When no permission is needed, the launch gets an empty array, and the callback then
        // returns early at its empty check, so no action is published.
        permissionLauncher.launch(listOfNotNull(permission).toTypedArray())
        pendingAction = DialogAction.GALLERY
    }
}
