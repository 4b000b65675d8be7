/*
 * Binds the fragment_start_shift_form layout. It is a ConstraintLayout with a scroll view, a
 * vehicle text field and its wrapper, a team dropdown, title and subtitle texts for both the team
 * and vehicle sections, and a nested bottom submit layout. The inflate overloads both end in bind,
 * which looks up the nine children in a fixed order and throws on the first one absent, naming it
 * by resource id. The submit area is exposed as a LayoutBottomSubmitButtonBinding, so its inner
 * views are reached through submitLayout rather than through this class.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.MaterialDropdownMenu;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentStartShiftFormBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText etVehicle;

  /**
   * TextInputLayout paired with etVehicle; bind looks the two up separately, each by its own id.
   */
  @NonNull
  public final TextInputLayout etVehicleWrapper;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Binding of the included submit layout, not the raw view found under submit_layout.
   */
  @NonNull
  public final LayoutBottomSubmitButtonBinding submitLayout;

  @NonNull
  public final MaterialDropdownMenu teamDropdown;

  @NonNull
  public final TranslatableTextView teamSubtitle;

  @NonNull
  public final TranslatableTextView teamTitle;

  @NonNull
  public final TranslatableTextView vehicleSubtitle;

  @NonNull
  public final TranslatableTextView vehicleTitle;

  public FragmentStartShiftFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText etVehicle, @NonNull TextInputLayout etVehicleWrapper,
      @NonNull NestedScrollView scrollView, @NonNull LayoutBottomSubmitButtonBinding submitLayout,
      @NonNull MaterialDropdownMenu teamDropdown, @NonNull TranslatableTextView teamSubtitle,
      @NonNull TranslatableTextView teamTitle, @NonNull TranslatableTextView vehicleSubtitle,
      @NonNull TranslatableTextView vehicleTitle) {
    this.rootView = rootView;
    this.etVehicle = etVehicle;
    this.etVehicleWrapper = etVehicleWrapper;
    this.scrollView = scrollView;
    this.submitLayout = submitLayout;
    this.teamDropdown = teamDropdown;
    this.teamSubtitle = teamSubtitle;
    this.teamTitle = teamTitle;
    this.vehicleSubtitle = vehicleSubtitle;
    this.vehicleTitle = vehicleTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartShiftFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the form root is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartShiftFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_start_shift_form, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartShiftFormBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.et_vehicle;
      TextInputEditText etVehicle = ViewBindings.findChildViewById(rootView, id);
      if (etVehicle == null) {
        break missingId;
      }

      id = R.id.et_vehicle_wrapper;
      TextInputLayout etVehicleWrapper = ViewBindings.findChildViewById(rootView, id);
      if (etVehicleWrapper == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.submit_layout;
      // Looked up as a plain View; typed access comes from wrapping it in the nested binding on
      // the next step.
      View submitLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitLayout == null) {
        break missingId;
      }
      // Only reached when the included view exists; its own bind turns it into the submitLayout
      // field.
      LayoutBottomSubmitButtonBinding binding_submitLayout = LayoutBottomSubmitButtonBinding.bind(submitLayout);

      id = R.id.team_dropdown;
      MaterialDropdownMenu teamDropdown = ViewBindings.findChildViewById(rootView, id);
      if (teamDropdown == null) {
        break missingId;
      }

      id = R.id.team_subtitle;
      TranslatableTextView teamSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (teamSubtitle == null) {
        break missingId;
      }

      id = R.id.team_title;
      TranslatableTextView teamTitle = ViewBindings.findChildViewById(rootView, id);
      if (teamTitle == null) {
        break missingId;
      }

      id = R.id.vehicle_subtitle;
      TranslatableTextView vehicleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (vehicleSubtitle == null) {
        break missingId;
      }

      id = R.id.vehicle_title;
      TranslatableTextView vehicleTitle = ViewBindings.findChildViewById(rootView, id);
      if (vehicleTitle == null) {
        break missingId;
      }

      // Every one of the nine lookups has passed here; the cast requires the form's root to be a
      // ConstraintLayout.
      return new FragmentStartShiftFormBinding((ConstraintLayout) rootView, etVehicle,
          etVehicleWrapper, scrollView, binding_submitLayout, teamDropdown, teamSubtitle, teamTitle,
          vehicleSubtitle, vehicleTitle);
    }
    // id holds the child whose lookup failed, so a missing dropdown leaves it at team_dropdown,
    // and that name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
