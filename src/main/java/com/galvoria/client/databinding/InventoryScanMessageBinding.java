/*
 * Binds a small message layout with a ConstraintLayout root, holding an icon view and a text view
 * of custom types that callers update to show a message. Bind requires both children, checking the
 * icon first, and throws with the missing resource name if either is absent. Both inflate
 * overloads create the root and hand it to bind.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class InventoryScanMessageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView inventoryScanMessageIcon;

  @NonNull
  public final TranslatableTextView inventoryScanMessageText;

  public InventoryScanMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView inventoryScanMessageIcon,
      @NonNull TranslatableTextView inventoryScanMessageText) {
    this.rootView = rootView;
    this.inventoryScanMessageIcon = inventoryScanMessageIcon;
    this.inventoryScanMessageText = inventoryScanMessageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InventoryScanMessageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a break it names the view not found. The icon is
    // searched first, so if both are missing the icon's id is reported.
    missingId: {
      id = R.id.inventory_scan_message_icon;
      FontAwesomeTextView inventoryScanMessageIcon = ViewBindings.findChildViewById(rootView, id);
      if (inventoryScanMessageIcon == null) {
        break missingId;
      }

      id = R.id.inventory_scan_message_text;
      TranslatableTextView inventoryScanMessageText = ViewBindings.findChildViewById(rootView, id);
      if (inventoryScanMessageText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other root type fails here with
      // ClassCastException even though both children were found.
      return new InventoryScanMessageBinding((ConstraintLayout) rootView, inventoryScanMessageIcon,
          inventoryScanMessageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static InventoryScanMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // The view is returned detached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InventoryScanMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root instead of the parent. A parent is
    // still needed for attaching when the flag is true, otherwise addView throws.
    View root = inflater.inflate(R.layout.inventory_scan_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
