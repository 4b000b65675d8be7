/*
 * Binds the form for naming a scan: a confirm button, a cancel control and a text field for the
 * name. The inflate overloads create the layout, optionally attach it, and hand the root to bind.
 * bind requires all three children and returns an immutable holder, or throws naming the first one
 * it cannot find.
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
import com.galvoria.client.ui.Views.BringgButton;
import com.galvoria.client.util.ui.custom_views.AppFontEditText;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LayoutAddScanNameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BringgButton btnAddNameToScan;

  @NonNull
  public final TranslatableTextView btnCancelAddScanName;

  @NonNull
  public final AppFontEditText etScanName;

  public LayoutAddScanNameBinding(@NonNull FrameLayout rootView,
      @NonNull BringgButton btnAddNameToScan,
      @NonNull TranslatableTextView btnCancelAddScanName, @NonNull AppFontEditText etScanName) {
    this.rootView = rootView;
    this.btnAddNameToScan = btnAddNameToScan;
    this.btnCancelAddScanName = btnCancelAddScanName;
    this.etScanName = etScanName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddScanNameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no layout parameters from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddScanNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, is what bind receives and
    // casts.
    View root = inflater.inflate(R.layout.layout_add_scan_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddScanNameBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      // Lookups run in the order add button, cancel control, name field, and id is set before
      // each. For example, if the add button is found but the cancel control is not, id holds
      // btn_cancel_add_scan_name when the block breaks.
      id = R.id.btn_add_name_to_scan;
      BringgButton btnAddNameToScan = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNameToScan == null) {
        break missingId;
      }

      id = R.id.btn_cancel_add_scan_name;
      TranslatableTextView btnCancelAddScanName = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelAddScanName == null) {
        break missingId;
      }

      id = R.id.et_scan_name;
      AppFontEditText etScanName = ViewBindings.findChildViewById(rootView, id);
      if (etScanName == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new LayoutAddScanNameBinding((FrameLayout) rootView, btnAddNameToScan,
          btnCancelAddScanName, etScanName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
