/*
 * Keeps typed references to the check and primary icons, divider, title and red-dot image of the
 * action list item layout. inflate builds the layout and then calls bind, and bind can also be
 * used on an existing root. Of the six views, five are found by id under the root. The sixth,
 * inventoryActionLayout, is the root itself, so rootView and inventoryActionLayout always refer to
 * the same ConstraintLayout.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class ActionListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView actionCheck;

  @NonNull
  public final FontAwesomeTextView actionPrimaryIcon;

  @NonNull
  public final View actionSelectionDivider;

  @NonNull
  public final TextView actionTitle;

  @NonNull
  public final ConstraintLayout inventoryActionLayout;

  @NonNull
  public final ImageView ivMandatoryActionsRedDot;

  public ActionListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView actionCheck, @NonNull FontAwesomeTextView actionPrimaryIcon,
      @NonNull View actionSelectionDivider, @NonNull TextView actionTitle,
      @NonNull ConstraintLayout inventoryActionLayout,
      @NonNull ImageView ivMandatoryActionsRedDot) {
    this.rootView = rootView;
    this.actionCheck = actionCheck;
    this.actionPrimaryIcon = actionPrimaryIcon;
    this.actionSelectionDivider = actionSelectionDivider;
    this.actionTitle = actionTitle;
    this.inventoryActionLayout = inventoryActionLayout;
    this.ivMandatoryActionsRedDot = ivMandatoryActionsRedDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent set to true calls addView on the parent, so a null parent is only valid when
    // it is false.
    View root = inflater.inflate(R.layout.action_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionListItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break it identifies the missing view
    // for the message below.
    int id;
    missingId: {
      id = R.id.action_check;
      FontAwesomeTextView actionCheck = ViewBindings.findChildViewById(rootView, id);
      if (actionCheck == null) {
        break missingId;
      }

      id = R.id.action_primary_icon;
      FontAwesomeTextView actionPrimaryIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionPrimaryIcon == null) {
        break missingId;
      }

      id = R.id.action_selection_divider;
      // A plain View is enough for the divider because callers only need the base View type.
      View actionSelectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (actionSelectionDivider == null) {
        break missingId;
      }

      id = R.id.action_title;
      TextView actionTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionTitle == null) {
        break missingId;
      }

      // No lookup and no null check here: this field is the root cast to ConstraintLayout, so it
      // cannot be missing and never causes the missing-view path.
      ConstraintLayout inventoryActionLayout = (ConstraintLayout) rootView;

      // Checked after the root alias; a missing red dot is only reported if all four earlier
      // lookups succeeded.
      id = R.id.ivMandatoryActionsRedDot;
      ImageView ivMandatoryActionsRedDot = ViewBindings.findChildViewById(rootView, id);
      if (ivMandatoryActionsRedDot == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as inventoryActionLayout.
      return new ActionListItemBinding((ConstraintLayout) rootView, actionCheck, actionPrimaryIcon,
          actionSelectionDivider, actionTitle, inventoryActionLayout, ivMandatoryActionsRedDot);
    }
    // Reached only through a break, so id is always one of the five looked-up ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
