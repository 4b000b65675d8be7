/*
 * Gives typed access to the view_choose_activity_type layout: a LinearLayout root holding four
 * FontAwesomeTextView options, for bus, car, motorcycle and walk. inflate inflates the layout and
 * passes the root to bind, which finds each option by ID and passes the results to the
 * constructor. If any option is absent, bind throws naming the first missing ID, and no binding is
 * returned. The binding only holds the views; choosing between options is handled outside this
 * code.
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
import com.galvoria.client.ui.Views.FontAwesomeTextView;

/**
 * A view binding class for the layout file named "view_choose_activity_type".
 */
public final class ViewChooseActivityTypeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FontAwesomeTextView chooseActivityBusTv;

  @NonNull
  public final FontAwesomeTextView chooseActivityCarTv;

  @NonNull
  public final FontAwesomeTextView chooseActivityMotorcycleTv;

  @NonNull
  public final FontAwesomeTextView chooseActivityWalkTv;

  /**
   * Assigns the four options and the root as given, with no checks of its own.
   */
  public ViewChooseActivityTypeBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeTextView chooseActivityBusTv,
      @NonNull FontAwesomeTextView chooseActivityCarTv,
      @NonNull FontAwesomeTextView chooseActivityMotorcycleTv,
      @NonNull FontAwesomeTextView chooseActivityWalkTv) {
    this.rootView = rootView;
    this.chooseActivityBusTv = chooseActivityBusTv;
    this.chooseActivityCarTv = chooseActivityCarTv;
    this.chooseActivityMotorcycleTv = chooseActivityMotorcycleTv;
    this.chooseActivityWalkTv = chooseActivityWalkTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChooseActivityTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the returned root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChooseActivityTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while false keeps the returned view as the layout root,
    // which bind then casts to LinearLayout; attaching with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_choose_activity_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChooseActivityTypeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order bus, car, motorcycle, walk, and id is updated before each one, so a
    // break always reports the current ID. Later options are not checked once one is missing.
    missingId: {
      id = R.id.choose_activity_bus_tv;
      // The result is cast to FontAwesomeTextView, so a view of another class with this ID throws
      // ClassCastException instead of the missing-view error.
      FontAwesomeTextView chooseActivityBusTv = ViewBindings.findChildViewById(rootView, id);
      if (chooseActivityBusTv == null) {
        break missingId;
      }

      id = R.id.choose_activity_car_tv;
      FontAwesomeTextView chooseActivityCarTv = ViewBindings.findChildViewById(rootView, id);
      if (chooseActivityCarTv == null) {
        break missingId;
      }

      id = R.id.choose_activity_motorcycle_tv;
      FontAwesomeTextView chooseActivityMotorcycleTv = ViewBindings.findChildViewById(rootView, id);
      if (chooseActivityMotorcycleTv == null) {
        break missingId;
      }

      id = R.id.choose_activity_walk_tv;
      FontAwesomeTextView chooseActivityWalkTv = ViewBindings.findChildViewById(rootView, id);
      if (chooseActivityWalkTv == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout root.
      return new ViewChooseActivityTypeBinding((LinearLayout) rootView, chooseActivityBusTv,
          chooseActivityCarTv, chooseActivityMotorcycleTv, chooseActivityWalkTv);
    }
    // Example: if only choose_activity_walk_tv is absent, the first three lookups pass, id holds
    // R.id.choose_activity_walk_tv, and its resource name follows the prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
