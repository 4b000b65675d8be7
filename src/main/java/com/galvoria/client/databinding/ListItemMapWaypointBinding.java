/*
 * Binds the map waypoint list item. Its root is a CardView holding text views for a title, a
 * label, a customer name, a time window and a two-line address, plus a directions view, a marker
 * image and a divider. inflate creates the layout and passes it to bind, which looks up all ten
 * child views in a fixed order and returns a holder only if each one is found. The first absent
 * view stops the search and is reported by resource name in a NullPointerException. getRoot
 * returns the CardView type, so callers can use card methods without a cast.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemMapWaypointBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TranslatableTextView address;

  @NonNull
  public final ConstraintLayout addressLayout;

  @NonNull
  public final TranslatableTextView addressSecondLine;

  @NonNull
  public final TranslatableTextView customerName;

  @NonNull
  public final FontAwesomeTextView directions;

  @NonNull
  public final View divider;

  @NonNull
  public final TranslatableTextView label;

  @NonNull
  public final ImageView marker;

  @NonNull
  public final TranslatableTextView timeWindow;

  @NonNull
  public final TranslatableTextView title;

  public ListItemMapWaypointBinding(@NonNull CardView rootView,
      @NonNull TranslatableTextView address, @NonNull ConstraintLayout addressLayout,
      @NonNull TranslatableTextView addressSecondLine,
      @NonNull TranslatableTextView customerName, @NonNull FontAwesomeTextView directions,
      @NonNull View divider, @NonNull TranslatableTextView label, @NonNull ImageView marker,
      @NonNull TranslatableTextView timeWindow, @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.address = address;
    this.addressLayout = addressLayout;
    this.addressSecondLine = addressSecondLine;
    this.customerName = customerName;
    this.directions = directions;
    this.divider = divider;
    this.label = label;
    this.marker = marker;
    this.timeWindow = timeWindow;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMapWaypointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMapWaypointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False limits the parent to supplying layout parameters. The explicit addView below runs only
    // when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_map_waypoint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMapWaypointBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported.
    int id;
    missingId: {
      // Ten lookups follow in this order. For example, with address_layout and title both absent,
      // the break at address_layout means only that id is reported.
      id = R.id.address;
      TranslatableTextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.address_layout;
      ConstraintLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.address_second_line;
      TranslatableTextView addressSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (addressSecondLine == null) {
        break missingId;
      }

      id = R.id.customer_name;
      TranslatableTextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.directions;
      FontAwesomeTextView directions = ViewBindings.findChildViewById(rootView, id);
      if (directions == null) {
        break missingId;
      }

      // divider is typed as a plain View, so any view type with this id satisfies the lookup. The
      // other fields need their exact classes, or the assignment throws ClassCastException.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label;
      TranslatableTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.marker;
      ImageView marker = ViewBindings.findChildViewById(rootView, id);
      if (marker == null) {
        break missingId;
      }

      id = R.id.time_window;
      TranslatableTextView timeWindow = ViewBindings.findChildViewById(rootView, id);
      if (timeWindow == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The CardView cast runs only after all ten lookups succeed, so a root of another type fails
      // here rather than during the lookups.
      return new ListItemMapWaypointBinding((CardView) rootView, address, addressLayout,
          addressSecondLine, customerName, directions, divider, label, marker, timeWindow, title);
    }
    // id holds the lookup that broke out of the block, and getResourceName converts it into the
    // name quoted in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
