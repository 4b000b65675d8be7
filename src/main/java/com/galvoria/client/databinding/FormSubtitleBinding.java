/*
 * Wraps the form_subtitle layout, whose root is itself the only MaterialTextView, so rootView and
 * title hold the same object. Callers either inflate a fresh copy, optionally attaching it to a
 * parent, or bind a view that already exists, and both routes end in bind.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;

public final class FormSubtitleBinding implements ViewBinding {
  @NonNull
  public final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView title;

  public FormSubtitleBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent shape the new view's layout params
    // without adding it; adding happens in the next step, and only on request.
    View root = inflater.inflate(R.layout.form_subtitle, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormSubtitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup takes place: a view that is not a MaterialTextView fails this cast with
    // ClassCastException.
    MaterialTextView title = (MaterialTextView) rootView;

    return new FormSubtitleBinding((MaterialTextView) rootView, title);
  }
}
