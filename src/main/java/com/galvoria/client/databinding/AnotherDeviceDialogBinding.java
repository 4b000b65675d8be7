/*
 * Binds the another_device_dialog layout to final fields: a RelativeLayout root holding two
 * Buttons, a LinearLayout, two TranslatableTextViews and an ImageView. inflate builds the view
 * tree with the inflater and passes the root to bind. bind finds the six children by id, in field
 * order, and hands them with the root to the constructor. If any child is absent, bind throws
 * rather than returning a partial binding, so a binding returned by bind has every field set.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class AnotherDeviceDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button anotherDeviceCancelButton;

  @NonNull
  public final LinearLayout anotherDeviceNote;

  @NonNull
  public final TranslatableTextView anotherDeviceNoteText;

  @NonNull
  public final Button anotherDeviceStartButton;

  @NonNull
  public final TranslatableTextView anotherDeviceTopLabel;

  @NonNull
  public final ImageView anotherDivicePhoneButton;

  /**
   * Stores the views as given, with no checks. bind is the path that confirms each view exists
   * before calling this constructor.
   */
  public AnotherDeviceDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button anotherDeviceCancelButton, @NonNull LinearLayout anotherDeviceNote,
      @NonNull TranslatableTextView anotherDeviceNoteText, @NonNull Button anotherDeviceStartButton,
      @NonNull TranslatableTextView anotherDeviceTopLabel,
      @NonNull ImageView anotherDivicePhoneButton) {
    this.rootView = rootView;
    this.anotherDeviceCancelButton = anotherDeviceCancelButton;
    this.anotherDeviceNote = anotherDeviceNote;
    this.anotherDeviceNoteText = anotherDeviceNoteText;
    this.anotherDeviceStartButton = anotherDeviceStartButton;
    this.anotherDeviceTopLabel = anotherDeviceTopLabel;
    this.anotherDivicePhoneButton = anotherDivicePhoneButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnotherDeviceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnotherDeviceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so parent contributes only layout parameters. Attaching
    // happens in the next step when attachToParent is true, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.another_device_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnotherDeviceDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id of the first
    // missing child. For example, if another_device_note_text is absent, the search stops there
    // and the last three views are never looked up.
    missingId: {
      id = R.id.another_device_cancel_button;
      Button anotherDeviceCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (anotherDeviceCancelButton == null) {
        break missingId;
      }

      id = R.id.another_device_note;
      LinearLayout anotherDeviceNote = ViewBindings.findChildViewById(rootView, id);
      if (anotherDeviceNote == null) {
        break missingId;
      }

      id = R.id.another_device_note_text;
      TranslatableTextView anotherDeviceNoteText = ViewBindings.findChildViewById(rootView, id);
      if (anotherDeviceNoteText == null) {
        break missingId;
      }

      id = R.id.another_device_start_button;
      Button anotherDeviceStartButton = ViewBindings.findChildViewById(rootView, id);
      if (anotherDeviceStartButton == null) {
        break missingId;
      }

      id = R.id.another_device_top_label;
      TranslatableTextView anotherDeviceTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (anotherDeviceTopLabel == null) {
        break missingId;
      }

      id = R.id.another_divice_phone_button;
      ImageView anotherDivicePhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (anotherDivicePhoneButton == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all six children are found. A root of a
      // different type throws ClassCastException here.
      return new AnotherDeviceDialogBinding((RelativeLayout) rootView, anotherDeviceCancelButton,
          anotherDeviceNote, anotherDeviceNoteText, anotherDeviceStartButton, anotherDeviceTopLabel,
          anotherDivicePhoneButton);
    }
    // Only a break reaches this point. The failing id is resolved to its resource name to build
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
