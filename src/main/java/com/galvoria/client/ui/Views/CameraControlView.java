/*
 * Overlay for a camera screen holding the shutter button, an optional strip of gallery images, and
 * a done/cancel bar that slides in after a capture. updateViewsOnPictureTaken stores the captured
 * bitmap, hides the shutter and the gallery, and shows the bar. hideActionControls slides the bar
 * back, recycles the bitmap and asks the CameraControlViewListener to unlock the camera. canGoBack
 * lets a back press first undo a capture or a gallery selection, and saveImage writes a bitmap
 * through BitmapExtensions and returns its numeric id.
 */
package com.galvoria.client.ui.Views;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ResultReceiver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;

import app.database.CredentialsClearedTask;

import app.callbacks.ActionHolder2;

import app.ui.listeners.NavigationBackClickListener;
import app.ui.listeners.AddImageClickListener;

import evlaria.models.configuration.Configuration;
import evlaria.util.Executors;
import evlaria.util.ext.BitmapExtensions;

public class CameraControlView
    extends FrameLayout
{

    public static final String EXTRA_IMAGE_ID =
        "extra_image_id";
    public static final String EXTRA_IMAGE_IDS =
        "extra_image_ids";
    /**
     * saveImage returns this whenever no image was written.
     */
    public static final int NO_VALID_IMAGE_ID = -1;
    public static final int RESULT_CODE_IMAGES_SELECTED = 1;
    public static final int RESULT_CODE_IMAGE_SELECTED = 2;

    public View takePictureButton;
    public View doneButton;
    public View cancelButton;
    /**
     * This is read from the inflated layout in initViews. The bar animates back to this offset
     * when hidden and to 0 when shown.
     */
    public float initialTranslationY;
    public View actionControlContainer;
    public FrameLayout galleryContainer;
    public Executors executors;
    public ResultReceiver resultReceiver;
    public boolean imageTaken;

    public CameraControlView(@NonNull Context context) {
        super(context);
        this.initViews();
    }

    public CameraControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public CameraControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    public CameraControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initViews();
    }

    public @Nullable GalleryHorizontalView galleryView;

    /**
     * Hide the action controls and reactivate the camera
     */
    public final void hideActionControls() {
        actionControlContainer
            .animate()
            .translationY(initialTranslationY)
            .alpha(0.0f)
            .setDuration(200)
            .withEndAction(new CredentialsClearedTask(this));

        // Cleared here so the next canGoBack call returns normally instead of hiding the bar
        // again.
        imageTaken = false;
        // listener is called without a null check, so it must be set before the controls are
        // hidden.
        listener.unlockCamera();
        // The bitmap is recycled and cleared, so its pixels are released and it cannot be used
        // after the bar is dismissed.
        if (capturedBitmap != null) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
    }

    /**
     * The GalleryHorizontal is only added to the view if the corresponding config
     * is true
     */
    public void addGalleryViewByConfig() {

        final Configuration config = getConfig();

        // The null check stops repeated calls from adding a second strip.
        if (config.isAllowToTakeImageFromGalleryInForm()
            && (galleryView == null))
        {
            galleryView =
                new GalleryHorizontalView(getContext());

            galleryContainer.addView(galleryView);
            galleryView.setListener(new ActionHolder2(this));
        }
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_control,
                                                  this, true);

        takePictureButton = findViewById(R.id.ibPicture);
        galleryContainer = findViewById(R.id.gallery_view_container);
        actionControlContainer =
            findViewById(R.id.container_action_control);
        doneButton = findViewById(R.id.img_image_done);
        cancelButton = findViewById(R.id.img_image_cancel);

        // Captured before any animation runs, so it holds the layout's own offset.
        initialTranslationY =
            actionControlContainer.getTranslationY();

        // The bar starts hidden and fully transparent; updateViewsOnPictureTaken makes it visible
        // and fades it in.
        actionControlContainer.setVisibility(View.INVISIBLE);
        actionControlContainer.setAlpha(0);

        cancelButton.setOnClickListener(
            new NavigationBackClickListener(this));
        doneButton.setOnClickListener(new AddImageClickListener(this));

        executors = BringgApp.getInstance().getAppExecutors();
    }

    /**
     * Decides if going back is allowed (no image taken and nothing selected
     * in the gallery)
     *
     * @return false if an image is taken or a gallery selection was reset
     */
    public boolean canGoBack() {
        // With a capture pending, the bar is hidden and false is returned. With no gallery strip,
        // or a strip with nothing selected, true is returned. With a selection, it is cleared and
        // false is returned, so a second back press leaves.
        if (imageTaken) {
            hideActionControls();
            return false;
        }
        if (galleryView == null)
            return true;
        // check for gallery picture been selected in case not selected allow the
        // user to go back
        if (galleryView.isNothingSelected())
            return true;

        // if selected , reset the selected picture
        galleryView.resetSelected();

        // break the gallery view flow
        return false;
    }

    public View getTakePictureView() {
        return takePictureButton;
    }

    public interface CameraControlViewListener {
        void unlockCamera();
        void closeFragment();
    }

    public @Nullable Bitmap capturedBitmap;
    public CameraControlViewListener listener;

    public int saveImage(@Nullable Bitmap bmp) {
        // Each failure path logs through ActionMonitor and returns NO_VALID_IMAGE_ID instead of
        // throwing.
        if(bmp == null) {
            ActionMonitor.getInstance()
                         .onError(CameraControlView.class.getSimpleName(),
                                  "saveImage bitmap = null");
            return NO_VALID_IMAGE_ID;
        }
        Uri uri = null;
        // Any exception from the save is logged with its message and then handled the same as a
        // null uri.
        try {
            uri = BitmapExtensions.saveImage(bmp, getContext(),
                                         getResources().getString(R.string.app_name));
        } catch (Exception e) {
            ActionMonitor.getInstance()
                         .onError(CameraControlView.class.getSimpleName(),
                                  "saveImage error: " + e.getMessage());
        }
        if (uri == null) {
            ActionMonitor.getInstance()
                         .onError(CameraControlView.class.getSimpleName(), "saveImage uri = null");
            return NO_VALID_IMAGE_ID;
        }

        // parseId reads the uri's trailing numeric segment as a long, which is narrowed to int
        // here.
        return (int) ContentUris.parseId(uri);
    }

    public void setCameraControlViewListener(CameraControlViewListener listener) {
        this.listener = listener;
    }

    public void setResultReceiver(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }

    public void updateViewsOnPictureTaken(@NonNull Bitmap bmp) {
        // The view keeps this bitmap until hideActionControls recycles it, so it must stay
        // unrecycled until then.
        this.capturedBitmap = bmp;
        this.imageTaken = true;

        // Show done/cancel controls
        actionControlContainer.setVisibility(View.VISIBLE);
        // Animates from initialTranslationY to 0 while fading in over 200 ms.
        actionControlContainer.animate().translationY(0).alpha(1.0f).setDuration(200);

        takePictureButton.setAlpha(0);
        takePictureButton.setVisibility(View.GONE);

        if (galleryView != null) {
            galleryView.setAlpha(0);
            galleryView.setVisibility(View.GONE);
        }
    }
    private Configuration getConfig() {
        // Requires the application object to be a BringgApp; the cast fails otherwise.
        return ((BringgApp)getContext().getApplicationContext()).getConfig();
    }
}
