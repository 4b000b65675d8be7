/*
 * Gives typed access to the week-day grid item layout. inflate builds the view tree and passes it
 * to bind. bind looks up the four required child views by ID and stores them, with the
 * LinearLayout root, in final fields. It throws a NullPointerException naming the first ID not
 * found, so every field of a binding it returns is non-null.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class GridItemWeekDayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView daytext;

  @NonNull
  public final TranslatableTextView daytextname;

  @NonNull
  public final FrameLayout vWithBlock;

  @NonNull
  public final FrameLayout vWithRegister;

  public GridItemWeekDayBinding(@NonNull LinearLayout rootView,
      @NonNull TranslatableTextView daytext, @NonNull TranslatableTextView daytextname,
      @NonNull FrameLayout vWithBlock, @NonNull FrameLayout vWithRegister) {
    this.rootView = rootView;
    this.daytext = daytext;
    this.daytextname = daytextname;
    this.vWithBlock = vWithBlock;
    this.vWithRegister = vWithRegister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemWeekDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridItemWeekDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params, and attachment
    // happens separately below. So parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.grid_item_week_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemWeekDayBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // Lookups run in field order, and id always holds the ID tried last. For example, if daytext
    // is found but daytextname is not, the break leaves id at R.id.daytextname and the message
    // names that entry.
    missingId: {
      id = R.id.daytext;
      TranslatableTextView daytext = ViewBindings.findChildViewById(rootView, id);
      if (daytext == null) {
        break missingId;
      }

      id = R.id.daytextname;
      TranslatableTextView daytextname = ViewBindings.findChildViewById(rootView, id);
      if (daytextname == null) {
        break missingId;
      }

      id = R.id.v_with_block;
      FrameLayout vWithBlock = ViewBindings.findChildViewById(rootView, id);
      if (vWithBlock == null) {
        break missingId;
      }

      id = R.id.v_with_register;
      FrameLayout vWithRegister = ViewBindings.findChildViewById(rootView, id);
      if (vWithRegister == null) {
        break missingId;
      }

      // The root given to bind must be a LinearLayout, or this cast throws ClassCastException.
      return new GridItemWeekDayBinding((LinearLayout) rootView, daytext, daytextname, vWithBlock,
          vWithRegister);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
