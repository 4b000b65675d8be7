/*
 * Gives typed access to the view_add_task_radio_way_point_type layout, whose root RadioGroup holds
 * a deliver and a pickup RadioButton. inflate creates the layout and passes its root to bind,
 * which casts the root and finds both buttons by ID before calling the constructor. bind throws
 * naming the first button it cannot find.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

/**
 * A view binding class for the layout file named "view_add_task_radio_way_point_type".
 */
public final class ViewAddTaskRadioWayPointTypeBinding implements ViewBinding {
  /**
   * Same RadioGroup object as pickupDropOffOption.
   */
  @NonNull
  public final RadioGroup rootView;

  @NonNull
  public final RadioGroup pickupDropOffOption;

  @NonNull
  public final RadioButton radioButtonDeliver;

  @NonNull
  public final RadioButton radioButtonPickup;

  public ViewAddTaskRadioWayPointTypeBinding(@NonNull RadioGroup rootView,
      @NonNull RadioGroup pickupDropOffOption, @NonNull RadioButton radioButtonDeliver,
      @NonNull RadioButton radioButtonPickup) {
    this.rootView = rootView;
    this.pickupDropOffOption = pickupDropOffOption;
    this.radioButtonDeliver = radioButtonDeliver;
    this.radioButtonPickup = radioButtonPickup;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddTaskRadioWayPointTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddTaskRadioWayPointTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the RadioGroup itself rather than the parent; attaching
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_add_task_radio_way_point_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddTaskRadioWayPointTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The group field is the root itself, cast before any ID is set; the cast can only throw
      // ClassCastException, so every break below happens after id has been assigned.
      RadioGroup pickupDropOffOption = (RadioGroup) rootView;

      id = R.id.radio_button_deliver;
      RadioButton radioButtonDeliver = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonDeliver == null) {
        break missingId;
      }

      id = R.id.radio_button_pickup;
      RadioButton radioButtonPickup = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonPickup == null) {
        break missingId;
      }

      return new ViewAddTaskRadioWayPointTypeBinding((RadioGroup) rootView, pickupDropOffOption,
          radioButtonDeliver, radioButtonPickup);
    }
    // Example: if radio_button_pickup is absent, id holds R.id.radio_button_pickup, and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
