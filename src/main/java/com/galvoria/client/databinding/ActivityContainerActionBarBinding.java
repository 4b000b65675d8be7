/*
 * Maps the layout R.layout.activity_container_action_bar onto a LinearLayout root holding two
 * LinearLayout message containers, a FrameLayout, a RelativeLayout, a TranslatableTextView and
 * three included layouts. inflate builds the tree and calls bind, which finds eight children in a
 * fixed order. The end-shift retry view, the toolbar and the top notification view are found as
 * plain views and then wrapped in their own binding classes, so callers reach their inner views
 * through nested bindings. Any absent child aborts binding with a NullPointerException naming its
 * ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ActivityContainerActionBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout activityTopMessageContainer;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RelativeLayout contentView;

  /**
   * Held as a nested binding whose root is the view found under end_shift_retry_view.
   */
  @NonNull
  public final LayoutEndShiftRetryBinding endShiftRetryView;

  @NonNull
  public final LinearLayout pendingFloatingInventoryTopMessageContainer;

  @NonNull
  public final LayoutActionBarBinding toolbar;

  @NonNull
  public final LayoutNoConnectionBinding topNotificationView;

  @NonNull
  public final TranslatableTextView tvTitleTaskId;

  public ActivityContainerActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityTopMessageContainer, @NonNull FrameLayout container,
      @NonNull RelativeLayout contentView, @NonNull LayoutEndShiftRetryBinding endShiftRetryView,
      @NonNull LinearLayout pendingFloatingInventoryTopMessageContainer,
      @NonNull LayoutActionBarBinding toolbar,
      @NonNull LayoutNoConnectionBinding topNotificationView,
      @NonNull TranslatableTextView tvTitleTaskId) {
    this.rootView = rootView;
    this.activityTopMessageContainer = activityTopMessageContainer;
    this.container = container;
    this.contentView = contentView;
    this.endShiftRetryView = endShiftRetryView;
    this.pendingFloatingInventoryTopMessageContainer = pendingFloatingInventoryTopMessageContainer;
    this.toolbar = toolbar;
    this.topNotificationView = topNotificationView;
    this.tvTitleTaskId = tvTitleTaskId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContainerActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContainerActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here. Attaching happens through addView below, so a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_container_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContainerActionBarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    // The order is activity_top_message_container, container, content_view, end_shift_retry_view,
    // pending_floating_inventory_top_message_container, toolbar, top_notification_view, then
    // tv_title_task_id. For example, a missing toolbar stops the search before
    // top_notification_view is looked up, and the message names toolbar.
    missingId: {
      id = R.id.activity_top_message_container;
      LinearLayout activityTopMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityTopMessageContainer == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content_view;
      RelativeLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.end_shift_retry_view;
      View endShiftRetryView = ViewBindings.findChildViewById(rootView, id);
      if (endShiftRetryView == null) {
        break missingId;
      }
      // Each included layout is bound as soon as its root is found, before later siblings are
      // checked. If a nested bind throws, the remaining lookups are skipped.
      LayoutEndShiftRetryBinding binding_endShiftRetryView = LayoutEndShiftRetryBinding.bind(endShiftRetryView);

      id = R.id.pending_floating_inventory_top_message_container;
      LinearLayout pendingFloatingInventoryTopMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (pendingFloatingInventoryTopMessageContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      id = R.id.top_notification_view;
      View topNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (topNotificationView == null) {
        break missingId;
      }
      LayoutNoConnectionBinding binding_topNotificationView = LayoutNoConnectionBinding.bind(topNotificationView);

      id = R.id.tv_title_task_id;
      TranslatableTextView tvTitleTaskId = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTaskId == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast. The two LinearLayout containers are told
      // apart only by their position in the argument list, so the order must follow the
      // constructor.
      return new ActivityContainerActionBarBinding((LinearLayout) rootView,
          activityTopMessageContainer, container, contentView, binding_endShiftRetryView,
          pendingFloatingInventoryTopMessageContainer, binding_toolbar, binding_topNotificationView,
          tvTitleTaskId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
