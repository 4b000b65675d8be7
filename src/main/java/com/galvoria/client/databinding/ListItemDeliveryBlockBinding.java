/*
 * Holds typed references to the views of the list_item_delivery_block layout: a LinearLayout root
 * with an accept button, a loading progress bar, and three translatable text views for start time,
 * end time and remaining. Callers either inflate the layout through one of the two inflate methods
 * or pass an existing root to bind. Both paths end in bind, which looks up each child by id and
 * builds the holder. The fields are final, so an instance stays tied to the one view tree it was
 * built from.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemDeliveryBlockBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnAcceptBlock;

  @NonNull
  public final ProgressBar pbBlockLoading;

  @NonNull
  public final TranslatableTextView tvEndTime;

  @NonNull
  public final TranslatableTextView tvRemaining;

  @NonNull
  public final TranslatableTextView tvStartTime;

  public ListItemDeliveryBlockBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAcceptBlock, @NonNull ProgressBar pbBlockLoading,
      @NonNull TranslatableTextView tvEndTime, @NonNull TranslatableTextView tvRemaining,
      @NonNull TranslatableTextView tvStartTime) {
    this.rootView = rootView;
    this.btnAcceptBlock = btnAcceptBlock;
    this.pbBlockLoading = pbBlockLoading;
    this.tvEndTime = tvEndTime;
    this.tvRemaining = tvRemaining;
    this.tvStartTime = tvStartTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDeliveryBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDeliveryBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so it can supply the root's layout params, while the
    // addView call below does the attaching; attachToParent true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.list_item_delivery_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDeliveryBlockBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_accept_block;
      // Children are checked in a fixed order, so if both tv_end_time and tv_start_time are
      // absent, the exception names tv_end_time.
      Button btnAcceptBlock = ViewBindings.findChildViewById(rootView, id);
      if (btnAcceptBlock == null) {
        break missingId;
      }

      id = R.id.pb_block_loading;
      ProgressBar pbBlockLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbBlockLoading == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TranslatableTextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_remaining;
      TranslatableTextView tvRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvRemaining == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TranslatableTextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout.
      return new ListItemDeliveryBlockBinding((LinearLayout) rootView, btnAcceptBlock,
          pbBlockLoading, tvEndTime, tvRemaining, tvStartTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
