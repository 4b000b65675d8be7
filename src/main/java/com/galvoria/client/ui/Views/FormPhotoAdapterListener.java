/*
 * Passes adapter events back to a FormPhotoView. Image clicks go to the view's listener with its
 * context, and unselecting an image removes its id and notifies the adapter.
 */
package com.galvoria.client.ui.Views;

import com.galvoria.client.ui.adapters.FormImageAdapter;

public class FormPhotoAdapterListener implements FormImageAdapter.FormImageAdapterListener {

    public final FormPhotoView photoView;

    public FormPhotoAdapterListener(FormPhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onImageClicked(int position) {
        photoView.listener.onImageClicked(photoView.getContext(), position);
    }

    @Override
    public void onImageUnselectedClicked(int imageId, int position) {
        // remove(Object) with the boxed id deletes the first equal value, not the element at index
        // imageId.
        photoView.imageIds.remove(Integer.valueOf(imageId));
        photoView.imageAdapter.notifyItemRemoved(position);
    }
}
