/*
 * Keeps typed references to the views of the activity_home_map layout, so callers reach them
 * without repeated lookups. Creation runs through inflate, which inflates the layout detached,
 * attaches it to the parent if asked, and passes the root to bind. bind finds each required child
 * by ID, wraps the included toolbar in its own LayoutActionBarBinding, and passes everything to
 * the constructor. Every field is final and set once, so an instance stays tied to the hierarchy
 * it was bound to. If a child is absent, bind throws a NullPointerException naming that resource
 * rather than returning a partial binding.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

/**
 * Implementing ViewBinding lets generic code get the root through getRoot. The root's static type
 * is RelativeLayout because bind casts it to that type.
 */
public final class ActivityHomeMapBinding implements ViewBinding {
  /**
   * Holds the exact view passed to bind, after the cast, and getRoot returns it unchanged.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FontAwesomeTextView homeItemChargingIndicator;

  @NonNull
  public final FontAwesomeTextView homeItemHomeIndicator;

  @NonNull
  public final RecyclerView homeMapHomeStateRecyclerView;

  @NonNull
  public final TranslatableTextView homeMapLblActivity;

  @NonNull
  public final TranslatableTextView homeMapLblBeaconDetectionState;

  @NonNull
  public final TranslatableTextView homeMapLblChargingState;

  @NonNull
  public final TranslatableTextView homeMapLblDistanceFromBeacon;

  @NonNull
  public final TranslatableTextView homeMapLblHomeState;

  @NonNull
  public final TranslatableTextView homeMapLblInHomeWifiRange;

  @NonNull
  public final TranslatableTextView homeMapLblLastSource;

  @NonNull
  public final RelativeLayout homeMapStateContainer;

  @NonNull
  public final TranslatableTextView homeMapTxtActivity;

  @NonNull
  public final TranslatableTextView homeMapTxtBeaconDetectionState;

  @NonNull
  public final TranslatableTextView homeMapTxtChargingState;

  @NonNull
  public final TranslatableTextView homeMapTxtDistanceFromBeacon;

  @NonNull
  public final TranslatableTextView homeMapTxtHomeState;

  @NonNull
  public final TranslatableTextView homeMapTxtInHomeWifiRange;

  @NonNull
  public final TranslatableTextView homeMapTxtLastSource;

  /**
   * Only the container view is held here; this binding keeps no reference to any fragment placed
   * inside it.
   */
  @NonNull
  public final FragmentContainerView map;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is a nested binding, not a View: the toolbar's own children are reached through it, and
   * its root is the view found under R.id.toolbar.
   */
  @NonNull
  public final LayoutActionBarBinding toolbar;

  public ActivityHomeMapBinding(@NonNull RelativeLayout rootView,
      @NonNull FontAwesomeTextView homeItemChargingIndicator,
      @NonNull FontAwesomeTextView homeItemHomeIndicator,
      @NonNull RecyclerView homeMapHomeStateRecyclerView,
      @NonNull TranslatableTextView homeMapLblActivity,
      @NonNull TranslatableTextView homeMapLblBeaconDetectionState,
      @NonNull TranslatableTextView homeMapLblChargingState,
      @NonNull TranslatableTextView homeMapLblDistanceFromBeacon,
      @NonNull TranslatableTextView homeMapLblHomeState,
      @NonNull TranslatableTextView homeMapLblInHomeWifiRange,
      @NonNull TranslatableTextView homeMapLblLastSource,
      @NonNull RelativeLayout homeMapStateContainer,
      @NonNull TranslatableTextView homeMapTxtActivity,
      @NonNull TranslatableTextView homeMapTxtBeaconDetectionState,
      @NonNull TranslatableTextView homeMapTxtChargingState,
      @NonNull TranslatableTextView homeMapTxtDistanceFromBeacon,
      @NonNull TranslatableTextView homeMapTxtHomeState,
      @NonNull TranslatableTextView homeMapTxtInHomeWifiRange,
      @NonNull TranslatableTextView homeMapTxtLastSource,
      @NonNull FragmentContainerView map, @NonNull RecyclerView recyclerView,
      @NonNull LayoutActionBarBinding toolbar) {
    this.rootView = rootView;
    this.homeItemChargingIndicator = homeItemChargingIndicator;
    this.homeItemHomeIndicator = homeItemHomeIndicator;
    this.homeMapHomeStateRecyclerView = homeMapHomeStateRecyclerView;
    this.homeMapLblActivity = homeMapLblActivity;
    this.homeMapLblBeaconDetectionState = homeMapLblBeaconDetectionState;
    this.homeMapLblChargingState = homeMapLblChargingState;
    this.homeMapLblDistanceFromBeacon = homeMapLblDistanceFromBeacon;
    this.homeMapLblHomeState = homeMapLblHomeState;
    this.homeMapLblInHomeWifiRange = homeMapLblInHomeWifiRange;
    this.homeMapLblLastSource = homeMapLblLastSource;
    this.homeMapStateContainer = homeMapStateContainer;
    this.homeMapTxtActivity = homeMapTxtActivity;
    this.homeMapTxtBeaconDetectionState = homeMapTxtBeaconDetectionState;
    this.homeMapTxtChargingState = homeMapTxtChargingState;
    this.homeMapTxtDistanceFromBeacon = homeMapTxtDistanceFromBeacon;
    this.homeMapTxtHomeState = homeMapTxtHomeState;
    this.homeMapTxtInHomeWifiRange = homeMapTxtInHomeWifiRange;
    this.homeMapTxtLastSource = homeMapTxtLastSource;
    this.map = map;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no parent-derived LayoutParams and
    // the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the parent only supplies LayoutParams.
    // Attaching is done separately below because inflating with true would return the parent
    // instead of the new root.
    View root = inflater.inflate(R.layout.activity_home_map, parent, false);
    // When attachToParent is true, parent must be non-null; a null parent makes the addView call
    // below throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view may already be in the parent when bind throws for a missing child.
    return bind(root);
  }

  @NonNull
  public static ActivityHomeMapBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break jumps past the return straight to the error path, and id still holds the ID of the
    // lookup that failed. For example, if home_map_lbl_activity is absent, the first three lookups
    // succeed, id becomes R.id.home_map_lbl_activity, and the message names that resource.
    missingId: {
      id = R.id.home_item_charging_indicator;
      // Returns null only when no descendant has this ID. A view of the wrong class is not
      // reported here; it fails with a ClassCastException at the generic assignment.
      FontAwesomeTextView homeItemChargingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (homeItemChargingIndicator == null) {
        break missingId;
      }

      id = R.id.home_item_home_indicator;
      FontAwesomeTextView homeItemHomeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (homeItemHomeIndicator == null) {
        break missingId;
      }

      id = R.id.home_map_home_state_recycler_view;
      RecyclerView homeMapHomeStateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (homeMapHomeStateRecyclerView == null) {
        break missingId;
      }

      id = R.id.home_map_lbl_activity;
      TranslatableTextView homeMapLblActivity = ViewBindings.findChildViewById(rootView, id);
      if (homeMapLblActivity == null) {
        break missingId;
      }

      id = R.id.home_map_lbl_beacon_detection_state;
      TranslatableTextView homeMapLblBeaconDetectionState = ViewBindings.findChildViewById(rootView, id);
      if (homeMapLblBeaconDetectionState == null) {
        break missingId;
      }

      id = R.id.home_map_lbl_charging_state;
      TranslatableTextView homeMapLblChargingState = ViewBindings.findChildViewById(rootView, id);
      if (homeMapLblChargingState == null) {
        break missingId;
      }

      id = R.id.home_map_lbl_distance_from_beacon;
      TranslatableTextView homeMapLblDistanceFromBeacon = ViewBindings.findChildViewById(rootView, id);
      if (homeMapLblDistanceFromBeacon == null) {
        break missingId;
      }

      id = R.id.home_map_lbl_home_state;
      TranslatableTextView homeMapLblHomeState = ViewBindings.findChildViewById(rootView, id);
      if (homeMapLblHomeState == null) {
        break missingId;
      }

      id = R.id.home_map_lbl_in_home_wifi_range;
      TranslatableTextView homeMapLblInHomeWifiRange = ViewBindings.findChildViewById(rootView, id);
      if (homeMapLblInHomeWifiRange == null) {
        break missingId;
      }

      id = R.id.home_map_lbl_last_source;
      TranslatableTextView homeMapLblLastSource = ViewBindings.findChildViewById(rootView, id);
      if (homeMapLblLastSource == null) {
        break missingId;
      }

      id = R.id.home_map_state_container;
      RelativeLayout homeMapStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeMapStateContainer == null) {
        break missingId;
      }

      id = R.id.home_map_txt_activity;
      TranslatableTextView homeMapTxtActivity = ViewBindings.findChildViewById(rootView, id);
      if (homeMapTxtActivity == null) {
        break missingId;
      }

      id = R.id.home_map_txt_beacon_detection_state;
      TranslatableTextView homeMapTxtBeaconDetectionState = ViewBindings.findChildViewById(rootView, id);
      if (homeMapTxtBeaconDetectionState == null) {
        break missingId;
      }

      id = R.id.home_map_txt_charging_state;
      TranslatableTextView homeMapTxtChargingState = ViewBindings.findChildViewById(rootView, id);
      if (homeMapTxtChargingState == null) {
        break missingId;
      }

      id = R.id.home_map_txt_distance_from_beacon;
      TranslatableTextView homeMapTxtDistanceFromBeacon = ViewBindings.findChildViewById(rootView, id);
      if (homeMapTxtDistanceFromBeacon == null) {
        break missingId;
      }

      id = R.id.home_map_txt_home_state;
      TranslatableTextView homeMapTxtHomeState = ViewBindings.findChildViewById(rootView, id);
      if (homeMapTxtHomeState == null) {
        break missingId;
      }

      id = R.id.home_map_txt_in_home_wifi_range;
      TranslatableTextView homeMapTxtInHomeWifiRange = ViewBindings.findChildViewById(rootView, id);
      if (homeMapTxtInHomeWifiRange == null) {
        break missingId;
      }

      id = R.id.home_map_txt_last_source;
      TranslatableTextView homeMapTxtLastSource = ViewBindings.findChildViewById(rootView, id);
      if (homeMapTxtLastSource == null) {
        break missingId;
      }

      id = R.id.map;
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View because it is the root of an included layout, not a
      // widget this class knows by type.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Checking the toolbar's inner views is left to LayoutActionBarBinding.bind, after the
      // toolbar itself is confirmed present.
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      // This cast runs only after every child lookup has succeeded; a layout whose root is not a
      // RelativeLayout fails here with a ClassCastException.
      return new ActivityHomeMapBinding((RelativeLayout) rootView, homeItemChargingIndicator,
          homeItemHomeIndicator, homeMapHomeStateRecyclerView, homeMapLblActivity,
          homeMapLblBeaconDetectionState, homeMapLblChargingState, homeMapLblDistanceFromBeacon,
          homeMapLblHomeState, homeMapLblInHomeWifiRange, homeMapLblLastSource,
          homeMapStateContainer, homeMapTxtActivity, homeMapTxtBeaconDetectionState,
          homeMapTxtChargingState, homeMapTxtDistanceFromBeacon, homeMapTxtHomeState,
          homeMapTxtInHomeWifiRange, homeMapTxtLastSource, map, recyclerView, binding_toolbar);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so the message names
    // the view instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though the fault is a layout that doesn't match this
    // binding; callers that catch it will see that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
