/*
 * Binds the fragment_map_view layout: inflate builds the tree, and bind finds the map view, the
 * task list and the switch by id before wrapping them in a binding whose fields never change. A
 * missing child stops bind with an exception that names that child's id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgSwitch;

public final class FragmentMapViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final RecyclerView recyclerMapTasks;

  @NonNull
  public final BringgSwitch switchLabels;

  public FragmentMapViewBinding(@NonNull ConstraintLayout rootView, @NonNull MapView mapView,
      @NonNull RecyclerView recyclerMapTasks, @NonNull BringgSwitch switchLabels) {
    this.rootView = rootView;
    this.mapView = mapView;
    this.recyclerMapTasks = recyclerMapTasks;
    this.switchLabels = switchLabels;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately below, so bind
    // always gets the layout's root. An attachToParent of true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_map_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A null lookup breaks out with id set to the view that failed, so the three checks report
    // whichever of mapView, recyclerMapTasks or switchLabels is missing first in this order.
    missingId: {
      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.recyclerMapTasks;
      RecyclerView recyclerMapTasks = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMapTasks == null) {
        break missingId;
      }

      id = R.id.switchLabels;
      BringgSwitch switchLabels = ViewBindings.findChildViewById(rootView, id);
      if (switchLabels == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentMapViewBinding((ConstraintLayout) rootView, mapView, recyclerMapTasks,
          switchLabels);
    }
    // The id is converted to its full resource name so the exception identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
