/*
 * Shows one image given by a Uri. newInstance stores the Uri in the arguments, onCreateView
 * inflates the layout, and onViewCreated makes the progress bar visible and passes the Uri, the
 * progress view and the image view to an ImageRequest. The progress bar is shown before the
 * arguments are read.
 */
package com.galvoria.client.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvoria.client.R;
import com.galvoria.client.util.image_loader.ImageRequest;

public class ImageFragment extends Fragment {

    public static final String TAG = "ImageFragment";

    @NonNull
    public static ImageFragment newInstance(@NonNull Uri imageUri) {
        Bundle args = new Bundle();
        ImageFragment fragment = new ImageFragment();
        args.putParcelable("param_image_uri", imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ImageView imageView = view.findViewById(R.id.imageView);
        final View progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        Bundle args = getArguments();
        // Without arguments no request starts.
        if (args == null) {
            return;
        }

        Uri imageUri = args.getParcelable("param_image_uri");
        // The request is handed the progress view as well as the target, so what happens to the
        // spinner once loading starts is up to ImageRequest.
        new ImageRequest(imageUri)
                .progressView(progressBar)
                .into(imageView);
    }
}
