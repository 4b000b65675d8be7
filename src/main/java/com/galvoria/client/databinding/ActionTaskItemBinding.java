/*
 * Keeps typed references to the red-dot image, task image and task text of the action task item
 * layout, together with rlActionItem. rlActionItem is the root itself, not a child. inflate builds
 * the layout and calls bind, and bind can also be called on an existing root. bind finds the three
 * children and throws on the first one that is missing.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ActionTaskItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMandatoryActionsRedDot;

  @NonNull
  public final ConstraintLayout rlActionItem;

  @NonNull
  public final ImageView taskActionImage;

  @NonNull
  public final TranslatableTextView taskActionText;

  public ActionTaskItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMandatoryActionsRedDot, @NonNull ConstraintLayout rlActionItem,
      @NonNull ImageView taskActionImage, @NonNull TranslatableTextView taskActionText) {
    this.rootView = rootView;
    this.ivMandatoryActionsRedDot = ivMandatoryActionsRedDot;
    this.rlActionItem = rlActionItem;
    this.taskActionImage = taskActionImage;
    this.taskActionText = taskActionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; with attachToParent set to true, the parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.action_task_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionTaskItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The red dot is checked first, so if it is missing, the error names it even when the image
      // or text are missing as well.
      id = R.id.ivMandatoryActionsRedDot;
      ImageView ivMandatoryActionsRedDot = ViewBindings.findChildViewById(rootView, id);
      if (ivMandatoryActionsRedDot == null) {
        break missingId;
      }

      // This is the root cast to ConstraintLayout, not a child lookup, so it needs no null check
      // and has no id to report.
      ConstraintLayout rlActionItem = (ConstraintLayout) rootView;

      id = R.id.task_action_image;
      ImageView taskActionImage = ViewBindings.findChildViewById(rootView, id);
      if (taskActionImage == null) {
        break missingId;
      }

      id = R.id.task_action_text;
      TranslatableTextView taskActionText = ViewBindings.findChildViewById(rootView, id);
      if (taskActionText == null) {
        break missingId;
      }

      // rootView and rlActionItem are the same object, so changes made through either field affect
      // one view.
      return new ActionTaskItemBinding((ConstraintLayout) rootView, ivMandatoryActionsRedDot,
          rlActionItem, taskActionImage, taskActionText);
    }
    // id is the last value set before the break, so the message names the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
