/*
 * Gives typed access to a LinearLayout root holding two CircularProgressViews, a tooltip TextView
 * and a tooltip arrow ImageView. bind looks the four children up in order, stops at the first one
 * missing, and throws with that id's resource name. After all are found it casts the root and
 * builds the binding. The inflate overloads inflate the layout and route it through bind.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.CircularProgressView;

public final class ViewSosBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircularProgressView sosButton;

  @NonNull
  public final CircularProgressView sosButtonCountdown;

  @NonNull
  public final TextView sosTooltip;

  @NonNull
  public final ImageView sosTooltipArrow;

  public ViewSosBinding(@NonNull LinearLayout rootView, @NonNull CircularProgressView sosButton,
      @NonNull CircularProgressView sosButtonCountdown, @NonNull TextView sosTooltip,
      @NonNull ImageView sosTooltipArrow) {
    this.rootView = rootView;
    this.sosButton = sosButton;
    this.sosButtonCountdown = sosButtonCountdown;
    this.sosTooltip = sosTooltip;
    this.sosTooltipArrow = sosTooltipArrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSosBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is sos_button, sos_button_countdown, sos_tooltip, then sos_tooltip_arrow;
    // only the first missing id is ever reported.
    missingId: {
      id = R.id.sos_button;
      CircularProgressView sosButton = ViewBindings.findChildViewById(rootView, id);
      if (sosButton == null) {
        break missingId;
      }

      // The countdown is a second, distinct CircularProgressView; both ids must be present even
      // though they share a type.
      id = R.id.sos_button_countdown;
      CircularProgressView sosButtonCountdown = ViewBindings.findChildViewById(rootView, id);
      if (sosButtonCountdown == null) {
        break missingId;
      }

      id = R.id.sos_tooltip;
      TextView sosTooltip = ViewBindings.findChildViewById(rootView, id);
      if (sosTooltip == null) {
        break missingId;
      }

      id = R.id.sos_tooltip_arrow;
      ImageView sosTooltipArrow = ViewBindings.findChildViewById(rootView, id);
      if (sosTooltipArrow == null) {
        break missingId;
      }

      // The root is cast only here, after all four children are found, so a wrong root type is
      // reported as ClassCastException only in that case.
      return new ViewSosBinding((LinearLayout) rootView, sosButton, sosButtonCountdown, sosTooltip,
          sosTooltipArrow);
    }
    // Example: with sos_button and sos_button_countdown found but sos_tooltip missing, id equals
    // R.id.sos_tooltip and the message names package:id/sos_tooltip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewSosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSosBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false makes inflate return the layout's own root; addView then attaches it, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_sos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
