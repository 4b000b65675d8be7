/*
 * Wraps the return-items apply-changes dialog layout: a RelativeLayout root holding cancel and
 * confirm buttons plus text and title views that show translatable text. An instance is created
 * through inflate, which builds fragment_dialog_return_items_apply_changes and calls bind, or
 * through bind on an existing view. bind checks the four IDs in the order cancel, confirm, text,
 * title, and produces an instance only if all of them exist.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

@SuppressWarnings("unused")
public final class FragmentDialogReturnItemsApplyChangesBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonConfirm;

  @NonNull
  public final TranslatableTextView text;

  @NonNull
  public final TranslatableTextView title;

  public FragmentDialogReturnItemsApplyChangesBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonConfirm,
      @NonNull TranslatableTextView text, @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonConfirm = buttonConfirm;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogReturnItemsApplyChangesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogReturnItemsApplyChangesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself; a true attachToParent adds it afterwards and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_return_items_apply_changes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogReturnItemsApplyChangesBinding bind(@NonNull View rootView) {
    int id;
    // Assigning id before each lookup keeps the failing ID available once the labeled block is
    // left by a break.
    missingId: {
      id = R.id.button_cancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_confirm;
      MaterialButton buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      // The text and title IDs are also looked up by FragmentDialogTextInputBinding. The search
      // here covers only this rootView's descendants, so it cannot pick up a same-named view from
      // another layout.
      id = R.id.text;
      TranslatableTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new FragmentDialogReturnItemsApplyChangesBinding((RelativeLayout) rootView,
          buttonCancel, buttonConfirm, text, title);
    }
    // A missing view is reported by resource name. For example, an absent title view gives a
    // message ending in its package:id/title name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
