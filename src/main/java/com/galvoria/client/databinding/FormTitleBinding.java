/*
 * Binds the form_title layout, whose root is a lone TranslatableTextView, so rootView and
 * formTitle refer to the same view. Both inflate overloads lead into bind, and the one-argument
 * form inflates with no parent.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FormTitleBinding implements ViewBinding {
  @NonNull
  public final TranslatableTextView rootView;

  @NonNull
  public final TranslatableTextView formTitle;

  public FormTitleBinding(@NonNull TranslatableTextView rootView,
      @NonNull TranslatableTextView formTitle) {
    this.rootView = rootView;
    this.formTitle = formTitle;
  }

  @Override
  @NonNull
  public TranslatableTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it only shapes the layout params here. The view joins it in the next
    // step only if attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.form_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child search is made: a root that is not a TranslatableTextView fails this cast with
    // ClassCastException.
    TranslatableTextView formTitle = (TranslatableTextView) rootView;

    return new FormTitleBinding((TranslatableTextView) rootView, formTitle);
  }
}
