/*
 * Holds typed references to the RelativeLayout root of the waypoint_time_window_layout resource
 * and to its children: TranslatableTextViews for the time window, scheduled and ETA texts and
 * their titles, three pointer texts, a hyphen, plus a divider View and a LinearLayout container.
 * bind looks up fourteen children by id in a fixed order and stops at the first one that is
 * missing. inflate only inflates and then delegates to bind. Every field is therefore a non-null
 * view before a caller sees the instance, and timeWindowLayout is the same object as rootView.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class WaypointTimeWindowLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView etaText;

  @NonNull
  public final TranslatableTextView etaTitle;

  @NonNull
  public final TranslatableTextView lateText;

  @NonNull
  public final TranslatableTextView pointerToEndTimeWindow;

  @NonNull
  public final TranslatableTextView pointerToScheduled;

  @NonNull
  public final TranslatableTextView pointerToStartTimeWindow;

  @NonNull
  public final TranslatableTextView scheduledForText;

  @NonNull
  public final TranslatableTextView scheduledForTitle;

  @NonNull
  public final LinearLayout timeWindowAndEtaContainer;

  /**
   * Declared as a plain View, so any view class with this id in the layout is accepted without a
   * narrower cast.
   */
  @NonNull
  public final View timeWindowDivider;

  @NonNull
  public final TranslatableTextView timeWindowEnd;

  @NonNull
  public final TranslatableTextView timeWindowHyphen;

  /**
   * Not looked up by id: bind assigns it from the root itself, so it refers to the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout timeWindowLayout;

  @NonNull
  public final TranslatableTextView timeWindowStart;

  @NonNull
  public final TranslatableTextView timeWindowTitle;

  public WaypointTimeWindowLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView etaText, @NonNull TranslatableTextView etaTitle,
      @NonNull TranslatableTextView lateText,
      @NonNull TranslatableTextView pointerToEndTimeWindow,
      @NonNull TranslatableTextView pointerToScheduled,
      @NonNull TranslatableTextView pointerToStartTimeWindow,
      @NonNull TranslatableTextView scheduledForText,
      @NonNull TranslatableTextView scheduledForTitle,
      @NonNull LinearLayout timeWindowAndEtaContainer, @NonNull View timeWindowDivider,
      @NonNull TranslatableTextView timeWindowEnd, @NonNull TranslatableTextView timeWindowHyphen,
      @NonNull RelativeLayout timeWindowLayout, @NonNull TranslatableTextView timeWindowStart,
      @NonNull TranslatableTextView timeWindowTitle) {
    this.rootView = rootView;
    this.etaText = etaText;
    this.etaTitle = etaTitle;
    this.lateText = lateText;
    this.pointerToEndTimeWindow = pointerToEndTimeWindow;
    this.pointerToScheduled = pointerToScheduled;
    this.pointerToStartTimeWindow = pointerToStartTimeWindow;
    this.scheduledForText = scheduledForText;
    this.scheduledForTitle = scheduledForTitle;
    this.timeWindowAndEtaContainer = timeWindowAndEtaContainer;
    this.timeWindowDivider = timeWindowDivider;
    this.timeWindowEnd = timeWindowEnd;
    this.timeWindowHyphen = timeWindowHyphen;
    this.timeWindowLayout = timeWindowLayout;
    this.timeWindowStart = timeWindowStart;
    this.timeWindowTitle = timeWindowTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaypointTimeWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaypointTimeWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own root and not the parent;
    // the parent only supplies layout params, and attaching is done explicitly below, which needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.waypoint_time_window_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaypointTimeWindowLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup being attempted, so after a break it names the first absent view
    // in the order below.
    int id;
    missingId: {
      id = R.id.eta_text;
      TranslatableTextView etaText = ViewBindings.findChildViewById(rootView, id);
      if (etaText == null) {
        break missingId;
      }

      id = R.id.eta_title;
      TranslatableTextView etaTitle = ViewBindings.findChildViewById(rootView, id);
      if (etaTitle == null) {
        break missingId;
      }

      id = R.id.late_text;
      TranslatableTextView lateText = ViewBindings.findChildViewById(rootView, id);
      if (lateText == null) {
        break missingId;
      }

      id = R.id.pointer_to_end_time_window;
      TranslatableTextView pointerToEndTimeWindow = ViewBindings.findChildViewById(rootView, id);
      if (pointerToEndTimeWindow == null) {
        break missingId;
      }

      id = R.id.pointer_to_scheduled;
      TranslatableTextView pointerToScheduled = ViewBindings.findChildViewById(rootView, id);
      if (pointerToScheduled == null) {
        break missingId;
      }

      id = R.id.pointer_to_start_time_window;
      TranslatableTextView pointerToStartTimeWindow = ViewBindings.findChildViewById(rootView, id);
      if (pointerToStartTimeWindow == null) {
        break missingId;
      }

      id = R.id.scheduled_for_text;
      TranslatableTextView scheduledForText = ViewBindings.findChildViewById(rootView, id);
      if (scheduledForText == null) {
        break missingId;
      }

      id = R.id.scheduled_for_title;
      TranslatableTextView scheduledForTitle = ViewBindings.findChildViewById(rootView, id);
      if (scheduledForTitle == null) {
        break missingId;
      }

      id = R.id.time_window_and_eta_container;
      // findChildViewById is generic, so the returned view is cast to the declared type at this
      // assignment; a view with this id that is not a LinearLayout throws ClassCastException here
      // instead of reaching the null check.
      LinearLayout timeWindowAndEtaContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeWindowAndEtaContainer == null) {
        break missingId;
      }

      id = R.id.time_window_divider;
      View timeWindowDivider = ViewBindings.findChildViewById(rootView, id);
      if (timeWindowDivider == null) {
        break missingId;
      }

      id = R.id.time_window_end;
      TranslatableTextView timeWindowEnd = ViewBindings.findChildViewById(rootView, id);
      if (timeWindowEnd == null) {
        break missingId;
      }

      id = R.id.time_window_hyphen;
      TranslatableTextView timeWindowHyphen = ViewBindings.findChildViewById(rootView, id);
      if (timeWindowHyphen == null) {
        break missingId;
      }

      // Taken from the root and not from a lookup, so it needs no null check; the cast throws
      // ClassCastException if the root is not a RelativeLayout, before the last two lookups run.
      RelativeLayout timeWindowLayout = (RelativeLayout) rootView;

      id = R.id.time_window_start;
      TranslatableTextView timeWindowStart = ViewBindings.findChildViewById(rootView, id);
      if (timeWindowStart == null) {
        break missingId;
      }

      id = R.id.time_window_title;
      TranslatableTextView timeWindowTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeWindowTitle == null) {
        break missingId;
      }

      // rootView reaches the constructor twice, once cast as the root and once through
      // timeWindowLayout, so both fields refer to the same RelativeLayout.
      return new WaypointTimeWindowLayoutBinding((RelativeLayout) rootView, etaText, etaTitle,
          lateText, pointerToEndTimeWindow, pointerToScheduled, pointerToStartTimeWindow,
          scheduledForText, scheduledForTitle, timeWindowAndEtaContainer, timeWindowDivider,
          timeWindowEnd, timeWindowHyphen, timeWindowLayout, timeWindowStart, timeWindowTitle);
    }
    // Example: if late_text is absent, eta_text and eta_title are found, id stays at
    // R.id.late_text, and the message ends with that id's full resource name; views after it in
    // the order are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
