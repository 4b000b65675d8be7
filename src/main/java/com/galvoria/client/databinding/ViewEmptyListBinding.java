/*
 * Gives typed access to the view_empty_list layout: a LinearLayout root with a FontAwesomeTextView
 * icon and a TranslatableTextView text. inflate inflates the layout and passes the root to bind,
 * which finds both children by ID and calls the constructor, or throws naming the first missing
 * ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

/**
 * A view binding class for the layout file named "view_empty_list".
 */
public final class ViewEmptyListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FontAwesomeTextView emptyListIcon;

  @NonNull
  public final TranslatableTextView emptyListText;

  public ViewEmptyListBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeTextView emptyListIcon, @NonNull TranslatableTextView emptyListText) {
    this.rootView = rootView;
    this.emptyListIcon = emptyListIcon;
    this.emptyListText = emptyListText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout root itself so bind can cast it; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.view_empty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break reports the view that was absent; the icon is
    // checked before the text.
    missingId: {
      id = R.id.empty_list_icon;
      FontAwesomeTextView emptyListIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyListIcon == null) {
        break missingId;
      }

      id = R.id.empty_list_text;
      TranslatableTextView emptyListText = ViewBindings.findChildViewById(rootView, id);
      if (emptyListText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewEmptyListBinding((LinearLayout) rootView, emptyListIcon, emptyListText);
    }
    // Example: if empty_list_text is absent, id holds R.id.empty_list_text, and its resource name
    // follows the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
