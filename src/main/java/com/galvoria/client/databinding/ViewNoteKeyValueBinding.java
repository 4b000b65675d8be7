/*
 * Gives typed access to a LinearLayout root with two AppCompatTextView children for a key and a
 * value. bind finds both children in order, casts the root, and throws with the first missing id's
 * name. The inflate overloads inflate the layout and delegate to bind.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class ViewNoteKeyValueBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvKey;

  @NonNull
  public final AppCompatTextView tvValue;

  public ViewNoteKeyValueBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvKey, @NonNull AppCompatTextView tvValue) {
    this.rootView = rootView;
    this.tvKey = tvKey;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoteKeyValueBinding bind(@NonNull View rootView) {
    int id;
    // tv_key is checked before tv_value, so a layout lacking both reports only tv_key.
    missingId: {
      id = R.id.tv_key;
      // findChildViewById searches the root's descendants; if the found view is not an
      // AppCompatTextView, the assignment throws ClassCastException instead of the missing-id
      // error.
      AppCompatTextView tvKey = ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tv_value;
      AppCompatTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The root is cast last, so a wrong root type is only detected once both children are found.
      return new ViewNoteKeyValueBinding((LinearLayout) rootView, tvKey, tvValue);
    }
    // Example: if only tv_value is missing, id holds R.id.tv_value here and the message names
    // package:id/tv_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewNoteKeyValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoteKeyValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root for bind; parent is used for layout
    // params and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.view_note_key_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
