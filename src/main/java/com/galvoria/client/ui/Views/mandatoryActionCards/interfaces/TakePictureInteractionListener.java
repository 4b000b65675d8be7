/*
 * Camera bridge for a take-picture card: the card asks its host to open the camera inside a given
 * container view or to close it, and gets back the bitmap and the file path.
 */
package com.galvoria.client.ui.Views.mandatoryActionCards.interfaces;

import android.graphics.Bitmap;

import evlaria.models.configuration.TaskActionItem;

/**
 * Opens and closes the camera of a take-picture card and receives the picture taken.
 */
public interface TakePictureInteractionListener {
    void openCamera(int cameraContainerViewId, TaskActionItem taskActionItem);

    void closeCamera();

    void onTakingPictureSuccess(TaskActionItem taskActionItem, Bitmap bitmap, String path, boolean shareWithCustomer);
}
