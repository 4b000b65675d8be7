package com.galvoria.client.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.util.BringgImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.ui.listeners.ViewActionClickListener;
import thumbnails.ThumbnailLoader;

/**
 * adapter that provides views to the images of the device gallery
 */
public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.GalleryImageViewHolder> {
    public interface ImageGalleryAdapterListener {
        /**
         * the amount of selected images has changed
         * @param selectedImages total amount of currently selected images
         */
        void onImageAmountSelectedChanged(int selectedImages);
    }

    //region Members

    /**
     * calculate the size once instead of on every creation of a view holder
     */
    public final int itemSize;
    /**
     * the cursor which provides us the data
     */
    public final Cursor cursor;
    /**
     * the index into which we can pull the id of the image
     */
    public int idColumnIndex;
    /**
     * the ids of the selected images
     */
    public ArraySet<Integer> selectedIds = new ArraySet<>();
    /**
     * the total number of images
     */
    public int count;
    /**
     * listener for notifications
     */
    public final ImageGalleryAdapterListener listener;

    //endregion

    //region Methods

    /**
     * create new instance of the adapter
     * @param context an accessible context
     * @param listener the listener of notifications
     * @param cursor the cursor which contains the whole images
     */
    public ImageGalleryAdapter(@NonNull Context context,
                               @NonNull ImageGalleryAdapterListener listener,
                               @NonNull Cursor cursor) {
        // The pixel size comes from a dimension resource, so it scales with density; the fraction
        // is truncated.
        itemSize = (int) (context.getResources().getDimension(R.dimen.camera_fragment_image_gallery_image_size));
        this.cursor = cursor;
        // The count is read once; rows added to or removed from the cursor later are not reflected
        // here.
        count = cursor.getCount();
        // Throws when the cursor has no image id column, so the cursor must be a media images
        // query.
        idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        this.listener = listener;
    }

    /**
     * get the total amount of images in the gallery
     */
    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * get list of the selected image ids
     */
    @NonNull
    public List<Integer> getSelectedImageIds() {
        return new ArrayList<>(selectedIds);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // The tag must match the one passed to loadThumbnail in onBindViewHolder, or pending loads
        // are not cancelled.
        BringgImageLoader.Companion.getInstance(recyclerView.getContext()).cancelTag("ImageGalleryAdapter");
    }

    /**
     * clear all currently selected images
     */
    public void resetSelected() {
        // Only the set is cleared; no listener call and no rebind follow, so callers must refresh
        // the views themselves.
        selectedIds.clear();
    }

    /**
     * map image at given position to a new view holder
     * @param holder an accessible view holder
     * @param position the position to map data to a view
     */
    @Override
    public void onBindViewHolder(@NonNull GalleryImageViewHolder holder, int position) {
        // get the image's id
        int id = cursor.moveToPosition(position) ? cursor.getInt(idColumnIndex) : -1;

        // save the id in the view's tag
        holder.itemView.setTag(id);

        // load the relevant image
        ThumbnailLoader.loadThumbnail(holder.imageView, id, itemSize, "ImageGalleryAdapter");

        // make the selected indicator visible if item is selected
        if (selectedIds.contains(id)) {
            // Values must match the animation targets in the click listener, or a rebind would
            // jump from the animated state.
            holder.itemContainer.setScaleX(0.9f);
            holder.itemContainer.setScaleY(0.9f);
            holder.itemContainer.setAlpha(0.8f);

            holder.selectedIndicator.setAlpha(1.0f);
        } else {
            holder.itemContainer.setScaleX(1.0f);
            holder.itemContainer.setScaleY(1.0f);
            holder.itemContainer.setAlpha(1.0f);

            holder.selectedIndicator.setAlpha(0.0f);
        }
    }

    /**
     * create a new view for the given position
     * @param container an accessible container to add the view to
     * @param viewType not used
     * @return the newly created view holder
     */
    @NonNull
    @Override
    public GalleryImageViewHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_gallery_image, container, false);
        // Plain ViewGroup params fix each cell at itemSize square regardless of the parent layout
        // type.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
        view.setLayoutParams(layoutParams);
        return new GalleryImageViewHolder(view);
    }

    /**
     * view holder
     */
    public class GalleryImageViewHolder extends RecyclerView.ViewHolder {
        public final static int defaultIndex = 0;

        /**
         * the view that holds the image
         */
        public final ImageView imageView;
        /**
         * the image that indicates if the item is selected or not
         */
        public final ImageView selectedIndicator;
        /**
         * the container of the item
         */
        public final View itemContainer;

        /**
         * create view holder and map views
         * @param itemView an accessible view
         */
        public GalleryImageViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img);
            selectedIndicator = itemView.findViewById(R.id.img_selected);
            itemContainer = itemView.findViewById(R.id.img_container);

            itemView.setOnClickListener(new ViewActionClickListener(this));
        }
    }

    //endregion
}
