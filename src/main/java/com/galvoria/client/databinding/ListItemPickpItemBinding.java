/*
 * Binds the pickup list row. inflate loads list_item_pickp_item, bind finds nine required
 * descendants of the RelativeLayout root, and the constructor stores them as final fields. Every
 * inflate call ends in bind, which returns only when each view is present and of its declared
 * class. Otherwise it throws, naming the first ID it could not find. getRoot yields the
 * RelativeLayout root for attaching to a parent.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.ui.Views.FontAwesomeCheckbox;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

/**
 * Immutable holder of the row's views. The references never change after construction, so one
 * binding stays tied to one inflated row.
 */
public final class ListItemPickpItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView arrowPickup;

  /**
   * Bound as a plain ImageView. Like every field, it is required, so the layout must contain a
   * view with this ID for bind to succeed.
   */
  @NonNull
  public final ImageView arrowPickupMock;

  @NonNull
  public final RelativeLayout bottomLayout;

  /**
   * checkboxPickupDone and checkboxPickupMock have separate IDs and separate classes, and bind
   * requires both.
   */
  @NonNull
  public final FontAwesomeCheckbox checkboxPickupDone;

  /**
   * The LinearLayout with ID checkbox_pickup_done_layout, held separately from the checkbox
   * itself.
   */
  @NonNull
  public final LinearLayout checkboxPickupDoneLayout;

  @NonNull
  public final CheckBox checkboxPickupMock;

  @NonNull
  public final TranslatableTextView textPickupAddress;

  @NonNull
  public final BringgTextView textPickupName;

  @NonNull
  public final RelativeLayout topLayout;

  /**
   * Assigns without validation. The guarantee that no field is null comes from bind, not from
   * here.
   */
  public ListItemPickpItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView arrowPickup, @NonNull ImageView arrowPickupMock,
      @NonNull RelativeLayout bottomLayout, @NonNull FontAwesomeCheckbox checkboxPickupDone,
      @NonNull LinearLayout checkboxPickupDoneLayout, @NonNull CheckBox checkboxPickupMock,
      @NonNull TranslatableTextView textPickupAddress, @NonNull BringgTextView textPickupName,
      @NonNull RelativeLayout topLayout) {
    this.rootView = rootView;
    this.arrowPickup = arrowPickup;
    this.arrowPickupMock = arrowPickupMock;
    this.bottomLayout = bottomLayout;
    this.checkboxPickupDone = checkboxPickupDone;
    this.checkboxPickupDoneLayout = checkboxPickupDoneLayout;
    this.checkboxPickupMock = checkboxPickupMock;
    this.textPickupAddress = textPickupAddress;
    this.textPickupName = textPickupName;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPickpItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPickpItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToRoot stays false so that attaching is done
    // explicitly below when asked.
    View root = inflater.inflate(R.layout.list_item_pickp_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPickpItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that the first missing view can be reported.
    int id;
    // The lookups run in field order. The first null breaks here and skips every later lookup and
    // the constructor call.
    missingId: {
      id = R.id.arrow_pickup;
      // A view with this ID but of a class that is not FontAwesomeTextView throws
      // ClassCastException at this assignment, not the missing-view exception.
      FontAwesomeTextView arrowPickup = ViewBindings.findChildViewById(rootView, id);
      if (arrowPickup == null) {
        break missingId;
      }

      id = R.id.arrow_pickup_mock;
      ImageView arrowPickupMock = ViewBindings.findChildViewById(rootView, id);
      if (arrowPickupMock == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.checkbox_pickup_done;
      FontAwesomeCheckbox checkboxPickupDone = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPickupDone == null) {
        break missingId;
      }

      id = R.id.checkbox_pickup_done_layout;
      LinearLayout checkboxPickupDoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPickupDoneLayout == null) {
        break missingId;
      }

      id = R.id.checkbox_pickup_mock;
      CheckBox checkboxPickupMock = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPickupMock == null) {
        break missingId;
      }

      id = R.id.text_pickup_address;
      TranslatableTextView textPickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (textPickupAddress == null) {
        break missingId;
      }

      id = R.id.text_pickup_name;
      BringgTextView textPickupName = ViewBindings.findChildViewById(rootView, id);
      if (textPickupName == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // This cast requires the inflated root to be a RelativeLayout and throws ClassCastException
      // otherwise.
      return new ListItemPickpItemBinding((RelativeLayout) rootView, arrowPickup, arrowPickupMock,
          bottomLayout, checkboxPickupDone, checkboxPickupDoneLayout, checkboxPickupMock,
          textPickupAddress, textPickupName, topLayout);
    }
    // For example, if bottom_layout is missing, id holds R.id.bottom_layout and the message ends
    // in id/bottom_layout. The six lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
