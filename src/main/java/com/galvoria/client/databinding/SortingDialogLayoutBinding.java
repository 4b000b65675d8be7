/*
 * Binds a sorting dialog whose root is a RadioGroup with three radio buttons, for distance,
 * priority and time. bind looks up the three buttons by id and reuses the root itself as
 * sortingRadioGroup. As a result, rootView and sortingRadioGroup are the same object. The binding
 * is built only when all three buttons are found.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class SortingDialogLayoutBinding implements ViewBinding {

  @NonNull
  public final RadioGroup rootView;

  @NonNull
  public final AppCompatRadioButton sortByDistanceButton;

  @NonNull
  public final AppCompatRadioButton sortByPriorityButton;

  @NonNull
  public final AppCompatRadioButton sortByTimeButton;

  /**
   * Same object as rootView; no separate view is looked up for it.
   */
  @NonNull
  public final RadioGroup sortingRadioGroup;

  public SortingDialogLayoutBinding(@NonNull RadioGroup rootView,
      @NonNull AppCompatRadioButton sortByDistanceButton,
      @NonNull AppCompatRadioButton sortByPriorityButton,
      @NonNull AppCompatRadioButton sortByTimeButton, @NonNull RadioGroup sortingRadioGroup) {
    this.rootView = rootView;
    this.sortByDistanceButton = sortByDistanceButton;
    this.sortByPriorityButton = sortByPriorityButton;
    this.sortByTimeButton = sortByTimeButton;
    this.sortingRadioGroup = sortingRadioGroup;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static SortingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SortingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached from the parent, then added below only when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sorting_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortingDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Break target for the three button lookups; the first lookup that returns null decides the
    // reported id.
    missingId: {
      id = R.id.sort_by_distance_button;
      AppCompatRadioButton sortByDistanceButton = ViewBindings.findChildViewById(rootView, id);
      if (sortByDistanceButton == null) {
        break missingId;
      }

      id = R.id.sort_by_priority_button;
      AppCompatRadioButton sortByPriorityButton = ViewBindings.findChildViewById(rootView, id);
      if (sortByPriorityButton == null) {
        break missingId;
      }

      id = R.id.sort_by_time_button;
      AppCompatRadioButton sortByTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (sortByTimeButton == null) {
        break missingId;
      }

      // No lookup or null check here: the cast reuses the root and throws ClassCastException if
      // the root is not a RadioGroup. Since nothing is looked up, this step never takes the break
      // path.
      RadioGroup sortingRadioGroup = (RadioGroup) rootView;

      return new SortingDialogLayoutBinding((RadioGroup) rootView, sortByDistanceButton,
          sortByPriorityButton, sortByTimeButton, sortingRadioGroup);
    }
    // Reached only from a failed button lookup, so id is one of the three button ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
