/*
 * Wraps the dialog layout that holds a clear-selection button and a RecyclerView, giving typed
 * access to both. Both inflate overloads build the view tree and pass its root to bind. bind looks
 * up each required child by id and constructs the binding only once all are found, so a returned
 * instance never has an unset field.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class LayoutCarBtSelectionPreferenceDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button carBtSelectionPreferenceClearSelection;

  @NonNull
  public final RecyclerView carBtSelectionPreferenceRecyclerView;

  public LayoutCarBtSelectionPreferenceDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button carBtSelectionPreferenceClearSelection,
      @NonNull RecyclerView carBtSelectionPreferenceRecyclerView) {
    this.rootView = rootView;
    this.carBtSelectionPreferenceClearSelection = carBtSelectionPreferenceClearSelection;
    this.carBtSelectionPreferenceRecyclerView = carBtSelectionPreferenceRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCarBtSelectionPreferenceDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes cannot become layout params, and the view
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCarBtSelectionPreferenceDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params; attaching
    // happens through addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_car_bt_selection_preference_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCarBtSelectionPreferenceDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The checks run in field order, so if both ids are absent the exception names the
    // clear-selection button, not the list.
    missingId: {
      id = R.id.car_bt_selection_preference_clear_selection;
      Button carBtSelectionPreferenceClearSelection = ViewBindings.findChildViewById(rootView, id);
      if (carBtSelectionPreferenceClearSelection == null) {
        break missingId;
      }

      id = R.id.car_bt_selection_preference_recycler_view;
      RecyclerView carBtSelectionPreferenceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (carBtSelectionPreferenceRecyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if a view tree inflated elsewhere has a root other than
      // a LinearLayout.
      return new LayoutCarBtSelectionPreferenceDialogBinding((LinearLayout) rootView,
          carBtSelectionPreferenceClearSelection, carBtSelectionPreferenceRecyclerView);
    }
    // getResourceName turns the numeric id into its full resource name so the message shows which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
