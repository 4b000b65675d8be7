/*
 * Gives typed access to the view_announcement layout: a TableLayout root with a close ImageButton
 * and two TranslatableTextView fields for the info and time text. inflate builds the layout and
 * passes its root to bind, which looks up the three children by ID in order and then calls the
 * constructor. A missing child stops the lookups and throws, naming its ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

/**
 * A view binding class for the layout file named "view_announcement".
 */
public final class ViewAnnouncementBinding implements ViewBinding {
  @NonNull
  public final TableLayout rootView;

  @NonNull
  public final ImageButton popupCloseButton;

  @NonNull
  public final TranslatableTextView popupInfoView;

  @NonNull
  public final TranslatableTextView popupTimeView;

  /**
   * Stores references unchecked; bind is the route that guarantees all three were found.
   */
  public ViewAnnouncementBinding(@NonNull TableLayout rootView,
      @NonNull ImageButton popupCloseButton, @NonNull TranslatableTextView popupInfoView,
      @NonNull TranslatableTextView popupTimeView) {
    this.rootView = rootView;
    this.popupCloseButton = popupCloseButton;
    this.popupInfoView = popupInfoView;
    this.popupTimeView = popupTimeView;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching yields the TableLayout root that bind casts;
    // with attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.view_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAnnouncementBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break carries the ID of the missing view. The close
    // button is checked first, then the info view, then the time view.
    missingId: {
      id = R.id.popup_close_button;
      ImageButton popupCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (popupCloseButton == null) {
        break missingId;
      }

      id = R.id.popup_info_view;
      TranslatableTextView popupInfoView = ViewBindings.findChildViewById(rootView, id);
      if (popupInfoView == null) {
        break missingId;
      }

      id = R.id.popup_time_view;
      TranslatableTextView popupTimeView = ViewBindings.findChildViewById(rootView, id);
      if (popupTimeView == null) {
        break missingId;
      }

      // The cast requires the root to be a TableLayout, or it throws ClassCastException.
      return new ViewAnnouncementBinding((TableLayout) rootView, popupCloseButton, popupInfoView,
          popupTimeView);
    }
    // Example: with popup_info_view absent, the close button is found, the second lookup breaks,
    // and the message names popup_info_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
