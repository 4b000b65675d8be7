/*
 * Binds the fragment_scanner layout, a ConstraintLayout holding a barcode scanner view, a flash
 * button, a product code text field inside its input layout, an add button, a divider and a nested
 * input-types layout. Callers either inflate through one of the inflate overloads or pass an
 * existing root to bind. bind resolves the seven children in a fixed order before building the
 * instance. The nested layout is exposed as its own binding object rather than a plain view, so
 * its inner views are reached through inputTypesView.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.galvoria.client.R;
import com.galvoria.client.ui.camera.CameraFlashButton;

public final class FragmentScannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CameraFlashButton flashButton;

  /**
   * Binding of the included layout, built from the view found under input_types_view rather than
   * stored as that view.
   */
  @NonNull
  public final InputTypesOnScanActivityLayoutBinding inputTypesView;

  @NonNull
  public final MaterialButton inventoryProductAddButton;

  @NonNull
  public final TextInputEditText inventoryProductCodeText;

  @NonNull
  public final View scanFragmentDivider;

  @NonNull
  public final CompoundBarcodeView scanFragmentScanner;

  @NonNull
  public final TextInputLayout scanFragmentTextInput;

  public FragmentScannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CameraFlashButton flashButton,
      @NonNull InputTypesOnScanActivityLayoutBinding inputTypesView,
      @NonNull MaterialButton inventoryProductAddButton,
      @NonNull TextInputEditText inventoryProductCodeText, @NonNull View scanFragmentDivider,
      @NonNull CompoundBarcodeView scanFragmentScanner,
      @NonNull TextInputLayout scanFragmentTextInput) {
    this.rootView = rootView;
    this.flashButton = flashButton;
    this.inputTypesView = inputTypesView;
    this.inventoryProductAddButton = inventoryProductAddButton;
    this.inventoryProductCodeText = inventoryProductCodeText;
    this.scanFragmentDivider = scanFragmentDivider;
    this.scanFragmentScanner = scanFragmentScanner;
    this.scanFragmentTextInput = scanFragmentTextInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the fragment's own root for bind; parent, when given,
    // only contributes layout params until the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScannerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.flash_button;
      CameraFlashButton flashButton = ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      id = R.id.input_types_view;
      // The included layout is looked up as a generic View and only then handed to its own binding
      // class, which gives typed access to its inner views.
      View inputTypesView = ViewBindings.findChildViewById(rootView, id);
      if (inputTypesView == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives an existing view; later
      // lookups reassign id first, so a child missing after this point is still reported by its
      // own id.
      InputTypesOnScanActivityLayoutBinding binding_inputTypesView = InputTypesOnScanActivityLayoutBinding.bind(inputTypesView);

      id = R.id.inventory_product_add_button;
      MaterialButton inventoryProductAddButton = ViewBindings.findChildViewById(rootView, id);
      if (inventoryProductAddButton == null) {
        break missingId;
      }

      id = R.id.inventory_product_code_text;
      TextInputEditText inventoryProductCodeText = ViewBindings.findChildViewById(rootView, id);
      if (inventoryProductCodeText == null) {
        break missingId;
      }

      id = R.id.scan_fragment_divider;
      View scanFragmentDivider = ViewBindings.findChildViewById(rootView, id);
      if (scanFragmentDivider == null) {
        break missingId;
      }

      id = R.id.scan_fragment_scanner;
      CompoundBarcodeView scanFragmentScanner = ViewBindings.findChildViewById(rootView, id);
      if (scanFragmentScanner == null) {
        break missingId;
      }

      id = R.id.scan_fragment_text_input;
      TextInputLayout scanFragmentTextInput = ViewBindings.findChildViewById(rootView, id);
      if (scanFragmentTextInput == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root must be a ConstraintLayout or the
      // cast throws.
      return new FragmentScannerBinding((ConstraintLayout) rootView, flashButton,
          binding_inputTypesView, inventoryProductAddButton, inventoryProductCodeText,
          scanFragmentDivider, scanFragmentScanner, scanFragmentTextInput);
    }
    // Turns the last tried id into its name, so a missing scanner view yields a message ending in
    // id/scan_fragment_scanner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
