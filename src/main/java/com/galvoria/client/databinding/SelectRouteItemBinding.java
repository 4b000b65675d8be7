/*
 * Binds a route list item: a FrameLayout root with an id text view and a title text view. bind
 * looks both up by id after either inflate overload builds the tree, and throws if either is
 * absent.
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

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class SelectRouteItemBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;

  /**
   * A text view whose resource id is R.id.id, not a numeric identifier.
   */
  @NonNull
  public final TranslatableTextView id;

  @NonNull
  public final TranslatableTextView title;

  public SelectRouteItemBinding(@NonNull FrameLayout rootView, @NonNull TranslatableTextView id,
      @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.id = id;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectRouteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectRouteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches below only on request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.select_route_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectRouteItemBinding bind(@NonNull View rootView) {
    // This int shares its name with the field id, hence the local view variable id_.
    int id;
    missingId: {
      id = R.id.id;
      // id_ holds the view while id keeps the resource int, so the error path can name it.
      TranslatableTextView id_ = ViewBindings.findChildViewById(rootView, id);
      if (id_ == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new SelectRouteItemBinding((FrameLayout) rootView, id_, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
