package com.galvoria.client.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.ui.activities.ViewInflater;
import com.galvoria.client.util.BringgImageLoader;
import com.galvoria.client.util.ui.DisplayUtils;

import app.ui.listeners.AddImageClickListener;
import app.ui.listeners.GalleryAndPreferenceClickListener;
import thumbnails.ThumbnailLoader;

import java.util.List;

/**
 * Shows form images as square thumbnails, each a quarter of the display width wide. Thumbnails are
 * loaded under one tag, and loads still running under that tag are cancelled when the adapter is
 * detached. Taps on an image or its unselect control go to listeners built with the holder.
 */
public class FormImageAdapter extends RecyclerView.Adapter<FormImageAdapter.ImageViewHolder> {
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public static final int initialState = 0;

        @NonNull
        public final ImageView image;
        @NonNull
        public final View imageContainer;

        public ImageViewHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.img);
            imageContainer = view.findViewById(R.id.img_container);
            final View unselectView = view.findViewById(R.id.img_unselect);
            image.setOnClickListener(new AddImageClickListener(this));
            unselectView.setOnClickListener(new GalleryAndPreferenceClickListener(this));
        }
    }

    public final List<Integer> imageIds;
    public final int imageSize;
    public final FormImageAdapterListener listener;

    public FormImageAdapter(@NonNull Context context, @NonNull List<Integer> imageIds,
                            @NonNull FormImageAdapterListener listener) {
        // A quarter of the display width, cut down to a whole number: a width of 1080 px gives 270
        // px for each side.
        this.imageSize = (int) (DisplayUtils.getDisplaySize(context).x / 4f);

        this.imageIds = imageIds;
        this.listener = listener;
    }

    public interface FormImageAdapterListener {
        void onImageClicked(int position);
        void onImageUnselectedClicked(int position, int key);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancels thumbnail loads started by this adapter's binds, which all use TAG.
        BringgImageLoader.Companion.getInstance(recyclerView.getContext()).cancelTag(TAG);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // The id at this position is used as the thumbnail key and decides which image is loaded.
        final int key = imageIds.get(position);
        ThumbnailLoader.load(holder.image, key, imageSize, TAG);
        // The container's scale is set back to 1 on every bind, so a recycled holder doesn't keep
        // a scale set while it showed another image.
        holder.imageContainer.setScaleX(1f);
        holder.imageContainer.setScaleY(1f);
    }

    @Override
    @NonNull
    public FormImageAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = ViewInflater.inflate(parent, R.layout.item_form_image, parent, false);
        // Fixes each item to a square of imageSize on both sides, so rows fit four across.
        view.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return imageIds.size();
    }

    private static final String TAG = "FormImageAdapter";
}
