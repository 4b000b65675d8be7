/*
 * Implements the photo card, which takes a picture from an embedded camera or the device gallery.
 * The listener hosts the camera inside the card's photo frame, and camera events reach a
 * CameraEventCallback through an activity-scoped CameraViewModel that is observed while the camera
 * is open. A gallery pick goes through startActivityForResult plus a one-shot
 * LocalBroadcastManager receiver that reads the URI under PARAM_URI. The result goes into
 * photoUri, a preview replaces the camera, and the done and cancel buttons fade in; close releases
 * the URI, the receiver and the camera.
 */
package com.galvoria.client.ui.Views.mandatoryActionCards;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.Views.mandatoryActionCards.interfaces.CardsInteractionListener;
import com.galvoria.client.ui.Views.mandatoryActionCards.interfaces.TakePictureInteractionListener;
import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.ui.camera.CameraEvent;
import com.galvoria.client.ui.camera.CameraViewModel;
import com.galvoria.client.util.BringgImageLoader;
import com.galvoria.client.util.ImageUtil;
import com.galvoria.client.util.image_loader.ImageRequest;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.models.configuration.Configuration;
import evlaria.util.event.EventObserver;

import app.ui.listeners.NavigationBackClickListener;
import app.ui.listeners.ViewActionClickListener;
import app.ui.listeners.DrawerAndMapClickListener;
import app.ui.listeners.ShiftAndDialogClickListener;

import app.ui.handlers.ClickHandler;
import app.ui.handlers.CameraEventCallback;
import app.ui.handlers.TakePictureExecutable;

public class TakePictureCard extends BaseCardView {

    /**
     * Extra key under which the receiver expects the chosen image's URI.
     */
    public static final String PARAM_URI = "param_uri";

    public TextView doneView;
    public View cancelView;
    public TextView addFromGalleryView;
    public TextView addFromCameraView;
    public FrameLayout photoFrame;
    public ImageView photoImageView;
    public BroadcastReceiver galleryReceiver;
    public Uri photoUri;
    /**
     * Set by openCamera and cleared when a gallery image is accepted; onAddFromGalleryViewClick
     * uses it to choose between the gallery and reopening the camera.
     */
    public boolean cameraOpened;
    @NonNull
    public final CameraViewModel cameraViewModel;
    public final EventObserver<CameraEvent> cameraEventObserver =
            new EventObserver<>(new CameraEventCallback(this));
    @NonNull
    public final TakePictureInteractionListener interactionListener;

    public TakePictureCard(@NonNull Context context, @NonNull TakePictureInteractionListener interactionListener) {
        super(context);
        // getActivity casts the context, so the context must be a FragmentActivity or construction
        // throws ClassCastException.
        cameraViewModel = new ViewModelProvider(getActivity()).get(CameraViewModel.class);
        this.interactionListener = interactionListener;
        initLayout();
    }

    private FragmentActivity getActivity() {
        return (FragmentActivity) getContext();
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.card_take_picture;
    }

    /**
     * Must run before open or any click handler, because it fills the view fields they use.
     */
    public BaseCardView generateCard(@NonNull CardsInteractionListener cardListener) {

        onCreateView(cardListener);

        doneView = (TextView) findViewById(R.id.tvDone);
        cancelView = findViewById(R.id.tvCancel);
        addFromGalleryView = (TextView) findViewById(R.id.tvAddFromGallery);
        addFromCameraView = (TextView) findViewById(R.id.tvAddFromCamera);
        photoFrame = (FrameLayout) findViewById(R.id.flPhoto);
        photoImageView = (ImageView) findViewById(R.id.take_picture_card_image_view);

        // Gives the frame a runtime id that openCamera passes to the listener, so each card has
        // its own id rather than the one shared by every inflation of this layout.
        photoFrame.setId(FrameLayout.generateViewId());

        // Sizes the frame for either the floating or the normal layout through the base helper.
        setMainViewHeight(photoFrame);

        doneView.setOnClickListener(new ClickHandler(this));
        cancelView.setOnClickListener(new ViewActionClickListener(this));
        titleView.setOnClickListener(new DrawerAndMapClickListener(this));
        addFromGalleryView.setOnClickListener(new ShiftAndDialogClickListener(this));
        addFromCameraView.setOnClickListener(new NavigationBackClickListener(this));

        return this;
    }

    public final void pickFromGallery() {

        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.take_picture_from_gallery, "button clicked");

        Context context = getContext();

        // Only a BaseActivity context launches the picker; otherwise only the action is logged.
        if (context instanceof BaseActivity) {
            try {
                Intent photoPickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((BaseActivity) context).startActivityForResult(photoPickIntent, Consts.RequestCodes.REQUEST_CODE_CHOOSE_PIC_FROM_GALLERY_CARD);
                // Registered only after the picker launches; if startActivityForResult throws, no
                // receiver is registered and a toast is shown instead.
                registerGalleryReceiver();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastUtil.showToast(context, BringgResources.INSTANCE.getString(R.string.no_application_available_found) , Toast.LENGTH_SHORT);
            }
        }
    }

    // Override methods

    @Override
    public void open() {
        // Starts the camera before the base open passes its runner to the listener.
        openCamera();
        super.open();
    }

    @Override
    public void close() {
        clear();
        // Unregisters a receiver still waiting for a gallery result, so it cannot fire after
        // closing.
        if (galleryReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(galleryReceiver);
            galleryReceiver = null;
        }
        stopCamera();
        super.close();
    }

    @Override
    public void tryFinishAction() {
        // Finishes only when a URI is set and ImageUtil can load an image from it.
        if (photoUri != null && ImageUtil.getImageFromUri(photoUri) != null) {
            cardsInteractionListener.doWhenOnShift(new TakePictureExecutable(this));
        }
    }

    // OnClick Handlers

    public void onAddFromGalleryViewClick(@Nullable View v) {
        // With the camera showing, the click leads to the gallery behind a storage permission
        // check: a true result opens the picker at once, onGranted opens it later, and onDenied
        // does nothing. Without the camera showing, the camera is reopened instead. Both paths
        // then hide the buttons and drop the current URI.
        if (cameraOpened) {
            PermissionsManager.OnPermissionsGrantedOrDeniedListener permissionListener = new PermissionsManager.OnPermissionsGrantedOrDeniedListener() {
                @Override
                public void onGranted() {
                    pickFromGallery();
                }

                @Override
                public void onDenied() {

                }
            };
            if (cardsInteractionListener.checkAndAskForPermissionWriteExternalStorage(permissionListener)) {
                pickFromGallery();
            }
        } else {
            openCamera();
        }

        setButtonsVisible(false);
        photoUri = null;
    }

    // Camera Flow Methods

    public final void openCamera() {
        // Shows the empty frame in place of the preview, asks the listener to open the camera
        // inside it, and observes camera events with the activity as lifecycle owner.
        photoFrame.setVisibility(VISIBLE);
        photoImageView.setVisibility(GONE);
        interactionListener.openCamera(photoFrame.getId(), taskActionItem);
        cameraOpened = true;
        cameraViewModel.getCameraEvent().observe(getActivity(), cameraEventObserver);
    }

    public final void stopCamera() {
        // Event delivery stops before the camera closes, so no event from it reaches this card
        // afterwards.
        cameraViewModel.getCameraEvent().removeObserver(cameraEventObserver);
        interactionListener.closeCamera();
    }

    // Common Methods

    public final void clear() {
        // When the configuration enables auto-delete, the file at the URI's path is deleted.
        // Either way, the image loader's entry for the URI is invalidated before the URI is
        // dropped.
        if (photoUri != null) {
            if (getConfig().isAutoDeletePhotosFromDevice()) {
                ImageUtil.deleteImageFromGallery(getContext(), photoUri.getPath());
            }
            BringgImageLoader.Companion.getInstance(getContext()).invalidate(photoUri);
            photoUri = null;
        }
        setButtonsVisible(false);
        hideShareWithCustomerView();
    }

    public final void setButtonsVisible(boolean visible) {
        // The buttons count as visible only when both are VISIBLE. For example, done VISIBLE with
        // cancel GONE and visible true gives false here, so the fade runs. When the request
        // already matches, nothing is animated.
        boolean areButtonsVisible = (doneView.getVisibility() == VISIBLE && cancelView.getVisibility() == VISIBLE);
        if (visible == areButtonsVisible) {
            return;
        }

        // The 600 ms fade targets only the two buttons, and beginDelayedTransition is called
        // before their visibility changes so it can capture the starting state.
        Transition transition = new Fade();
        transition.setDuration(600);
        transition.addTarget(doneView);
        transition.addTarget(cancelView);

        TransitionManager.beginDelayedTransition(this, transition);

        int visibility = visible ? VISIBLE : GONE;
        doneView.setVisibility(visibility);
        doneView.setClickable(visible);
        cancelView.setVisibility(visibility);
        cancelView.setClickable(visible);
    }

    public Configuration getConfig() {
        return BringgApp.getInstance().getConfig();
    }

    public final void showPhotoPreview() {
        // Swaps the camera frame for the image view, makes sure the content area is visible, and
        // loads photoUri into the image view; photoUri must already be set.
        photoFrame.setVisibility(GONE);
        photoImageView.setVisibility(VISIBLE);
        contentView.setVisibility(VISIBLE);
        new ImageRequest(photoUri).into(photoImageView);
    }

    public final void showSaveError() {
        ToastUtil.showToast(getContext(),  BringgResources.INSTANCE.getString(R.string.failed_to_save_picture), Toast.LENGTH_SHORT);
        ActionMonitor.getInstance().onError("failed to save picture", "Image could not be saved");
    }

    public final void registerGalleryReceiver() {
        // The camera is stopped while the picker is open; a failed pick calls open, which starts
        // it again.
        stopCamera();
        galleryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Parcelable uri = intent.getParcelableExtra(PARAM_URI);
                // The extra is read as a Parcelable and turned into a Uri through its string form;
                // a missing extra gives null.
                photoUri = uri == null ? null : Uri.parse(uri.toString());
                // Without a URI the error is logged and the card reopens through open, which
                // restarts the camera.
                if (photoUri == null) {
                    ActionMonitor.getInstance().onError("TakePictureCard", "photoUri is null when trying to take image from gallery, imageUri=" + uri);
                    if (uri != null) {
                        ToastUtil.showToast(getContext(), R.string.error_take_image_from_gallery, Toast.LENGTH_SHORT);
                    }
                    open();
                } else {
                    // A valid URI marks the camera as not shown, stops it, shows the preview, and
                    // fades in done and cancel with the share checkbox.
                    ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.take_picture_from_gallery, "valid " + "photoUri=" + photoUri);
                    cameraOpened = false;
                    stopCamera();
                    showPhotoPreview();
                    setButtonsVisible(true);
                    showShareWithCustomerView();
                }
                // The receiver handles a single broadcast: it clears the field and unregisters
                // itself, then scrolls to the card in either outcome.
                galleryReceiver = null;
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                cardsInteractionListener.scrollToCard(taskActionItem);
            }
        };

        // Listens for both the gallery action and the camera action, so a camera broadcast
        // carrying PARAM_URI is handled by the same code.
        IntentFilter intentFilter = new IntentFilter("com.galvoria.client.PIC_FROM_GALLERY");
        intentFilter.addAction("com.galvoria.client.PIC_FROM_CAMERA");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(galleryReceiver,
                intentFilter);
    }
}
