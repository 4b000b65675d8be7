/*
 * Binds one dropdown list row: a LinearLayout root holding a checkbox of a custom checkbox type
 * and a MaterialTextView label. The inflate methods create the row from the
 * dropdown_menu_list_item layout and bind resolves both children by ID in turn. If either is
 * absent, bind throws naming the first missing ID, so a returned binding always has both views.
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

import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgCheckBox;

public final class DropdownMenuListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BringgCheckBox checkbox;

  @NonNull
  public final MaterialTextView text;

  public DropdownMenuListItemBinding(@NonNull LinearLayout rootView,
      @NonNull BringgCheckBox checkbox, @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownMenuListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownMenuListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the parent, when non-null, only shapes the row's
    // layout parameters before the optional addView below.
    View root = inflater.inflate(R.layout.dropdown_menu_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownMenuListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checkbox is searched first, so a row missing both views reports the checkbox ID.
      id = R.id.checkbox;
      BringgCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Built only when both lookups succeed; the cast throws ClassCastException if the row's root
      // is not a LinearLayout.
      return new DropdownMenuListItemBinding((LinearLayout) rootView, checkbox, text);
    }
    // Resolves the failing integer ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
