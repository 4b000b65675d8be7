/*
 * Holds typed references to the views of the list_item_return_item_summary_header_no_price layout
 * so callers need not look them up again. Both inflate overloads create the layout and pass its
 * root to bind. bind finds each required child by id in a fixed order and either builds the
 * binding or throws, naming the first id it could not find. The ConstraintLayout root also serves
 * as the summaryItemHeader field.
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

public final class ListItemReturnItemSummaryHeaderNoPriceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TranslatableTextView rejected;

  /**
   * Same object as rootView: bind casts the root itself and does not search for a child.
   */
  @NonNull
  public final ConstraintLayout summaryItemHeader;

  @NonNull
  public final TextView summaryItemHeaderTitle;

  public ListItemReturnItemSummaryHeaderNoPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline2, @NonNull TranslatableTextView rejected,
      @NonNull ConstraintLayout summaryItemHeader, @NonNull TextView summaryItemHeaderTitle) {
    this.rootView = rootView;
    this.guideline2 = guideline2;
    this.rejected = rejected;
    this.summaryItemHeader = summaryItemHeader;
    this.summaryItemHeaderTitle = summaryItemHeaderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemReturnItemSummaryHeaderNoPriceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so parent only supplies layout parameters and the
   * returned view is the layout root that bind expects. Attaching is done afterwards by addView,
   * so parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static ListItemReturnItemSummaryHeaderNoPriceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_return_item_summary_header_no_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReturnItemSummaryHeaderNoPriceBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was absent.
    int id;
    // Each null lookup breaks out of this block and skips the return. For example, if guideline2
    // is found but rejected is not, id still equals R.id.rejected and the exception message names
    // that resource.
    missingId: {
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

      // No lookup happens here, only a cast. A root that is not a ConstraintLayout fails with
      // ClassCastException instead of the missing-id error.
      ConstraintLayout summaryItemHeader = (ConstraintLayout) rootView;

      id = R.id.summary_item_header_title;
      TextView summaryItemHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryItemHeaderTitle == null) {
        break missingId;
      }

      return new ListItemReturnItemSummaryHeaderNoPriceBinding((ConstraintLayout) rootView,
          guideline2, rejected, summaryItemHeader, summaryItemHeaderTitle);
    }
    // getResourceName turns the int id into its package:type/name form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
