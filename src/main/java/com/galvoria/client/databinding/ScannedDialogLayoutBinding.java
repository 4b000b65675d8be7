/*
 * Binds the dialog layout shown for a scan. Its RelativeLayout root holds a view-order button, an
 * icon text view, label, message and result-message texts, and a plain TextView for the scanned
 * string. Either inflate overload produces the tree and calls bind. bind resolves the six children
 * in a fixed order and builds the binding only if all are found. Callers read the public final
 * fields, and the binding keeps no other state.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ScannedDialogLayoutBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnViewOrder;

  /**
   * The element with this id must be a FontAwesomeTextView, or bind fails with ClassCastException
   * at the lookup.
   */
  @NonNull
  public final FontAwesomeTextView scannedDialogImage;

  @NonNull
  public final TranslatableTextView scannedDialogLabel;

  @NonNull
  public final TranslatableTextView scannedDialogMessage;

  @NonNull
  public final TranslatableTextView scannedDialogResultMessage;

  /**
   * The only plain TextView among the fields. The others, apart from the button, are
   * TranslatableTextView.
   */
  @NonNull
  public final TextView scannedScanString;

  public ScannedDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnViewOrder, @NonNull FontAwesomeTextView scannedDialogImage,
      @NonNull TranslatableTextView scannedDialogLabel,
      @NonNull TranslatableTextView scannedDialogMessage,
      @NonNull TranslatableTextView scannedDialogResultMessage,
      @NonNull TextView scannedScanString) {
    this.rootView = rootView;
    this.btnViewOrder = btnViewOrder;
    this.scannedDialogImage = scannedDialogImage;
    this.scannedDialogLabel = scannedDialogLabel;
    this.scannedDialogMessage = scannedDialogMessage;
    this.scannedDialogResultMessage = scannedDialogResultMessage;
    this.scannedScanString = scannedScanString;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannedDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannedDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attachment is done below when requested, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.scanned_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannedDialogLayoutBinding bind(@NonNull View rootView) {
    // id advances with each lookup so that, after a break, it names the view that was not found.
    int id;
    missingId: {
      // Lookups run in this order. With several views absent, the button's id, as the earliest, is
      // the one reported.
      id = R.id.btnViewOrder;
      Button btnViewOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnViewOrder == null) {
        break missingId;
      }

      id = R.id.scanned_dialog_image;
      FontAwesomeTextView scannedDialogImage = ViewBindings.findChildViewById(rootView, id);
      if (scannedDialogImage == null) {
        break missingId;
      }

      id = R.id.scanned_dialog_label;
      TranslatableTextView scannedDialogLabel = ViewBindings.findChildViewById(rootView, id);
      if (scannedDialogLabel == null) {
        break missingId;
      }

      id = R.id.scanned_dialog_message;
      TranslatableTextView scannedDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (scannedDialogMessage == null) {
        break missingId;
      }

      id = R.id.scanned_dialog_result_message;
      // Example: if only scanned_dialog_result_message is absent, the first four lookups succeed.
      // This one then breaks, and the exception names that id.
      TranslatableTextView scannedDialogResultMessage = ViewBindings.findChildViewById(rootView, id);
      if (scannedDialogResultMessage == null) {
        break missingId;
      }

      id = R.id.scanned_scan_string;
      TextView scannedScanString = ViewBindings.findChildViewById(rootView, id);
      if (scannedScanString == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException for any other root type.
      return new ScannedDialogLayoutBinding((RelativeLayout) rootView, btnViewOrder,
          scannedDialogImage, scannedDialogLabel, scannedDialogMessage, scannedDialogResultMessage,
          scannedScanString);
    }
    // Converts the int id to its resource name, so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
