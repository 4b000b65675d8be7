/*
 * Binds a layout built around a card, a nested container, a MapView, a plain overlay view, a count
 * text and a title, all under a LinearLayout root. Bind resolves the six child views in a fixed
 * order and stops at the first one missing, throwing with its resource name. The root itself
 * doubles as the main-layout field, so two fields refer to one object. The two inflate overloads
 * create the root and pass it to bind.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;

public final class IncomingOrderStopLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final LinearLayout incomingTaskContainer;

  /**
   * This field is the same object as rootView, taken from the root cast in bind, not found by a
   * separate lookup.
   */
  @NonNull
  public final LinearLayout incomingTaskMainLayout;

  @NonNull
  public final MapView incomingTaskMap;

  /**
   * Typed only as View, so code using it gets just the base View methods unless it casts.
   */
  @NonNull
  public final View incomingTaskMapBottomGradient;

  @NonNull
  public final MaterialTextView incomingTaskStopsCount;

  @NonNull
  public final TextView incomingTaskTitle;

  public IncomingOrderStopLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull LinearLayout incomingTaskContainer,
      @NonNull LinearLayout incomingTaskMainLayout, @NonNull MapView incomingTaskMap,
      @NonNull View incomingTaskMapBottomGradient,
      @NonNull MaterialTextView incomingTaskStopsCount, @NonNull TextView incomingTaskTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.incomingTaskContainer = incomingTaskContainer;
    this.incomingTaskMainLayout = incomingTaskMainLayout;
    this.incomingTaskMap = incomingTaskMap;
    this.incomingTaskMapBottomGradient = incomingTaskMapBottomGradient;
    this.incomingTaskStopsCount = incomingTaskStopsCount;
    this.incomingTaskTitle = incomingTaskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingOrderStopLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order card, container, map, gradient, count, title. If the map and the
    // title were both absent, id would be incoming_task_map when the block exits, and that name
    // would appear in the exception.
    missingId: {
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.incoming_task_container;
      LinearLayout incomingTaskContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskContainer == null) {
        break missingId;
      }

      // The root itself serves as this view, so there is no search or null check and id is not
      // updated. A root that is not a LinearLayout throws ClassCastException here, once the card
      // and container have been found.
      LinearLayout incomingTaskMainLayout = (LinearLayout) rootView;

      id = R.id.incoming_task_map;
      MapView incomingTaskMap = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskMap == null) {
        break missingId;
      }

      id = R.id.incoming_task_map_bottom_gradient;
      View incomingTaskMapBottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskMapBottomGradient == null) {
        break missingId;
      }

      id = R.id.incoming_task_stops_count;
      MaterialTextView incomingTaskStopsCount = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskStopsCount == null) {
        break missingId;
      }

      id = R.id.incoming_task_title;
      TextView incomingTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (incomingTaskTitle == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and again as incomingTaskMainLayout through the
      // earlier cast.
      return new IncomingOrderStopLayoutBinding((LinearLayout) rootView, cardView,
          incomingTaskContainer, incomingTaskMainLayout, incomingTaskMap,
          incomingTaskMapBottomGradient, incomingTaskStopsCount, incomingTaskTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static IncomingOrderStopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result is detached with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingOrderStopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root, which is what bind expects. Attaching is done
    // by hand below and requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.incoming_order_stop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
