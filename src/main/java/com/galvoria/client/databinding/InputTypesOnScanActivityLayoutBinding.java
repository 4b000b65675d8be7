/*
 * Holds three extended floating action buttons of a layout with a LinearLayout root, giving
 * callers fixed references to attach listeners to. Bind checks the buttons in order and throws,
 * naming the first missing id, if any is absent. Both inflate overloads create the root and pass
 * it to bind.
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

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.galvoria.client.R;

public final class InputTypesOnScanActivityLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton btnCamera;

  @NonNull
  public final ExtendedFloatingActionButton btnExternalScanner;

  @NonNull
  public final ExtendedFloatingActionButton btnManualInput;

  public InputTypesOnScanActivityLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ExtendedFloatingActionButton btnCamera,
      @NonNull ExtendedFloatingActionButton btnExternalScanner,
      @NonNull ExtendedFloatingActionButton btnManualInput) {
    this.rootView = rootView;
    this.btnCamera = btnCamera;
    this.btnExternalScanner = btnExternalScanner;
    this.btnManualInput = btnManualInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputTypesOnScanActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The buttons are checked camera first, then external scanner, then manual input. If only
    // btnExternalScanner and btnManualInput were missing, id would hold R.id.btnExternalScanner at
    // the break, and the message would name it.
    missingId: {
      id = R.id.btnCamera;
      ExtendedFloatingActionButton btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnExternalScanner;
      ExtendedFloatingActionButton btnExternalScanner = ViewBindings.findChildViewById(rootView, id);
      if (btnExternalScanner == null) {
        break missingId;
      }

      id = R.id.btnManualInput;
      ExtendedFloatingActionButton btnManualInput = ViewBindings.findChildViewById(rootView, id);
      if (btnManualInput == null) {
        break missingId;
      }

      // The constructor is reached only after all three lookups return non-null. The root must
      // also be a LinearLayout, or the cast throws ClassCastException.
      return new InputTypesOnScanActivityLayoutBinding((LinearLayout) rootView, btnCamera,
          btnExternalScanner, btnManualInput);
    }
    // id still holds the failing lookup's value, so the name reported matches the view that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static InputTypesOnScanActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached and has no parent-derived layout parameters. The caller is
    // responsible for placing it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputTypesOnScanActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the inflated root rather than the parent, so bind gets the view
    // holding the buttons. The parent, when given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.input_types_on_scan_activity_layout, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
