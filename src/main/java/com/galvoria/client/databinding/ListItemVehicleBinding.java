/*
 * Gives typed access to the vehicle list-item view tree: a LinearLayout root with two
 * AppCompatTextView children, tvVehicleLicensePlate and tvVehicleName. inflate builds the tree and
 * passes the root to bind, which finds both children by id and builds the binding, or throws
 * naming the first id not found.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class ListItemVehicleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvVehicleLicensePlate;

  @NonNull
  public final AppCompatTextView tvVehicleName;

  public ListItemVehicleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvVehicleLicensePlate,
      @NonNull AppCompatTextView tvVehicleName) {
    this.rootView = rootView;
    this.tvVehicleLicensePlate = tvVehicleLicensePlate;
    this.tvVehicleName = tvVehicleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the call returns the item root itself; the parent, when given, only
    // supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.list_item_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemVehicleBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error message.
    int id;
    // The plate view is searched first, so if both ids are absent the message names
    // tv_vehicle_license_plate and the name lookup never runs.
    missingId: {
      id = R.id.tv_vehicle_license_plate;
      AppCompatTextView tvVehicleLicensePlate = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleLicensePlate == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_name;
      AppCompatTextView tvVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleName == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout, else ClassCastException.
      return new ListItemVehicleBinding((LinearLayout) rootView, tvVehicleLicensePlate,
          tvVehicleName);
    }
    // Reached only through a break; the id is turned into its full resource name so the message
    // shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
