/*
 * Holds typed references to the views of the break list row: a ConstraintLayout with an action
 * button, two icon text views, title, time and expand texts, a status view and a Group of
 * expandable views. inflate builds the row and hands its root to bind. bind resolves the eight
 * children in a fixed order; the first one it cannot find stops the search and is named in a
 * NullPointerException. All fields are final, so a holder never changes after construction.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class ListItemBreakBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button breakActionButton;

  @NonNull
  public final FontAwesomeTextView breakCollapseIcon;

  @NonNull
  public final TextView breakExpandText;

  /**
   * A ConstraintLayout helper rather than a container; visibility set on it applies to the views
   * it references in the layout.
   */
  @NonNull
  public final Group breakExpandableViews;

  @NonNull
  public final FontAwesomeTextView breakIcon;

  @NonNull
  public final View breakStatusIndication;

  @NonNull
  public final TextView breakTime;

  @NonNull
  public final TextView breakTitle;

  public ListItemBreakBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button breakActionButton, @NonNull FontAwesomeTextView breakCollapseIcon,
      @NonNull TextView breakExpandText, @NonNull Group breakExpandableViews,
      @NonNull FontAwesomeTextView breakIcon, @NonNull View breakStatusIndication,
      @NonNull TextView breakTime, @NonNull TextView breakTitle) {
    this.rootView = rootView;
    this.breakActionButton = breakActionButton;
    this.breakCollapseIcon = breakCollapseIcon;
    this.breakExpandText = breakExpandText;
    this.breakExpandableViews = breakExpandableViews;
    this.breakIcon = breakIcon;
    this.breakStatusIndication = breakStatusIndication;
    this.breakTime = breakTime;
    this.breakTitle = breakTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBreakBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBreakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate(inflater) reaches here with a null parent and false, giving a detached row with no
    // parent-derived layout params. When a parent is given, params are sized for it even if the
    // row is not attached.
    View root = inflater.inflate(R.layout.list_item_break, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBreakBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each lookup writes id before searching, so a break out of this block leaves id naming the
    // absent view. If break_icon and break_title were both absent, only break_icon would be
    // reported, because it is checked first.
    missingId: {
      id = R.id.break_action_button;
      Button breakActionButton = ViewBindings.findChildViewById(rootView, id);
      if (breakActionButton == null) {
        break missingId;
      }

      id = R.id.break_collapse_icon;
      FontAwesomeTextView breakCollapseIcon = ViewBindings.findChildViewById(rootView, id);
      if (breakCollapseIcon == null) {
        break missingId;
      }

      id = R.id.break_expand_text;
      TextView breakExpandText = ViewBindings.findChildViewById(rootView, id);
      if (breakExpandText == null) {
        break missingId;
      }

      id = R.id.break_expandable_views;
      Group breakExpandableViews = ViewBindings.findChildViewById(rootView, id);
      if (breakExpandableViews == null) {
        break missingId;
      }

      id = R.id.break_icon;
      FontAwesomeTextView breakIcon = ViewBindings.findChildViewById(rootView, id);
      if (breakIcon == null) {
        break missingId;
      }

      id = R.id.break_status_indication;
      View breakStatusIndication = ViewBindings.findChildViewById(rootView, id);
      if (breakStatusIndication == null) {
        break missingId;
      }

      id = R.id.break_time;
      TextView breakTime = ViewBindings.findChildViewById(rootView, id);
      if (breakTime == null) {
        break missingId;
      }

      id = R.id.break_title;
      TextView breakTitle = ViewBindings.findChildViewById(rootView, id);
      if (breakTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all children were found.
      return new ListItemBreakBinding((ConstraintLayout) rootView, breakActionButton,
          breakCollapseIcon, breakExpandText, breakExpandableViews, breakIcon, breakStatusIndication,
          breakTime, breakTitle);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
