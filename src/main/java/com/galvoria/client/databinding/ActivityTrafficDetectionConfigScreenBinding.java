/*
 * Holds typed references to the views of the activity_traffic_detection_config_screen layout: a
 * ScrollView root, thirteen SeekBars each matched by name prefix to a TranslatableTextView, and
 * one confirm Button. Either inflate overload builds the view tree and hands it to bind. bind
 * looks up every child by resource id in a fixed order and passes them all to the constructor. If
 * any lookup comes back null, bind stops at that id and throws a NullPointerException naming it,
 * so a binding object only exists with every field set. The fields are public and final, and
 * nothing here listens to the bars or updates the text views, so callers wire that behaviour
 * themselves.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ActivityTrafficDetectionConfigScreenBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the given view to ScrollView, so the layout's top
   * element has to be a ScrollView or a ClassCastException follows.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * From here down, each SeekBar named ...Bar has a TranslatableTextView named ...Val with the
   * same prefix. The class does not link their values, so keeping a text view in step with its bar
   * is up to the caller.
   */
  @NonNull
  public final SeekBar accEventsForBurstsTimeframeBar;

  @NonNull
  public final TranslatableTextView accEventsForBurstsTimeframeVal;

  @NonNull
  public final SeekBar avgNormalDrivingSpeedBar;

  @NonNull
  public final TranslatableTextView avgNormalDrivingSpeedVal;

  /**
   * The only Button in this binding. Like every other field it is final, so binding a different
   * view tree means building a new binding object.
   */
  @NonNull
  public final Button confirm;

  @NonNull
  public final SeekBar minAccsForBurstsBar;

  @NonNull
  public final TranslatableTextView minAccsForBurstsVal;

  @NonNull
  public final SeekBar minNormalDrivingSpeedBar;

  @NonNull
  public final TranslatableTextView minNormalDrivingSpeedVal;

  @NonNull
  public final SeekBar minStopsForJamBar;

  @NonNull
  public final TranslatableTextView minStopsForJamVal;

  @NonNull
  public final SeekBar minTimeForJamBar;

  @NonNull
  public final TranslatableTextView minTimeForJamVal;

  @NonNull
  public final SeekBar minTimeForNotDrivingBar;

  @NonNull
  public final TranslatableTextView minTimeForNotDrivingVal;

  @NonNull
  public final SeekBar minTimeForOutOfTrafficBar;

  @NonNull
  public final TranslatableTextView minTimeForOutOfTrafficVal;

  /**
   * Fields run in alphabetical order of their names. That is why minTimeForTrafficCrawlBar and its
   * text view sit between minTimeForTrafficBar and minTimeForTrafficVal, instead of the Traffic
   * bar sitting next to its own text view.
   */
  @NonNull
  public final SeekBar minTimeForTrafficBar;

  @NonNull
  public final SeekBar minTimeForTrafficCrawlBar;

  @NonNull
  public final TranslatableTextView minTimeForTrafficCrawlVal;

  @NonNull
  public final TranslatableTextView minTimeForTrafficVal;

  @NonNull
  public final SeekBar speedToDetermineDrivingBar;

  @NonNull
  public final TranslatableTextView speedToDetermineDrivingVal;

  @NonNull
  public final SeekBar speedToDetermineNotDrivingBar;

  @NonNull
  public final TranslatableTextView speedToDetermineNotDrivingVal;

  @NonNull
  public final SeekBar stopsForJamTimeframeBar;

  @NonNull
  public final TranslatableTextView stopsForJamTimeframeVal;

  /**
   * Takes the views in the same alphabetical order as the fields. Neighbouring parameters often
   * share a type: minTimeForTrafficCrawlVal and minTimeForTrafficVal are both
   * TranslatableTextView, so swapping two arguments still compiles and silently mislabels fields.
   */
  public ActivityTrafficDetectionConfigScreenBinding(@NonNull ScrollView rootView,
      @NonNull SeekBar accEventsForBurstsTimeframeBar,
      @NonNull TranslatableTextView accEventsForBurstsTimeframeVal,
      @NonNull SeekBar avgNormalDrivingSpeedBar,
      @NonNull TranslatableTextView avgNormalDrivingSpeedVal, @NonNull Button confirm,
      @NonNull SeekBar minAccsForBurstsBar, @NonNull TranslatableTextView minAccsForBurstsVal,
      @NonNull SeekBar minNormalDrivingSpeedBar,
      @NonNull TranslatableTextView minNormalDrivingSpeedVal,
      @NonNull SeekBar minStopsForJamBar, @NonNull TranslatableTextView minStopsForJamVal,
      @NonNull SeekBar minTimeForJamBar, @NonNull TranslatableTextView minTimeForJamVal,
      @NonNull SeekBar minTimeForNotDrivingBar,
      @NonNull TranslatableTextView minTimeForNotDrivingVal,
      @NonNull SeekBar minTimeForOutOfTrafficBar,
      @NonNull TranslatableTextView minTimeForOutOfTrafficVal,
      @NonNull SeekBar minTimeForTrafficBar, @NonNull SeekBar minTimeForTrafficCrawlBar,
      @NonNull TranslatableTextView minTimeForTrafficCrawlVal,
      @NonNull TranslatableTextView minTimeForTrafficVal,
      @NonNull SeekBar speedToDetermineDrivingBar,
      @NonNull TranslatableTextView speedToDetermineDrivingVal,
      @NonNull SeekBar speedToDetermineNotDrivingBar,
      @NonNull TranslatableTextView speedToDetermineNotDrivingVal,
      @NonNull SeekBar stopsForJamTimeframeBar,
      @NonNull TranslatableTextView stopsForJamTimeframeVal) {
    this.rootView = rootView;
    this.accEventsForBurstsTimeframeBar = accEventsForBurstsTimeframeBar;
    this.accEventsForBurstsTimeframeVal = accEventsForBurstsTimeframeVal;
    this.avgNormalDrivingSpeedBar = avgNormalDrivingSpeedBar;
    this.avgNormalDrivingSpeedVal = avgNormalDrivingSpeedVal;
    this.confirm = confirm;
    this.minAccsForBurstsBar = minAccsForBurstsBar;
    this.minAccsForBurstsVal = minAccsForBurstsVal;
    this.minNormalDrivingSpeedBar = minNormalDrivingSpeedBar;
    this.minNormalDrivingSpeedVal = minNormalDrivingSpeedVal;
    this.minStopsForJamBar = minStopsForJamBar;
    this.minStopsForJamVal = minStopsForJamVal;
    this.minTimeForJamBar = minTimeForJamBar;
    this.minTimeForJamVal = minTimeForJamVal;
    this.minTimeForNotDrivingBar = minTimeForNotDrivingBar;
    this.minTimeForNotDrivingVal = minTimeForNotDrivingVal;
    this.minTimeForOutOfTrafficBar = minTimeForOutOfTrafficBar;
    this.minTimeForOutOfTrafficVal = minTimeForOutOfTrafficVal;
    this.minTimeForTrafficBar = minTimeForTrafficBar;
    this.minTimeForTrafficCrawlBar = minTimeForTrafficCrawlBar;
    this.minTimeForTrafficCrawlVal = minTimeForTrafficCrawlVal;
    this.minTimeForTrafficVal = minTimeForTrafficVal;
    this.speedToDetermineDrivingBar = speedToDetermineDrivingBar;
    this.speedToDetermineDrivingVal = speedToDetermineDrivingVal;
    this.speedToDetermineNotDrivingBar = speedToDetermineNotDrivingBar;
    this.speedToDetermineNotDrivingVal = speedToDetermineNotDrivingVal;
    this.stopsForJamTimeframeBar = stopsForJamTimeframeBar;
    this.stopsForJamTimeframeVal = stopsForJamTimeframeVal;
  }

  /**
   * Returns the same object as rootView, typed as ScrollView through a covariant return so callers
   * need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root element's layout parameters are not resolved against any
   * container and the view is attached nowhere. The caller must put getRoot() into a hierarchy
   * itself.
   */
  @NonNull
  public static ActivityTrafficDetectionConfigScreenBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrafficDetectionConfigScreenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for that
    // parent without adding the view. Attaching is done by hand below, so bind always receives the
    // layout's own root rather than the parent that inflate would otherwise return.
    View root = inflater.inflate(R.layout.activity_traffic_detection_config_screen, parent, false);
    // A true attachToParent requires a non-null parent; with a null parent, addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing, the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry the expected ids. Checks run in field order, and the
   * first null result decides which id is reported. For example, if both confirm and
   * min_accs_for_bursts_bar are absent, the message names confirm because it is looked up earlier.
   */
  @NonNull
  public static ActivityTrafficDetectionConfigScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // A labelled block replaces a chain of nested ifs. Each failed lookup breaks straight to the
    // error code after the block, with id still holding the id it just tried. A complete set of
    // lookups returns from inside the block.
    missingId: {
      id = R.id.acc_events_for_bursts_timeframe_bar;
      // findChildViewById returns its result typed by the assignment target. A view that has this
      // id but a different class therefore fails with a ClassCastException here, instead of being
      // reported as missing.
      SeekBar accEventsForBurstsTimeframeBar = ViewBindings.findChildViewById(rootView, id);
      if (accEventsForBurstsTimeframeBar == null) {
        break missingId;
      }

      id = R.id.acc_events_for_bursts_timeframe_val;
      TranslatableTextView accEventsForBurstsTimeframeVal = ViewBindings.findChildViewById(rootView, id);
      if (accEventsForBurstsTimeframeVal == null) {
        break missingId;
      }

      id = R.id.avg_normal_driving_speed_bar;
      SeekBar avgNormalDrivingSpeedBar = ViewBindings.findChildViewById(rootView, id);
      if (avgNormalDrivingSpeedBar == null) {
        break missingId;
      }

      id = R.id.avg_normal_driving_speed_val;
      TranslatableTextView avgNormalDrivingSpeedVal = ViewBindings.findChildViewById(rootView, id);
      if (avgNormalDrivingSpeedVal == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.min_accs_for_bursts_bar;
      SeekBar minAccsForBurstsBar = ViewBindings.findChildViewById(rootView, id);
      if (minAccsForBurstsBar == null) {
        break missingId;
      }

      id = R.id.min_accs_for_bursts_val;
      TranslatableTextView minAccsForBurstsVal = ViewBindings.findChildViewById(rootView, id);
      if (minAccsForBurstsVal == null) {
        break missingId;
      }

      id = R.id.min_normal_driving_speed_bar;
      SeekBar minNormalDrivingSpeedBar = ViewBindings.findChildViewById(rootView, id);
      if (minNormalDrivingSpeedBar == null) {
        break missingId;
      }

      id = R.id.min_normal_driving_speed_val;
      TranslatableTextView minNormalDrivingSpeedVal = ViewBindings.findChildViewById(rootView, id);
      if (minNormalDrivingSpeedVal == null) {
        break missingId;
      }

      id = R.id.min_stops_for_jam_bar;
      SeekBar minStopsForJamBar = ViewBindings.findChildViewById(rootView, id);
      if (minStopsForJamBar == null) {
        break missingId;
      }

      id = R.id.min_stops_for_jam_val;
      TranslatableTextView minStopsForJamVal = ViewBindings.findChildViewById(rootView, id);
      if (minStopsForJamVal == null) {
        break missingId;
      }

      id = R.id.min_time_for_jam_bar;
      SeekBar minTimeForJamBar = ViewBindings.findChildViewById(rootView, id);
      if (minTimeForJamBar == null) {
        break missingId;
      }

      id = R.id.min_time_for_jam_val;
      TranslatableTextView minTimeForJamVal = ViewBindings.findChildViewById(rootView, id);
      if (minTimeForJamVal == null) {
        break missingId;
      }

      id = R.id.min_time_for_not_driving_bar;
      SeekBar minTimeForNotDrivingBar = ViewBindings.findChildViewById(rootView, id);
      if (minTimeForNotDrivingBar == null) {
        break missingId;
      }

      id = R.id.min_time_for_not_driving_val;
      TranslatableTextView minTimeForNotDrivingVal = ViewBindings.findChildViewById(rootView, id);
      if (minTimeForNotDrivingVal == null) {
        break missingId;
      }

      id = R.id.min_time_for_out_of_traffic_bar;
      SeekBar minTimeForOutOfTrafficBar = ViewBindings.findChildViewById(rootView, id);
      if (minTimeForOutOfTrafficBar == null) {
        break missingId;
      }

      id = R.id.min_time_for_out_of_traffic_val;
      TranslatableTextView minTimeForOutOfTrafficVal = ViewBindings.findChildViewById(rootView, id);
      if (minTimeForOutOfTrafficVal == null) {
        break missingId;
      }

      id = R.id.min_time_for_traffic_bar;
      SeekBar minTimeForTrafficBar = ViewBindings.findChildViewById(rootView, id);
      if (minTimeForTrafficBar == null) {
        break missingId;
      }

      id = R.id.min_time_for_traffic_crawl_bar;
      SeekBar minTimeForTrafficCrawlBar = ViewBindings.findChildViewById(rootView, id);
      if (minTimeForTrafficCrawlBar == null) {
        break missingId;
      }

      id = R.id.min_time_for_traffic_crawl_val;
      TranslatableTextView minTimeForTrafficCrawlVal = ViewBindings.findChildViewById(rootView, id);
      if (minTimeForTrafficCrawlVal == null) {
        break missingId;
      }

      id = R.id.min_time_for_traffic_val;
      TranslatableTextView minTimeForTrafficVal = ViewBindings.findChildViewById(rootView, id);
      if (minTimeForTrafficVal == null) {
        break missingId;
      }

      id = R.id.speed_to_determine_driving_bar;
      SeekBar speedToDetermineDrivingBar = ViewBindings.findChildViewById(rootView, id);
      if (speedToDetermineDrivingBar == null) {
        break missingId;
      }

      id = R.id.speed_to_determine_driving_val;
      TranslatableTextView speedToDetermineDrivingVal = ViewBindings.findChildViewById(rootView, id);
      if (speedToDetermineDrivingVal == null) {
        break missingId;
      }

      id = R.id.speed_to_determine_not_driving_bar;
      SeekBar speedToDetermineNotDrivingBar = ViewBindings.findChildViewById(rootView, id);
      if (speedToDetermineNotDrivingBar == null) {
        break missingId;
      }

      id = R.id.speed_to_determine_not_driving_val;
      TranslatableTextView speedToDetermineNotDrivingVal = ViewBindings.findChildViewById(rootView, id);
      if (speedToDetermineNotDrivingVal == null) {
        break missingId;
      }

      id = R.id.stops_for_jam_timeframe_bar;
      SeekBar stopsForJamTimeframeBar = ViewBindings.findChildViewById(rootView, id);
      if (stopsForJamTimeframeBar == null) {
        break missingId;
      }

      id = R.id.stops_for_jam_timeframe_val;
      TranslatableTextView stopsForJamTimeframeVal = ViewBindings.findChildViewById(rootView, id);
      if (stopsForJamTimeframeVal == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds. rootView is cast to ScrollView only here, so a
      // wrong root type surfaces only once all children have been found.
      return new ActivityTrafficDetectionConfigScreenBinding((ScrollView) rootView,
          accEventsForBurstsTimeframeBar, accEventsForBurstsTimeframeVal,
          avgNormalDrivingSpeedBar, avgNormalDrivingSpeedVal, confirm, minAccsForBurstsBar,
          minAccsForBurstsVal, minNormalDrivingSpeedBar, minNormalDrivingSpeedVal,
          minStopsForJamBar, minStopsForJamVal, minTimeForJamBar, minTimeForJamVal,
          minTimeForNotDrivingBar, minTimeForNotDrivingVal, minTimeForOutOfTrafficBar,
          minTimeForOutOfTrafficVal, minTimeForTrafficBar, minTimeForTrafficCrawlBar,
          minTimeForTrafficCrawlVal, minTimeForTrafficVal, speedToDetermineDrivingBar,
          speedToDetermineDrivingVal, speedToDetermineNotDrivingBar,
          speedToDetermineNotDrivingVal, stopsForJamTimeframeBar, stopsForJamTimeframeVal);
    }
    // Runs only after a break. getResourceName turns the stored int id into its resource name, so
    // the message says which view is absent instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
