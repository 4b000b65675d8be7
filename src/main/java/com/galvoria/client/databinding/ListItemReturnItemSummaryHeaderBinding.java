/*
 * Binds the return-item summary header row. inflate loads list_item_return_item_summary_header,
 * and bind collects two Guidelines and three text views below the ConstraintLayout root. The root
 * itself fills summaryItemHeader as well as rootView, so those two fields reference the same
 * object. bind returns only when every lookup succeeds. Otherwise it throws, naming the first
 * missing ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemReturnItemSummaryHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Guidelines are fetched as required views like the text views, so a layout without guideline1
   * or guideline2 makes bind throw.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TranslatableTextView rejected;

  /**
   * The same object as rootView. bind assigns it from the root, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout summaryItemHeader;

  @NonNull
  public final TextView summaryItemHeaderTitle;

  @NonNull
  public final TranslatableTextView summaryPrice;

  /**
   * Trusts its arguments. bind is what guarantees all of them are non-null and that
   * summaryItemHeader is the root.
   */
  public ListItemReturnItemSummaryHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull TranslatableTextView rejected, @NonNull ConstraintLayout summaryItemHeader,
      @NonNull TextView summaryItemHeaderTitle, @NonNull TranslatableTextView summaryPrice) {
    this.rootView = rootView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.rejected = rejected;
    this.summaryItemHeader = summaryItemHeader;
    this.summaryItemHeaderTitle = summaryItemHeaderTitle;
    this.summaryPrice = summaryPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemReturnItemSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemReturnItemSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params, but attaching is left to the check below.
    View root = inflater.inflate(R.layout.list_item_return_item_summary_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReturnItemSummaryHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.rejected;
      TranslatableTextView rejected = ViewBindings.findChildViewById(rootView, id);
      if (rejected == null) {
        break missingId;
      }

      // findChildViewById never matches the root, so the root is cast here instead. With no
      // lookup, this step cannot reach the missing-ID branch, and id keeps R.id.rejected until the
      // next assignment.
      ConstraintLayout summaryItemHeader = (ConstraintLayout) rootView;

      id = R.id.summary_item_header_title;
      TextView summaryItemHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryItemHeaderTitle == null) {
        break missingId;
      }

      id = R.id.summary_price;
      // summaryPrice is the last lookup. It runs only if all four earlier views were found.
      TranslatableTextView summaryPrice = ViewBindings.findChildViewById(rootView, id);
      if (summaryPrice == null) {
        break missingId;
      }

      // The root is cast a second time here. Both casts yield the same object, so rootView and
      // summaryItemHeader are identical.
      return new ListItemReturnItemSummaryHeaderBinding((ConstraintLayout) rootView, guideline1,
          guideline2, rejected, summaryItemHeader, summaryItemHeaderTitle, summaryPrice);
    }
    // If summary_item_header_title is missing, id is R.id.summary_item_header_title and not an ID
    // for the header, because the cast step assigns no ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
