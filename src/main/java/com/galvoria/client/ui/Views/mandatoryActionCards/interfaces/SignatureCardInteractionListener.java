/*
 * Callback the signature card reports to with the drawn bitmap, its touch points as text and the
 * share-with-customer choice, and from which it reads the task id.
 */
package com.galvoria.client.ui.Views.mandatoryActionCards.interfaces;

import android.graphics.Bitmap;

import evlaria.models.configuration.TaskActionItem;

/**
 * Receives the signature drawn on a signature card.
 */
public interface SignatureCardInteractionListener {
    long getTaskId();

    void onTakingSignatureSuccess(TaskActionItem taskActionItem, Bitmap bitmap, String signatureTouchPoints, boolean shareWithCustomer);
}
