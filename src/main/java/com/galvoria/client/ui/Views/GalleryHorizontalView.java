/*
 * Shows the device's images, newest first, in a horizontal list, with an animated badge giving the
 * number selected. The constructor queries MediaStore for id and orientation. If that query
 * returns null, it logs an error and stops, leaving the adapter and badge unset. Otherwise the
 * cursor goes to ImageGalleryAdapter, which reports selection counts back through
 * onImageAmountSelectedChanged. The cursor is closed when the view detaches. selectedCount holds
 * the previous count, so the badge animates in only when the count leaves zero.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.adapters.ImageGalleryAdapter;

import app.database.UiActionRunnable;

import app.ui.listeners.GalleryAndPreferenceClickListener;

import java.util.List;

public class GalleryHorizontalView extends FrameLayout implements
        ImageGalleryAdapter.ImageGalleryAdapterListener {

    public interface GalleryHorizontalViewListener {
        void onImagesSelected(@NonNull List<Integer> imageIds);
    }

    // Components
    public Cursor cursor;
    public ImageGalleryAdapter imageAdapter;
    public TextView selectedCountView;
    public GalleryHorizontalViewListener galleryListener;

    // Members
    public int selectedCount;

    public GalleryHorizontalView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_gallery_horizontal, this);

        // Only the id and orientation columns are read, and the adapter receives a cursor holding
        // just these two.
        final String[] projection = new String[]{"_id", "orientation"};
        cursor = MediaStore.Images.Media.query(
                getContext().getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media._ID + " desc");

        // Returning here leaves imageAdapter and selectedCountView null. This is why
        // isNothingSelected treats a null adapter as nothing selected.
        if (cursor == null) {
            ActionMonitor.getInstance().onError("GalleryView", "initRecyclerView() cursor = null");
            return;
        }

        // Views
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        selectedCountView = findViewById(R.id.tv_num_image_selected);
        // The badge starts hidden, transparent and scaled to zero, so the first selection can
        // animate it in.
        selectedCountView.setVisibility(View.GONE);
        selectedCountView.setAlpha(0);
        selectedCountView.setScaleX(0);
        selectedCountView.setScaleY(0);
        selectedCountView.setOnClickListener(
                new GalleryAndPreferenceClickListener(this));

        // Adapter
        imageAdapter = new ImageGalleryAdapter(context, this, cursor);
        recyclerView.setAdapter(imageAdapter);
    }

    // ----------------- Public methods ---------------------------------------

    public boolean isNothingSelected() {
        return imageAdapter == null || imageAdapter.getSelectedImageIds().isEmpty();
    }

    @Override
    public void onDetachedFromWindow() {
        if (cursor != null) {
            cursor.close();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onImageAmountSelectedChanged(int selectedImagesCount) {
        // Shrinks and fades the badge out. Its visibility is left to the end action.
        if (selectedImagesCount == 0) {
            selectedCountView.animate().alpha(0)
                    .scaleY(0)
                    .scaleX(0)
                    .setDuration(200)
                    .setInterpolator(new AnticipateOvershootInterpolator()).withEndAction(new UiActionRunnable(this));

        } else {
            // Animates in only when the count leaves zero: 0 to 1 animates, while 1 to 2 just
            // updates the text.
            if (selectedCount == 0) {
                selectedCountView.setVisibility(View.VISIBLE);
                selectedCountView.animate().alpha(1)
                        .scaleY(1)
                        .scaleX(1)
                        .setInterpolator(new AnticipateOvershootInterpolator())
                        .setDuration(200);
            }
        }

        selectedCountView.setText(String.valueOf(selectedImagesCount));
        // Stored after the checks above so that they compare against the previous count.
        selectedCount = selectedImagesCount;
    }

    public void resetSelected() {
        // Hides the badge at once without animation and zeroes the count. Then the adapter clears
        // its selection and rebinds every item.
        selectedCountView.setVisibility(View.GONE);
        selectedCountView.setText(String.valueOf(0));
        selectedCount = 0;

        if (imageAdapter != null) {
            imageAdapter.resetSelected();
            imageAdapter.notifyDataSetChanged();
        }
    }


    public void setListener(GalleryHorizontalViewListener listener) {
        this.galleryListener = listener;
    }
}
