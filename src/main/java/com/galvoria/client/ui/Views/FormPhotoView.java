/*
 * Shows a titled, horizontally scrolling list of form images next to a square add-photo button.
 * Every constructor inflates the layout and wires it up in initViews. The imageIds list is handed
 * to FormImageAdapter, so additions here and removals in FormPhotoAdapterListener change the
 * adapter's data in place and then report the exact positions. Image clicks reach
 * FormPhotoViewListener through the adapter listener without a null check, so the listener must be
 * set before images can be clicked.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.ui.adapters.FormImageAdapter;
import com.galvoria.client.util.ui.DisplayUtils;

import app.ui.listeners.AddImageClickListener;

import java.util.ArrayList;
import java.util.List;

public class FormPhotoView extends FrameLayout {

    public interface FormPhotoViewListener {
        void onAddImageClicked(@NonNull Context context);
        void onImageClicked(@NonNull Context context, int position);
    }

    // Components
    public TextView titleView;
    public RecyclerView recyclerView;
    public View addPhotoButton;

    /**
     * Divisor applied to the display width to get the side of the add button.
     */
    public static final float PART_OF_SCREEN = 4f;

    /**
     * Same list instance the adapter reads. It must be changed in place, followed by a matching
     * notify call, for the adapter to stay in sync.
     */
    public final ArrayList<Integer> imageIds = new ArrayList<>();
    public FormImageAdapter imageAdapter;
    public FormPhotoViewListener listener;

    public FormPhotoView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FormPhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FormPhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public FormPhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_form_photo, this, true);
        recyclerView = findViewById(R.id.recycler_view);
        addPhotoButton = findViewById(R.id.tv_add_form_photo);
        titleView = findViewById(R.id.tv_image_form_title);

        final Point size = DisplayUtils.getDisplaySize(getContext());
        // Example: a display 1080 pixels wide gives a square button 270 pixels per side.
        final int buttonSide = (int) (size.x / PART_OF_SCREEN);
        // Writes the inflated layout params directly, before the view has been laid out.
        addPhotoButton.getLayoutParams().height = buttonSide;
        addPhotoButton.getLayoutParams().width = buttonSide;
        addPhotoButton.setOnClickListener(
                new AddImageClickListener(this));
        imageAdapter = new FormImageAdapter(getContext(), imageIds, new FormPhotoAdapterListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(imageAdapter);

    }


    // ----------------- Public methods ---------------------------------------

    public void addImage(int imageId) {
        imageIds.add(imageId);
        // The new id is appended, so its position is the last index.
        imageAdapter.notifyItemInserted(imageIds.size() - 1);
    }

    public void addImages(List<Integer> imageIds) {
        // Read before addAll. Example: with 3 ids present and 2 added, positions 3 and 4 are
        // reported as inserted.
        final int positionStart = this.imageIds.size();
        this.imageIds.addAll(imageIds);
        imageAdapter.notifyItemRangeInserted(positionStart, imageIds.size());
    }

    public @NonNull
    List<Integer> getImageIds() {
        // Returns the live list, not a copy. A caller that changes it must also notify the
        // adapter.
        return imageIds;
    }

    public boolean isEmpty() {
        return imageIds.isEmpty();
    }

    public void setError(@Nullable CharSequence error) {
        // Shows the error on the title TextView; passing null clears it.
        titleView.setError(error);
    }

    public void setFormPhotoViewListener(FormPhotoViewListener listener) {
        this.listener = listener;
    }

    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }
}
