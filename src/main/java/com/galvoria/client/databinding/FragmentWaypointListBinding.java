/*
 * Holds typed references to the views of the fragment_waypoint_list layout. Either inflate
 * overload inflates the layout and then calls bind, and bind can also be given an existing root
 * directly. bind looks up nine descendants by id in field order and builds the binding only if all
 * are present; otherwise it throws, naming the id that was not found.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.ui.Views.ViewPagerFixed;
import com.zhpan.indicator.IndicatorView;

/**
 * Every field here is a plain view found under the root; none is a nested binding.
 */
public final class FragmentWaypointListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final IndicatorView indicatorView;

  @NonNull
  public final FontAwesomeTextView mapButton;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final RelativeLayout mapLayout;

  @NonNull
  public final FontAwesomeTextView mapMyLocationButton;

  @NonNull
  public final FontAwesomeTextView mapType;

  @NonNull
  public final RelativeLayout taskScreenWaypointTopBarContainer;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final ViewPagerFixed waypointsPager;

  /**
   * Stores its arguments without checks. Non-null values are guaranteed only when it is reached
   * through bind.
   */
  public FragmentWaypointListBinding(@NonNull RelativeLayout rootView,
      @NonNull IndicatorView indicatorView, @NonNull FontAwesomeTextView mapButton,
      @NonNull FrameLayout mapContainer, @NonNull RelativeLayout mapLayout,
      @NonNull FontAwesomeTextView mapMyLocationButton, @NonNull FontAwesomeTextView mapType,
      @NonNull RelativeLayout taskScreenWaypointTopBarContainer,
      @NonNull RelativeLayout topLayout, @NonNull ViewPagerFixed waypointsPager) {
    this.rootView = rootView;
    this.indicatorView = indicatorView;
    this.mapButton = mapButton;
    this.mapContainer = mapContainer;
    this.mapLayout = mapLayout;
    this.mapMyLocationButton = mapMyLocationButton;
    this.mapType = mapType;
    this.taskScreenWaypointTopBarContainer = taskScreenWaypointTopBarContainer;
    this.topLayout = topLayout;
    this.waypointsPager = waypointsPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout that bind received, typed so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentWaypointListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container generates LayoutParams for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaypointListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams for the root. Attaching happens via addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_waypoint_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any attach has already happened, so a failure in bind leaves the root added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentWaypointListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // The labeled block lets each failed lookup jump past the return with id intact. If
    // map_container and top_layout were both absent, the break at map_container fires first and
    // the message names map_container.
    missingId: {
      id = R.id.indicator_view;
      // The generic lookup casts on assignment, so a view of another type under this id throws
      // ClassCastException instead of reaching the null check.
      IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.map_button;
      FontAwesomeTextView mapButton = ViewBindings.findChildViewById(rootView, id);
      if (mapButton == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.map_layout;
      RelativeLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.map_my_location_button;
      FontAwesomeTextView mapMyLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (mapMyLocationButton == null) {
        break missingId;
      }

      id = R.id.map_type;
      FontAwesomeTextView mapType = ViewBindings.findChildViewById(rootView, id);
      if (mapType == null) {
        break missingId;
      }

      id = R.id.task_screen_waypoint_top_bar_container;
      RelativeLayout taskScreenWaypointTopBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (taskScreenWaypointTopBarContainer == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.waypoints_pager;
      ViewPagerFixed waypointsPager = ViewBindings.findChildViewById(rootView, id);
      if (waypointsPager == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The root is cast to RelativeLayout here, so
      // any other root type throws ClassCastException.
      return new FragmentWaypointListBinding((RelativeLayout) rootView, indicatorView, mapButton,
          mapContainer, mapLayout, mapMyLocationButton, mapType, taskScreenWaypointTopBarContainer,
          topLayout, waypointsPager);
    }
    // Converts the failing id into its resource name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
