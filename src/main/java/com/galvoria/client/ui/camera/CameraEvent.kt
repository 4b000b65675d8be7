/*
 * Models camera outcomes: a taken picture, an error with an optional exception, or closing.
 */
package com.galvoria.client.ui.camera

sealed class CameraEvent {
    data class PictureTaken(val picture: CameraPicture) : CameraEvent()
    data class Error(val exception: Exception?) : CameraEvent()
    object Closed : CameraEvent()
}
