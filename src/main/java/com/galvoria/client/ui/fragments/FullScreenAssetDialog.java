/*
 * Shows one note's picture full screen with its author and title. newInstance stores the note and
 * author name in the arguments. onViewCreated loads the medium URL through ImageRequest when there
 * is one, or else decodes the embedded photo at reduced size and sizes the image view to the
 * display. assetShown is set at the end of a successful onViewCreated and cleared by dismiss and
 * onPause, and isShown reports it.
 */
package com.galvoria.client.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvoria.client.R;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.image_loader.ImageRequest;
import com.galvoria.client.util.ui.DisplayUtils;

import evlaria.models.NoteData;
import evlaria.util.ext.StringExtensions;

public class FullScreenAssetDialog extends DialogFragment {

    public static final String TAG = "FullScreenAssetDialog";

    /**
     * True only between a completed onViewCreated and the next pause or dismiss; a dialog that is
     * paused and resumed without rebuilding its view stays false.
     */
    public boolean assetShown;

    @NonNull
    public static FullScreenAssetDialog newInstance(
            @NonNull NoteData noteData,
            @NonNull String authorName
    ) {
        FullScreenAssetDialog dialog = new FullScreenAssetDialog();

        Bundle args = new Bundle();
        args.putParcelable("param_note", noteData);
        args.putString("param_author_name", authorName);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        assetShown = false;
    }

    public boolean isShown() {
        return assetShown;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.full_screen_asset_layout, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        assetShown = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Missing arguments or a missing note close the dialog at once, with assetShown left
        // false; the state-loss variant still works after state has been saved.
        NoteData noteData = arguments == null ? null : (NoteData) arguments.getParcelable("param_note");
        if (noteData == null) {
            dismissAllowingStateLoss();
            return;
        }

        ImageView assetImageView = view.findViewById(R.id.asset_image);
        //a medium URL is loaded in place of the embedded photo bytes
        String noteMediumUrl = noteData.getMediumUrl();
        if (StringExtensions.nonEmpty(noteMediumUrl)) {
            new ImageRequest(noteMediumUrl).into(assetImageView);
        } else {
            byte[] photoBytes = noteData.getPhoto();
            // A null or empty byte array is logged with the note and closes the dialog, since
            // there is nothing to decode.
            if (photoBytes == null || photoBytes.length < 1) {
                ActionMonitor.getInstance().onError(TAG, "noteData.photo == null, noteData=" + noteData);
                dismissAllowingStateLoss();
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Sample size 4 decodes a quarter of the width and of the height, so a 4000x3000 photo
            // becomes a 1000x750 bitmap.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, options);
            Context context = view.getContext();

            ViewGroup.LayoutParams layoutParams = assetImageView.getLayoutParams();

            // A wider-than-tall bitmap gets the full width and a height of half the display width,
            // so on a 1080x1920 display it is 540 high. Any other bitmap gets 80 percent of each
            // display side, 864x1536 on that display.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                layoutParams.height = (int) (0.50f * DisplayUtils.getDisplaySize(context).x);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = (int) (0.80f * DisplayUtils.getDisplaySize(context).x);
                layoutParams.height = (int) (0.80f * DisplayUtils.getDisplaySize(context).y);
            }

            assetImageView.setImageBitmap(bitmap);
        }
        ((TextView) view.findViewById(R.id.full_screen_asset_author)).setText(arguments.getString("param_author_name", noteData.getAuthor()));
        ((TextView) view.findViewById(R.id.full_screen_asset_description)).setText(noteData.getTitle());

        assetShown = true;
    }

}
