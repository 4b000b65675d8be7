/*
 * Holds typed references to the create-order screen's root ConstraintLayout and to three included
 * sub-layouts, each wrapped in its own binding object. Callers can inflate fragment_create_order
 * through inflate, which then calls bind, or they can call bind directly on a view inflated
 * elsewhere. bind resolves the three child IDs in a fixed order and builds an instance only when
 * all three are found. Otherwise it throws an exception that names the first ID that was absent.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

@SuppressWarnings("unused")
public final class FragmentCreateOrderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LayoutBottomSubmitButtonBinding bottomLayout;

  @NonNull
  public final EditOrderDetailsBinding editOrderDetails;

  @NonNull
  public final ViewAddTaskRadioWayPointTypeBinding viewAddTaskRadioWayPointType;

  public FragmentCreateOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutBottomSubmitButtonBinding bottomLayout,
      @NonNull EditOrderDetailsBinding editOrderDetails,
      @NonNull ViewAddTaskRadioWayPointTypeBinding viewAddTaskRadioWayPointType) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.editOrderDetails = editOrderDetails;
    this.viewAddTaskRadioWayPointType = viewAddTaskRadioWayPointType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attachToRoot as false, so parent only supplies layout parameters.
    // Attaching happens separately below, and a true attachToParent needs a non-null parent
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_create_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateOrderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. id is assigned
    // before each lookup, so after a break it still holds the ID that failed.
    missingId: {
      id = R.id.bottom_layout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // Each included view is wrapped in its own binding type as soon as it is found, so the
      // public fields hold bindings rather than raw views.
      LayoutBottomSubmitButtonBinding bindingBottomLayout = LayoutBottomSubmitButtonBinding.bind(bottomLayout);

      id = R.id.edit_order_details;
      View editOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (editOrderDetails == null) {
        break missingId;
      }
      EditOrderDetailsBinding bindingEditOrderDetails = EditOrderDetailsBinding.bind(editOrderDetails);

      id = R.id.view_add_task_radio_way_point_type;
      View viewAddTaskRadioWayPointType = ViewBindings.findChildViewById(rootView, id);
      if (viewAddTaskRadioWayPointType == null) {
        break missingId;
      }
      ViewAddTaskRadioWayPointTypeBinding bindingViewAddTaskRadioWayPointType = ViewAddTaskRadioWayPointTypeBinding.bind(viewAddTaskRadioWayPointType);

      // The cast requires the layout's root to be a ConstraintLayout; a root of any other type
      // fails here with a ClassCastException.
      return new FragmentCreateOrderBinding((ConstraintLayout) rootView, bindingBottomLayout,
          bindingEditOrderDetails, bindingViewAddTaskRadioWayPointType);
    }
    // getResourceName turns the numeric ID into its package:type/name form. For example, a missing
    // edit_order_details view is reported by that name rather than by an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
