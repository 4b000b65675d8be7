/*
 * Binds the list_item_run layout, whose root is a LinearLayout, to four children: one
 * FontAwesomeTextView and three views of a custom text view class. The inflate overloads build the
 * layout and pass its root to bind. bind finds the children in the order expand button, order
 * count, time window, title, and throws a NullPointerException naming the first one absent. A
 * returned binding therefore never holds a null field.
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
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class ListItemRunBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FontAwesomeTextView runItemViewBtnExpand;

  @NonNull
  public final BringgTextView runItemViewTxtOrderCount;

  @NonNull
  public final BringgTextView runItemViewTxtTimeWindow;

  @NonNull
  public final BringgTextView runItemViewTxtTitle;

  public ListItemRunBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeTextView runItemViewBtnExpand,
      @NonNull BringgTextView runItemViewTxtOrderCount,
      @NonNull BringgTextView runItemViewTxtTimeWindow,
      @NonNull BringgTextView runItemViewTxtTitle) {
    this.rootView = rootView;
    this.runItemViewBtnExpand = runItemViewBtnExpand;
    this.runItemViewTxtOrderCount = runItemViewTxtOrderCount;
    this.runItemViewTxtTimeWindow = runItemViewTxtTimeWindow;
    this.runItemViewTxtTitle = runItemViewTxtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRunBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is kept false on the inflater so that it returns the layout root for bind. addView then
   * attaches when requested, which needs a non-null parent.
   */
  @NonNull
  public static ListItemRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_run, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRunBinding bind(@NonNull View rootView) {
    // Set before every lookup so the error path below can name the view that was not found.
    int id;
    // The expand view is checked first. For example, a layout missing both
    // run_item_view_btn_expand and run_item_view_txt_title reports only run_item_view_btn_expand.
    missingId: {
      id = R.id.run_item_view_btn_expand;
      FontAwesomeTextView runItemViewBtnExpand = ViewBindings.findChildViewById(rootView, id);
      if (runItemViewBtnExpand == null) {
        break missingId;
      }

      id = R.id.run_item_view_txt_order_count;
      BringgTextView runItemViewTxtOrderCount = ViewBindings.findChildViewById(rootView, id);
      if (runItemViewTxtOrderCount == null) {
        break missingId;
      }

      id = R.id.run_item_view_txt_time_window;
      BringgTextView runItemViewTxtTimeWindow = ViewBindings.findChildViewById(rootView, id);
      if (runItemViewTxtTimeWindow == null) {
        break missingId;
      }

      id = R.id.run_item_view_txt_title;
      BringgTextView runItemViewTxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (runItemViewTxtTitle == null) {
        break missingId;
      }

      // All four lookups succeeded; the cast requires the layout root to be a LinearLayout.
      return new ListItemRunBinding((LinearLayout) rootView, runItemViewBtnExpand,
          runItemViewTxtOrderCount, runItemViewTxtTimeWindow, runItemViewTxtTitle);
    }
    // The resource name puts package:type/name in the message instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
