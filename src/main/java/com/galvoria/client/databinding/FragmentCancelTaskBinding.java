/*
 * Binds fragment_cancel_task, a RelativeLayout root with a bottom-bar LinearLayout, cancel and
 * dismiss MaterialButtons, a ListView of reasons and two TranslatableTextView labels. bind
 * resolves six children by id in declaration order and leaves for one error path at the first that
 * is not found. mainParent is not a child but the root cast again, so rootView and mainParent are
 * the same object, and the constructor only stores what bind passes it.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentCancelTaskBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomBarContainer;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonDismiss;

  @NonNull
  public final ListView cancelTaskReasons;

  /**
   * Same instance as rootView, so changes made through either field land on one view.
   */
  @NonNull
  public final RelativeLayout mainParent;

  @NonNull
  public final TranslatableTextView reasonsTitle;

  /**
   * Found by R.id.title within this root only, even though other bindings here look up the same id
   * inside their own roots.
   */
  @NonNull
  public final TranslatableTextView title;

  public FragmentCancelTaskBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomBarContainer, @NonNull MaterialButton buttonCancel,
      @NonNull MaterialButton buttonDismiss, @NonNull ListView cancelTaskReasons,
      @NonNull RelativeLayout mainParent, @NonNull TranslatableTextView reasonsTitle,
      @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.bottomBarContainer = bottomBarContainer;
    this.buttonCancel = buttonCancel;
    this.buttonDismiss = buttonDismiss;
    this.cancelTaskReasons = cancelTaskReasons;
    this.mainParent = mainParent;
    this.reasonsTitle = reasonsTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCancelTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCancelTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cancel_task, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCancelTaskBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.bottom_bar_container;
      LinearLayout bottomBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarContainer == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_dismiss;
      MaterialButton buttonDismiss = ViewBindings.findChildViewById(rootView, id);
      if (buttonDismiss == null) {
        break missingId;
      }

      id = R.id.cancel_task_reasons;
      ListView cancelTaskReasons = ViewBindings.findChildViewById(rootView, id);
      if (cancelTaskReasons == null) {
        break missingId;
      }

      // Because this cast sits between lookups, a root that is not a RelativeLayout throws
      // ClassCastException before reasons_title and title are checked, so a wrong root type
      // surfaces ahead of those missing-view errors.
      RelativeLayout mainParent = (RelativeLayout) rootView;

      id = R.id.reasons_title;
      TranslatableTextView reasonsTitle = ViewBindings.findChildViewById(rootView, id);
      if (reasonsTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentCancelTaskBinding((RelativeLayout) rootView, bottomBarContainer,
          buttonCancel, buttonDismiss, cancelTaskReasons, mainParent, reasonsTitle, title);
    }
    // For example, with both button_dismiss and title missing, the block exits at button_dismiss,
    // so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
