/*
 * Binds the text-input dialog layout, a FrameLayout root with a title, a Material text input field
 * and two text views used as dismiss and submit controls. inflate creates
 * fragment_dialog_text_input and then calls bind. bind looks up the four IDs in a fixed order and
 * returns a binding only when all are present, otherwise it throws an exception naming the first
 * absent ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;

@SuppressWarnings("unused")
public final class FragmentDialogTextInputBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialTextView dismissButton;

  @NonNull
  public final MaterialTextView submitButton;

  @NonNull
  public final TextInputLayout textInput;

  @NonNull
  public final MaterialTextView title;

  public FragmentDialogTextInputBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView dismissButton, @NonNull MaterialTextView submitButton,
      @NonNull TextInputLayout textInput, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.submitButton = submitButton;
    this.textInput = textInput;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters during inflation. Attaching is a separate step
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dialog_text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogTextInputBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each of the four lookups, so the error path after the labeled block
    // knows which lookup broke out.
    missingId: {
      id = R.id.dismissButton;
      MaterialTextView dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      MaterialTextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.textInput;
      // textInput is the TextInputLayout container rather than its inner EditText; reading entered
      // text goes through this wrapper.
      TextInputLayout textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root other than FrameLayout throws ClassCastException at this cast.
      return new FragmentDialogTextInputBinding((FrameLayout) rootView, dismissButton, submitButton,
          textInput, title);
    }
    // The exception message carries the ID's package:type/name form, such as the name ending in
    // submitButton when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
