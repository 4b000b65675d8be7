/*
 * Holds typed references to the views of the activity_delivery_blocks layout, so callers avoid
 * repeated lookups by id. Both inflate methods end in bind, and bind can also be called on a view
 * that already holds this layout. bind resolves each required child in a fixed order and stops at
 * the first absent one, throwing with that view's resource name; otherwise it hands all references
 * to the constructor, whose fields never change afterwards. The toolbar child is wrapped in its
 * own nested binding rather than kept as a plain view.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BlockSwipeCompactCalendarView;
import com.galvoria.client.ui.Views.DeliveryBlocksToggleView;
import com.galvoria.client.ui.weekcalendar.WeekCalendarView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ActivityDeliveryBlocksBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the passed view to LinearLayout, so a root of any other type
   * fails with ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final BlockSwipeCompactCalendarView calendarView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final LinearLayout parenWeekCalender;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final DeliveryBlocksToggleView tbDisplayMode;

  /**
   * Nested binding built by LayoutActionBarBinding.bind from the child with id toolbar, so the
   * toolbar's inner views are reached through this field.
   */
  @NonNull
  public final LayoutActionBarBinding toolbar;

  @NonNull
  public final TranslatableTextView tvDate;

  @NonNull
  public final ImageView vExpand;

  @NonNull
  public final WeekCalendarView weekCalendar;

  public ActivityDeliveryBlocksBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull BlockSwipeCompactCalendarView calendarView,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout, @NonNull FrameLayout contentView,
      @NonNull LinearLayout parenWeekCalender, @NonNull RecyclerView recyclerview,
      @NonNull DeliveryBlocksToggleView tbDisplayMode, @NonNull LayoutActionBarBinding toolbar,
      @NonNull TranslatableTextView tvDate, @NonNull ImageView vExpand,
      @NonNull WeekCalendarView weekCalendar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.calendarView = calendarView;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.contentView = contentView;
    this.parenWeekCalender = parenWeekCalender;
    this.recyclerview = recyclerview;
    this.tbDisplayMode = tbDisplayMode;
    this.toolbar = toolbar;
    this.tvDate = tvDate;
    this.vExpand = vExpand;
    this.weekCalendar = weekCalendar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryBlocksBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryBlocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params fit it, but attaching stays false so the
    // inflater returns the layout's own root rather than the parent; attaching is done below.
    View root = inflater.inflate(R.layout.activity_delivery_blocks, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent makes this call throw NullPointerException, so
      // attaching needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeliveryBlocksBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the id, which triggers the break.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.calendar_view;
      BlockSwipeCompactCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.paren_week_calender;
      LinearLayout parenWeekCalender = ViewBindings.findChildViewById(rootView, id);
      if (parenWeekCalender == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.tb_display_mode;
      DeliveryBlocksToggleView tbDisplayMode = ViewBindings.findChildViewById(rootView, id);
      if (tbDisplayMode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because it only serves as the root handed to the nested toolbar
      // binding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is built before the remaining ids are checked; if one of those is then
      // missing, it is dropped with the other references.
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      id = R.id.tv_date;
      TranslatableTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.v_expand;
      ImageView vExpand = ViewBindings.findChildViewById(rootView, id);
      if (vExpand == null) {
        break missingId;
      }

      id = R.id.week_calendar;
      WeekCalendarView weekCalendar = ViewBindings.findChildViewById(rootView, id);
      if (weekCalendar == null) {
        break missingId;
      }

      return new ActivityDeliveryBlocksBinding((LinearLayout) rootView, appBarLayout, calendarView,
          collapsingToolbarLayout, contentView, parenWeekCalender, recyclerview, tbDisplayMode,
          binding_toolbar, tvDate, vExpand, weekCalendar);
    }
    // getResourceName gives the id's full package:type/entry name; since the checks stop at the
    // first null, if calendar_view and tv_date were both absent only calendar_view would be named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
