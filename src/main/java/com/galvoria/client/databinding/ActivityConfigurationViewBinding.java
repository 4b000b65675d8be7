/*
 * Maps the layout R.layout.activity_configuration_view onto twelve typed fields under a ScrollView
 * root: seven CheckBox toggles and five AppFontEditText inputs. inflate builds the tree and defers
 * to bind, which resolves every child in alphabetical field order. All twelve lookups must succeed
 * before the constructor runs, so a binding returned by bind has no null field. The first absent
 * view ends the search and is named in a NullPointerException.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.AppFontEditText;

public final class ActivityConfigurationViewBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final CheckBox allowDismiss;

  @NonNull
  public final CheckBox allowReject;

  @NonNull
  public final CheckBox allowShareLocation;

  @NonNull
  public final AppFontEditText distanceThreshold;

  @NonNull
  public final AppFontEditText locationReportMaxDelay;

  @NonNull
  public final AppFontEditText locationReportMinDelay;

  @NonNull
  public final AppFontEditText locationReportMinimumDistance;

  @NonNull
  public final AppFontEditText speedThreshold;

  @NonNull
  public final CheckBox startOnAccept;

  @NonNull
  public final CheckBox supportsDynamicTasks;

  @NonNull
  public final CheckBox supportsInventory;

  @NonNull
  public final CheckBox supportsUnassignedTasks;

  /**
   * Stores already-resolved children without any lookup or null check of its own. bind supplies
   * them in the same order their IDs are checked.
   */
  public ActivityConfigurationViewBinding(@NonNull ScrollView rootView,
      @NonNull CheckBox allowDismiss, @NonNull CheckBox allowReject,
      @NonNull CheckBox allowShareLocation, @NonNull AppFontEditText distanceThreshold,
      @NonNull AppFontEditText locationReportMaxDelay,
      @NonNull AppFontEditText locationReportMinDelay,
      @NonNull AppFontEditText locationReportMinimumDistance,
      @NonNull AppFontEditText speedThreshold, @NonNull CheckBox startOnAccept,
      @NonNull CheckBox supportsDynamicTasks, @NonNull CheckBox supportsInventory,
      @NonNull CheckBox supportsUnassignedTasks) {
    this.rootView = rootView;
    this.allowDismiss = allowDismiss;
    this.allowReject = allowReject;
    this.allowShareLocation = allowShareLocation;
    this.distanceThreshold = distanceThreshold;
    this.locationReportMaxDelay = locationReportMaxDelay;
    this.locationReportMinDelay = locationReportMinDelay;
    this.locationReportMinimumDistance = locationReportMinimumDistance;
    this.speedThreshold = speedThreshold;
    this.startOnAccept = startOnAccept;
    this.supportsDynamicTasks = supportsDynamicTasks;
    this.supportsInventory = supportsInventory;
    this.supportsUnassignedTasks = supportsUnassignedTasks;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigurationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigurationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When attachToParent is set, the root is added
    // with addView afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_configuration_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigurationViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    // Each step writes the ID it is about to look up into id before the lookup, so after a break
    // id names exactly the failed view. For example, if speed_threshold is absent, the seven views
    // before it are found and dropped, and the message reports speed_threshold.
    missingId: {
      id = R.id.allow_dismiss;
      CheckBox allowDismiss = ViewBindings.findChildViewById(rootView, id);
      if (allowDismiss == null) {
        break missingId;
      }

      id = R.id.allow_reject;
      CheckBox allowReject = ViewBindings.findChildViewById(rootView, id);
      if (allowReject == null) {
        break missingId;
      }

      id = R.id.allow_share_location;
      CheckBox allowShareLocation = ViewBindings.findChildViewById(rootView, id);
      if (allowShareLocation == null) {
        break missingId;
      }

      // The five text inputs follow the three allow checkboxes in alphabetical order. The
      // remaining four checkboxes come after speed_threshold.
      id = R.id.distance_threshold;
      AppFontEditText distanceThreshold = ViewBindings.findChildViewById(rootView, id);
      if (distanceThreshold == null) {
        break missingId;
      }

      id = R.id.location_report_max_delay;
      AppFontEditText locationReportMaxDelay = ViewBindings.findChildViewById(rootView, id);
      if (locationReportMaxDelay == null) {
        break missingId;
      }

      id = R.id.location_report_min_delay;
      AppFontEditText locationReportMinDelay = ViewBindings.findChildViewById(rootView, id);
      if (locationReportMinDelay == null) {
        break missingId;
      }

      id = R.id.location_report_minimum_distance;
      AppFontEditText locationReportMinimumDistance = ViewBindings.findChildViewById(rootView, id);
      if (locationReportMinimumDistance == null) {
        break missingId;
      }

      id = R.id.speed_threshold;
      AppFontEditText speedThreshold = ViewBindings.findChildViewById(rootView, id);
      if (speedThreshold == null) {
        break missingId;
      }

      id = R.id.start_on_accept;
      CheckBox startOnAccept = ViewBindings.findChildViewById(rootView, id);
      if (startOnAccept == null) {
        break missingId;
      }

      id = R.id.supports_dynamic_tasks;
      CheckBox supportsDynamicTasks = ViewBindings.findChildViewById(rootView, id);
      if (supportsDynamicTasks == null) {
        break missingId;
      }

      id = R.id.supports_inventory;
      CheckBox supportsInventory = ViewBindings.findChildViewById(rootView, id);
      if (supportsInventory == null) {
        break missingId;
      }

      id = R.id.supports_unassigned_tasks;
      CheckBox supportsUnassignedTasks = ViewBindings.findChildViewById(rootView, id);
      if (supportsUnassignedTasks == null) {
        break missingId;
      }

      // A ScrollView root is required by this cast. The arguments must match the constructor's
      // parameter order exactly, because runs of adjacent parameters share a type, so a swapped
      // pair would still compile and bind the wrong view.
      return new ActivityConfigurationViewBinding((ScrollView) rootView, allowDismiss,
          allowReject, allowShareLocation, distanceThreshold, locationReportMaxDelay,
          locationReportMinDelay, locationReportMinimumDistance, speedThreshold, startOnAccept,
          supportsDynamicTasks, supportsInventory, supportsUnassignedTasks);
    }
    // getResourceName turns the numeric ID into its package:type/entry form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
