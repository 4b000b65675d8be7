/*
 * Runnable that passes a stored image id and position to the listener of the holder's adapter. The
 * adapter is looked up through getBindingAdapter only when run() executes, and it must be a
 * FormImageAdapter.
 */
package images;

import com.galvoria.client.ui.adapters.FormImageAdapter;

/**
 * Tells the adapter's listener that an image was unselected, with the id and position read at the
 * click.
 */
public final class ImageUnselectAction implements Runnable {
    public final FormImageAdapter.ImageViewHolder holder;
    public final int imageId;
    public final int position;

    public ImageUnselectAction(FormImageAdapter.ImageViewHolder holder, int imageId, int position) {
        this.holder = holder;
        this.imageId = imageId;
        this.position = position;
    }

    @Override
    public void run() {
        ((FormImageAdapter) holder.getBindingAdapter()).listener.onImageUnselectedClicked(imageId, position);
    }
}
