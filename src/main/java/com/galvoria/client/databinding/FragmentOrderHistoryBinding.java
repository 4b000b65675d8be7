/*
 * Binds the fragment_order_history layout, a map container, a title, a waypoint description and a
 * waypoint ListView, into final typed fields. inflate builds the tree and passes its root to bind.
 * bind resolves each child by id in declaration order and throws with the name of the first one it
 * cannot find, so a returned binding always holds all four views.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentOrderHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as a FrameLayout container; the binding holds only this container and gives no typed
   * access to anything later placed inside it.
   */
  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final TranslatableTextView title;

  @NonNull
  public final TranslatableTextView wayPointDescription;

  @NonNull
  public final ListView waypointList;

  public FragmentOrderHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout mapContainer, @NonNull TranslatableTextView title,
      @NonNull TranslatableTextView wayPointDescription, @NonNull ListView waypointList) {
    this.rootView = rootView;
    this.mapContainer = mapContainer;
    this.title = title;
    this.wayPointDescription = wayPointDescription;
    this.waypointList = waypointList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's own root comes back for bind. The parent, when
    // given, only shapes the layout params, and attachToParent true requires it to be non-null.
    View root = inflater.inflate(R.layout.fragment_order_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Each null lookup leaves the block with id naming the view that failed. For example, a layout
    // lacking only waypoint_list passes three checks and reports waypoint_list.
    missingId: {
      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.way_point_description;
      TranslatableTextView wayPointDescription = ViewBindings.findChildViewById(rootView, id);
      if (wayPointDescription == null) {
        break missingId;
      }

      id = R.id.waypoint_list;
      ListView waypointList = ViewBindings.findChildViewById(rootView, id);
      if (waypointList == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentOrderHistoryBinding((LinearLayout) rootView, mapContainer, title,
          wayPointDescription, waypointList);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
