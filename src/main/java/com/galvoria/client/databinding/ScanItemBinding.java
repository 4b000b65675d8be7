/*
 * Binds a list-row layout: a LinearLayout root with one text view for a scan code and one for its
 * quantity. inflate builds the tree, and bind resolves both children by id, throwing when either
 * is absent. It then stores them in final fields for the caller.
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
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ScanItemBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView tvScanCode;

  @NonNull
  public final TranslatableTextView tvScanQuantity;

  public ScanItemBinding(@NonNull LinearLayout rootView, @NonNull TranslatableTextView tvScanCode,
      @NonNull TranslatableTextView tvScanQuantity) {
    this.rootView = rootView;
    this.tvScanCode = tvScanCode;
    this.tvScanQuantity = tvScanQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent, so no parent-derived layout parameters are applied; suits
    // callers that attach the view themselves later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, and attaching happens below only on request. That step needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.scan_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanItemBinding bind(@NonNull View rootView) {
    int id;
    // The break path is taken when either lookup returns null. id still holds the id of that
    // failed lookup.
    missingId: {
      id = R.id.tvScanCode;
      TranslatableTextView tvScanCode = ViewBindings.findChildViewById(rootView, id);
      if (tvScanCode == null) {
        break missingId;
      }

      id = R.id.tvScanQuantity;
      TranslatableTextView tvScanQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvScanQuantity == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here.
      return new ScanItemBinding((LinearLayout) rootView, tvScanCode, tvScanQuantity);
    }
    // Reached only after a failed lookup, so id is R.id.tvScanCode or R.id.tvScanQuantity.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
