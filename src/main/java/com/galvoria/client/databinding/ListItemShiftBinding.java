/*
 * Gives typed access to the shift list-item view tree: its RelativeLayout root and three text
 * children. Either inflate overload inflates the layout and hands the root to bind, which looks up
 * each child by id and passes them to the constructor; bind can also be called on a root inflated
 * elsewhere. The fields are final and set once, so a binding always refers to the one tree it was
 * built from.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemShiftBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final BringgTextView shiftId;

  @NonNull
  public final TranslatableTextView startDate;

  @NonNull
  public final TranslatableTextView totalTime;

  public ListItemShiftBinding(@NonNull RelativeLayout rootView, @NonNull BringgTextView shiftId,
      @NonNull TranslatableTextView startDate, @NonNull TranslatableTextView totalTime) {
    this.rootView = rootView;
    this.shiftId = shiftId;
    this.startDate = startDate;
    this.totalTime = totalTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemShiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and the caller must add it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemShiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent is passed only so the inflater can build layout params for it; attach stays false
    // here, so the call returns the item root rather than the parent, and any attaching is done by
    // addView below.
    View root = inflater.inflate(R.layout.list_item_shift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemShiftBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error message.
    int id;
    // Each step sets id before its lookup, and the first null result breaks out with that id. If
    // start_date is absent, for example, id is R.id.start_date on exit and total_time is never
    // searched.
    missingId: {
      id = R.id.shift_id;
      BringgTextView shiftId = ViewBindings.findChildViewById(rootView, id);
      if (shiftId == null) {
        break missingId;
      }

      id = R.id.start_date;
      TranslatableTextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.total_time;
      TranslatableTextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new ListItemShiftBinding((RelativeLayout) rootView, shiftId, startDate, totalTime);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/entry name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
