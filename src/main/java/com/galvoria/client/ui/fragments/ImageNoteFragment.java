/*
 * Shows one note's picture in a dialog, taking the note from its arguments. onCreateView loads the
 * note's URL when it is non-empty, with the progress view shown during the load; otherwise it
 * decodes the note's inline photo bytes. onDestroyView passes the image view to
 * ViewExtensions.cancel.
 */
package com.galvoria.client.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvoria.client.R;
import com.galvoria.client.util.ext.ViewExtensions;
import com.galvoria.client.util.image_loader.ImageRequest;

import evlaria.models.NoteData;

public class ImageNoteFragment extends DialogFragment {

	public static final String PARAM_NOTE = "param_note";

	public View progressBar;
	public ImageView imageView;

	@NonNull
	public static ImageNoteFragment newInstance(@NonNull NoteData note) {
		Bundle args = new Bundle();
		ImageNoteFragment fragment = new ImageNoteFragment();
		args.putParcelable(PARAM_NOTE, note);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		// A missing arguments bundle and a bundle without the note both give null here.
		NoteData note = arguments == null ? null : (NoteData) arguments.getParcelable(PARAM_NOTE);

		if (note == null) {
			// With no note there is nothing to show, so the dialog closes itself and returns no
			// view.
			dismissAllowingStateLoss();
			return null;
		}

		View view = inflater.inflate(R.layout.fragment_image, container, false);
		imageView = (ImageView) view.findViewById(R.id.imageView);
		progressBar = view.findViewById(R.id.progress_bar);

		byte[] bytes = note.getPhoto();
		// The URL wins over inline bytes; when both are empty the inflated layout is returned with
		// no image set.
		if (!TextUtils.isEmpty(note.getUrl())) {
			String noteUrl = note.getUrl();
			progressBar.setVisibility(View.VISIBLE);
			new ImageRequest(noteUrl).progressView(progressBar).into(imageView);
		} else if (bytes != null && bytes.length > 0) {
			// decodeByteArray returns null for bytes it cannot decode, which leaves the image view
			// empty.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			progressBar.setVisibility(View.GONE);
			imageView.setImageBitmap(bitmap);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// imageView is null here if no onCreateView call got past the null-note check.
		ViewExtensions.cancel(imageView);
	}

}
