/*
 * Binds the pending_tasks_data_layout views: a RelativeLayout root with containers, a divider, an
 * image, a CustomSwipeRefreshLayout and several AppCompatTextView fields. inflate builds the tree
 * and delegates to bind. bind finds each child by ID in a fixed order and throws on the first one
 * that is missing. mainParent is not looked up; it is the root view itself. A finished instance
 * therefore always has every field non-null and fixed.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.CustomSwipeRefreshLayout;

public final class PendingTasksDataLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RelativeLayout contentView;

  /**
   * Typed as a plain View, so any view class with the divider ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * Holds the same object as rootView, because bind fills it from the root instead of from a child
   * lookup.
   */
  @NonNull
  public final RelativeLayout mainParent;

  @NonNull
  public final ImageView pendingTaskImage;

  @NonNull
  public final CustomSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final AppCompatTextView tvBeingPreparedCount;

  @NonNull
  public final AppCompatTextView tvBeingPreparedText;

  @NonNull
  public final AppCompatTextView tvDriversInQueueCount;

  @NonNull
  public final AppCompatTextView tvDriversInQueueText;

  @NonNull
  public final AppCompatTextView tvPullToRefresh;

  @NonNull
  public final AppCompatTextView tvReadyCount;

  @NonNull
  public final AppCompatTextView tvReadyText;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * The caller must pass the root twice, as rootView and as mainParent, to keep the two fields the
   * same; bind does this.
   */
  public PendingTasksDataLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull RelativeLayout contentView,
      @NonNull View divider, @NonNull RelativeLayout mainParent,
      @NonNull ImageView pendingTaskImage,
      @NonNull CustomSwipeRefreshLayout swipeRefreshLayout, @NonNull LinearLayout topLayout,
      @NonNull AppCompatTextView tvBeingPreparedCount, @NonNull AppCompatTextView tvBeingPreparedText,
      @NonNull AppCompatTextView tvDriversInQueueCount, @NonNull AppCompatTextView tvDriversInQueueText,
      @NonNull AppCompatTextView tvPullToRefresh, @NonNull AppCompatTextView tvReadyCount,
      @NonNull AppCompatTextView tvReadyText, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.contentView = contentView;
    this.divider = divider;
    this.mainParent = mainParent;
    this.pendingTaskImage = pendingTaskImage;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topLayout = topLayout;
    this.tvBeingPreparedCount = tvBeingPreparedCount;
    this.tvBeingPreparedText = tvBeingPreparedText;
    this.tvDriversInQueueCount = tvDriversInQueueCount;
    this.tvDriversInQueueText = tvDriversInQueueText;
    this.tvPullToRefresh = tvPullToRefresh;
    this.tvReadyCount = tvReadyCount;
    this.tvReadyText = tvReadyText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PendingTasksDataLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PendingTasksDataLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; the view is attached by addView
    // below, so attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.pending_tasks_data_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PendingTasksDataLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported.
    int id;
    // Any failed lookup breaks out of this labelled block with id left at the failing ID. For
    // example, if tvReadyCount is absent, the later tvReadyText and tvTitle lookups never run, and
    // only tvReadyCount is reported.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.content_view;
      RelativeLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches below the root, not the root itself, so the root
      // view is cast directly. No ID is recorded, because this step cannot fail as a missing view;
      // a non-RelativeLayout root throws a ClassCastException instead.
      RelativeLayout mainParent = (RelativeLayout) rootView;

      id = R.id.pendingTaskImage;
      ImageView pendingTaskImage = ViewBindings.findChildViewById(rootView, id);
      if (pendingTaskImage == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      CustomSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tvBeingPreparedCount;
      AppCompatTextView tvBeingPreparedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBeingPreparedCount == null) {
        break missingId;
      }

      id = R.id.tvBeingPreparedText;
      AppCompatTextView tvBeingPreparedText = ViewBindings.findChildViewById(rootView, id);
      if (tvBeingPreparedText == null) {
        break missingId;
      }

      id = R.id.tvDriversInQueueCount;
      AppCompatTextView tvDriversInQueueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDriversInQueueCount == null) {
        break missingId;
      }

      id = R.id.tvDriversInQueueText;
      AppCompatTextView tvDriversInQueueText = ViewBindings.findChildViewById(rootView, id);
      if (tvDriversInQueueText == null) {
        break missingId;
      }

      id = R.id.tvPullToRefresh;
      AppCompatTextView tvPullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvPullToRefresh == null) {
        break missingId;
      }

      id = R.id.tvReadyCount;
      AppCompatTextView tvReadyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReadyCount == null) {
        break missingId;
      }

      id = R.id.tvReadyText;
      AppCompatTextView tvReadyText = ViewBindings.findChildViewById(rootView, id);
      if (tvReadyText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The same cast root is passed as rootView and as mainParent, so the two fields refer to the
      // same object.
      return new PendingTasksDataLayoutBinding((RelativeLayout) rootView, bottomLayout, contentView,
          divider, mainParent, pendingTaskImage, swipeRefreshLayout, topLayout,
          tvBeingPreparedCount, tvBeingPreparedText, tvDriversInQueueCount, tvDriversInQueueText,
          tvPullToRefresh, tvReadyCount, tvReadyText, tvTitle);
    }
    // The recorded ID is turned into its resource name, so the NullPointerException message names
    // the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
