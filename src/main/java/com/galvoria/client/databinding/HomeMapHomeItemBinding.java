/*
 * Gives typed access to the home-map home item layout. inflate builds the tree from that layout
 * resource and passes the root to bind. bind resolves six descendant text views by ID, three of
 * each of two custom types, and keeps them with the LinearLayout root in final fields. A missing
 * ID stops construction with a NullPointerException naming it, so callers never see a partly
 * filled binding.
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
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class HomeMapHomeItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BringgTextView homeItemBeaconDistance;

  @NonNull
  public final FontAwesomeTextView homeItemBeaconIndicator;

  @NonNull
  public final BringgTextView homeItemHomeId;

  @NonNull
  public final FontAwesomeTextView homeItemHomeIndicator;

  @NonNull
  public final BringgTextView homeItemHomeState;

  @NonNull
  public final FontAwesomeTextView homeItemWifiIndicator;

  public HomeMapHomeItemBinding(@NonNull LinearLayout rootView,
      @NonNull BringgTextView homeItemBeaconDistance,
      @NonNull FontAwesomeTextView homeItemBeaconIndicator, @NonNull BringgTextView homeItemHomeId,
      @NonNull FontAwesomeTextView homeItemHomeIndicator,
      @NonNull BringgTextView homeItemHomeState,
      @NonNull FontAwesomeTextView homeItemWifiIndicator) {
    this.rootView = rootView;
    this.homeItemBeaconDistance = homeItemBeaconDistance;
    this.homeItemBeaconIndicator = homeItemBeaconIndicator;
    this.homeItemHomeId = homeItemHomeId;
    this.homeItemHomeIndicator = homeItemHomeIndicator;
    this.homeItemHomeState = homeItemHomeState;
    this.homeItemWifiIndicator = homeItemWifiIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMapHomeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container-specific layout params until a caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMapHomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below so inflation and attachment stay separate. When
    // attachToParent is true, parent must therefore be non-null.
    View root = inflater.inflate(R.layout.home_map_home_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMapHomeItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // The six lookups run in field order, with id updated before each one. For example, if the
    // beacon distance and beacon indicator views resolve but home_item_home_id does not, id stays
    // at R.id.home_item_home_id and the exception names that entry.
    missingId: {
      id = R.id.home_item_beacon_distance;
      BringgTextView homeItemBeaconDistance = ViewBindings.findChildViewById(rootView, id);
      if (homeItemBeaconDistance == null) {
        break missingId;
      }

      id = R.id.home_item_beacon_indicator;
      FontAwesomeTextView homeItemBeaconIndicator = ViewBindings.findChildViewById(rootView, id);
      if (homeItemBeaconIndicator == null) {
        break missingId;
      }

      id = R.id.home_item_home_id;
      BringgTextView homeItemHomeId = ViewBindings.findChildViewById(rootView, id);
      if (homeItemHomeId == null) {
        break missingId;
      }

      id = R.id.home_item_home_indicator;
      FontAwesomeTextView homeItemHomeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (homeItemHomeIndicator == null) {
        break missingId;
      }

      id = R.id.home_item_home_state;
      BringgTextView homeItemHomeState = ViewBindings.findChildViewById(rootView, id);
      if (homeItemHomeState == null) {
        break missingId;
      }

      id = R.id.home_item_wifi_indicator;
      FontAwesomeTextView homeItemWifiIndicator = ViewBindings.findChildViewById(rootView, id);
      if (homeItemWifiIndicator == null) {
        break missingId;
      }

      // Each view type appears three times among the arguments, so their order must follow the
      // constructor exactly; a swap compiles but wires a field to the wrong view.
      return new HomeMapHomeItemBinding((LinearLayout) rootView, homeItemBeaconDistance,
          homeItemBeaconIndicator, homeItemHomeId, homeItemHomeIndicator, homeItemHomeState,
          homeItemWifiIndicator);
    }
    // Only a break reaches here, with id set to the unresolved ID, which getResourceName expands
    // to its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
