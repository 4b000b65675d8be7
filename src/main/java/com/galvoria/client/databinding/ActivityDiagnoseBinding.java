/*
 * Binds the activity_diagnose layout, whose root is a ScrollView, to typed fields for its buttons,
 * toggle buttons, spinners and TranslatableTextView labels. Both inflate methods inflate the
 * layout without letting the inflater attach it, add it to the parent themselves when asked, and
 * then pass the root to bind. bind looks up each child id in turn and builds the binding through
 * the constructor only when all are present; the first absent id ends the search and its resource
 * name goes into a NullPointerException. The binding holds references only: it sets no text,
 * listeners, adapters or checked state, so all such setup falls to the code that uses it.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ActivityDiagnoseBinding implements ViewBinding {
  /**
   * Root of the layout and what getRoot returns; bind casts the given view to ScrollView, so a
   * view of another type fails with ClassCastException once all child lookups have succeeded.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * The Button fields, this one included, come without click listeners; whoever uses the binding
   * must attach them.
   */
  @NonNull
  public final Button buttonTest;

  /**
   * The TranslatableTextView fields keep whatever the layout gives them; the binding writes no
   * text to any of them.
   */
  @NonNull
  public final TranslatableTextView currentAccuracyLevel;

  @NonNull
  public final TranslatableTextView currentDistanceLevel;

  @NonNull
  public final TranslatableTextView currentSpeedLevel;

  @NonNull
  public final TranslatableTextView currentState;

  @NonNull
  public final TranslatableTextView currentUserActivity;

  @NonNull
  public final TranslatableTextView diagnoseSuccess;

  @NonNull
  public final TranslatableTextView diagnoseTime;

  @NonNull
  public final Button getPositionData;

  @NonNull
  public final TranslatableTextView lastReportedTime;

  @NonNull
  public final TranslatableTextView locationReportFrequency;

  @NonNull
  public final TranslatableTextView locationReportMaxDelay;

  @NonNull
  public final TranslatableTextView locationReportMinimumDistance;

  @NonNull
  public final TranslatableTextView locationUpdateFrequency;

  @NonNull
  public final TranslatableTextView pushUpdatedLabel;

  @NonNull
  public final TranslatableTextView pushValidLabel;

  @NonNull
  public final TranslatableTextView pushValidNoteFalse;

  @NonNull
  public final Button reconnectSockets;

  /**
   * The binding neither reads nor sets this toggle's checked state and adds no change listener.
   */
  @NonNull
  public final ToggleButton requestQueueEnabledToggle;

  @NonNull
  public final TranslatableTextView socketConnectedLabel;

  /**
   * Gets no adapter from the binding, like the other Spinner fields; any entries come from the
   * layout or from code that uses this class.
   */
  @NonNull
  public final Spinner socketPorts;

  @NonNull
  public final TranslatableTextView socketSubscribedLabel;

  @NonNull
  public final TranslatableTextView socketTransportView;

  @NonNull
  public final ToggleButton specificTestToggle;

  @NonNull
  public final Spinner testEntries;

  @NonNull
  public final Spinner testTypes;

  @NonNull
  public final Button updatePushButton;

  /**
   * Parameters follow the field order, and bind passes its locals in exactly this order, so
   * reordering or adding a parameter means changing the call in bind to match.
   */
  public ActivityDiagnoseBinding(@NonNull ScrollView rootView, @NonNull Button buttonTest,
      @NonNull TranslatableTextView currentAccuracyLevel,
      @NonNull TranslatableTextView currentDistanceLevel,
      @NonNull TranslatableTextView currentSpeedLevel, @NonNull TranslatableTextView currentState,
      @NonNull TranslatableTextView currentUserActivity,
      @NonNull TranslatableTextView diagnoseSuccess, @NonNull TranslatableTextView diagnoseTime,
      @NonNull Button getPositionData, @NonNull TranslatableTextView lastReportedTime,
      @NonNull TranslatableTextView locationReportFrequency,
      @NonNull TranslatableTextView locationReportMaxDelay,
      @NonNull TranslatableTextView locationReportMinimumDistance,
      @NonNull TranslatableTextView locationUpdateFrequency,
      @NonNull TranslatableTextView pushUpdatedLabel, @NonNull TranslatableTextView pushValidLabel,
      @NonNull TranslatableTextView pushValidNoteFalse, @NonNull Button reconnectSockets,
      @NonNull ToggleButton requestQueueEnabledToggle,
      @NonNull TranslatableTextView socketConnectedLabel, @NonNull Spinner socketPorts,
      @NonNull TranslatableTextView socketSubscribedLabel,
      @NonNull TranslatableTextView socketTransportView, @NonNull ToggleButton specificTestToggle,
      @NonNull Spinner testEntries, @NonNull Spinner testTypes, @NonNull Button updatePushButton) {
    // Plain assignments; the @NonNull marks are not checked at run time, so a null passed directly
    // would be stored as is.
    this.rootView = rootView;
    this.buttonTest = buttonTest;
    this.currentAccuracyLevel = currentAccuracyLevel;
    this.currentDistanceLevel = currentDistanceLevel;
    this.currentSpeedLevel = currentSpeedLevel;
    this.currentState = currentState;
    this.currentUserActivity = currentUserActivity;
    this.diagnoseSuccess = diagnoseSuccess;
    this.diagnoseTime = diagnoseTime;
    this.getPositionData = getPositionData;
    this.lastReportedTime = lastReportedTime;
    this.locationReportFrequency = locationReportFrequency;
    this.locationReportMaxDelay = locationReportMaxDelay;
    this.locationReportMinimumDistance = locationReportMinimumDistance;
    this.locationUpdateFrequency = locationUpdateFrequency;
    this.pushUpdatedLabel = pushUpdatedLabel;
    this.pushValidLabel = pushValidLabel;
    this.pushValidNoteFalse = pushValidNoteFalse;
    this.reconnectSockets = reconnectSockets;
    this.requestQueueEnabledToggle = requestQueueEnabledToggle;
    this.socketConnectedLabel = socketConnectedLabel;
    this.socketPorts = socketPorts;
    this.socketSubscribedLabel = socketSubscribedLabel;
    this.socketTransportView = socketTransportView;
    this.specificTestToggle = specificTestToggle;
    this.testEntries = testEntries;
    this.testTypes = testTypes;
    this.updatePushButton = updatePushButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView itself, the view to pass to setContentView or to add to a container.
    return rootView;
  }

  @NonNull
  public static ActivityDiagnoseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached until a
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiagnoseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in the inflater call so that it returns the layout root instead of
    // the parent; the addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_diagnose, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiagnoseBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.button_test;
      // findChildViewById walks the descendants of rootView, so each view may sit at any depth
      // inside the ScrollView, not only as its direct child.
      Button buttonTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest == null) {
        break missingId;
      }

      id = R.id.current_accuracy_level;
      TranslatableTextView currentAccuracyLevel = ViewBindings.findChildViewById(rootView, id);
      if (currentAccuracyLevel == null) {
        break missingId;
      }

      id = R.id.current_distance_level;
      TranslatableTextView currentDistanceLevel = ViewBindings.findChildViewById(rootView, id);
      if (currentDistanceLevel == null) {
        break missingId;
      }

      id = R.id.current_speed_level;
      TranslatableTextView currentSpeedLevel = ViewBindings.findChildViewById(rootView, id);
      if (currentSpeedLevel == null) {
        break missingId;
      }

      id = R.id.current_state;
      TranslatableTextView currentState = ViewBindings.findChildViewById(rootView, id);
      if (currentState == null) {
        break missingId;
      }

      id = R.id.current_user_activity;
      TranslatableTextView currentUserActivity = ViewBindings.findChildViewById(rootView, id);
      if (currentUserActivity == null) {
        break missingId;
      }

      id = R.id.diagnose_success;
      TranslatableTextView diagnoseSuccess = ViewBindings.findChildViewById(rootView, id);
      if (diagnoseSuccess == null) {
        break missingId;
      }

      id = R.id.diagnose_time;
      TranslatableTextView diagnoseTime = ViewBindings.findChildViewById(rootView, id);
      if (diagnoseTime == null) {
        break missingId;
      }

      id = R.id.get_position_data;
      Button getPositionData = ViewBindings.findChildViewById(rootView, id);
      if (getPositionData == null) {
        break missingId;
      }

      id = R.id.last_reported_time;
      TranslatableTextView lastReportedTime = ViewBindings.findChildViewById(rootView, id);
      if (lastReportedTime == null) {
        break missingId;
      }

      id = R.id.location_report_frequency;
      TranslatableTextView locationReportFrequency = ViewBindings.findChildViewById(rootView, id);
      if (locationReportFrequency == null) {
        break missingId;
      }

      id = R.id.location_report_max_delay;
      TranslatableTextView locationReportMaxDelay = ViewBindings.findChildViewById(rootView, id);
      if (locationReportMaxDelay == null) {
        break missingId;
      }

      id = R.id.location_report_minimum_distance;
      // Lookups run in this fixed order, which decides which id is reported when several are
      // missing; with both location_report_minimum_distance and update_push_button absent, only
      // the former is named.
      TranslatableTextView locationReportMinimumDistance = ViewBindings.findChildViewById(rootView, id);
      if (locationReportMinimumDistance == null) {
        break missingId;
      }

      id = R.id.location_update_frequency;
      TranslatableTextView locationUpdateFrequency = ViewBindings.findChildViewById(rootView, id);
      if (locationUpdateFrequency == null) {
        break missingId;
      }

      id = R.id.push_updated_label;
      TranslatableTextView pushUpdatedLabel = ViewBindings.findChildViewById(rootView, id);
      if (pushUpdatedLabel == null) {
        break missingId;
      }

      id = R.id.push_valid_label;
      TranslatableTextView pushValidLabel = ViewBindings.findChildViewById(rootView, id);
      if (pushValidLabel == null) {
        break missingId;
      }

      id = R.id.push_valid_note_false;
      TranslatableTextView pushValidNoteFalse = ViewBindings.findChildViewById(rootView, id);
      if (pushValidNoteFalse == null) {
        break missingId;
      }

      id = R.id.reconnect_sockets;
      Button reconnectSockets = ViewBindings.findChildViewById(rootView, id);
      if (reconnectSockets == null) {
        break missingId;
      }

      id = R.id.request_queue_enabled_toggle;
      // A view found under this id but of another class would fail with ClassCastException at this
      // assignment rather than take the missing-view path.
      ToggleButton requestQueueEnabledToggle = ViewBindings.findChildViewById(rootView, id);
      if (requestQueueEnabledToggle == null) {
        break missingId;
      }

      id = R.id.socket_connected_label;
      TranslatableTextView socketConnectedLabel = ViewBindings.findChildViewById(rootView, id);
      if (socketConnectedLabel == null) {
        break missingId;
      }

      id = R.id.socket_ports;
      Spinner socketPorts = ViewBindings.findChildViewById(rootView, id);
      if (socketPorts == null) {
        break missingId;
      }

      id = R.id.socket_subscribed_label;
      TranslatableTextView socketSubscribedLabel = ViewBindings.findChildViewById(rootView, id);
      if (socketSubscribedLabel == null) {
        break missingId;
      }

      id = R.id.socket_transport_view;
      TranslatableTextView socketTransportView = ViewBindings.findChildViewById(rootView, id);
      if (socketTransportView == null) {
        break missingId;
      }

      id = R.id.specific_test_toggle;
      ToggleButton specificTestToggle = ViewBindings.findChildViewById(rootView, id);
      if (specificTestToggle == null) {
        break missingId;
      }

      id = R.id.test_entries;
      Spinner testEntries = ViewBindings.findChildViewById(rootView, id);
      if (testEntries == null) {
        break missingId;
      }

      id = R.id.test_types;
      Spinner testTypes = ViewBindings.findChildViewById(rootView, id);
      if (testTypes == null) {
        break missingId;
      }

      id = R.id.update_push_button;
      Button updatePushButton = ViewBindings.findChildViewById(rootView, id);
      if (updatePushButton == null) {
        break missingId;
      }

      // Reached only after every lookup above returned non-null, so this path never hands the
      // constructor a null child reference.
      return new ActivityDiagnoseBinding((ScrollView) rootView, buttonTest, currentAccuracyLevel,
          currentDistanceLevel, currentSpeedLevel, currentState, currentUserActivity,
          diagnoseSuccess, diagnoseTime, getPositionData, lastReportedTime,
          locationReportFrequency, locationReportMaxDelay, locationReportMinimumDistance,
          locationUpdateFrequency, pushUpdatedLabel, pushValidLabel, pushValidNoteFalse,
          reconnectSockets, requestQueueEnabledToggle, socketConnectedLabel, socketPorts,
          socketSubscribedLabel, socketTransportView, specificTestToggle, testEntries, testTypes,
          updatePushButton);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // layout id rather than a bare number; an id with no resource entry would instead make
    // getResourceName throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned, so a layout lacking any of the listed ids can never be
    // bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
