/*
 * Holds typed references to the inventory scan layout's barcode scanner and its frame, so callers
 * need no repeated lookups. Both inflate overloads build the layout and pass its root to bind.
 * Callers with an already inflated root can call bind directly. bind finds each required child,
 * casts the root and returns one immutable holder.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.galvoria.client.R;

public final class InventoryScanViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CompoundBarcodeView barcodeScanner;

  @NonNull
  public final FrameLayout inventoryScanView;

  @NonNull
  public final RelativeLayout scanFrameLayout;

  public InventoryScanViewBinding(@NonNull FrameLayout rootView,
      @NonNull CompoundBarcodeView barcodeScanner, @NonNull FrameLayout inventoryScanView,
      @NonNull RelativeLayout scanFrameLayout) {
    this.rootView = rootView;
    this.barcodeScanner = barcodeScanner;
    this.inventoryScanView = inventoryScanView;
    this.scanFrameLayout = scanFrameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InventoryScanViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InventoryScanViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so root is always the layout's own top view rather than the
    // parent, and the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.inventory_scan_view, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InventoryScanViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      id = R.id.barcode_scanner;
      CompoundBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      // The root itself serves as this view, so rootView and inventoryScanView end up as the same
      // object.
      FrameLayout inventoryScanView = (FrameLayout) rootView;

      id = R.id.scan_frame_layout;
      RelativeLayout scanFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanFrameLayout == null) {
        break missingId;
      }

      return new InventoryScanViewBinding((FrameLayout) rootView, barcodeScanner,
          inventoryScanView, scanFrameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
