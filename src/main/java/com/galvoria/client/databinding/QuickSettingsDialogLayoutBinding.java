/*
 * Binds a dialog layout whose LinearLayout root holds an OK button and a password field. Either
 * inflate overload builds the tree, and bind finds both children by id. Both lookups must succeed,
 * or bind throws and names the first view not found.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.AppFontEditText;

public final class QuickSettingsDialogLayoutBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button quickSettingsOkButton;

  /**
   * Typed as AppFontEditText, so the view found under this id is cast to that class.
   */
  @NonNull
  public final AppFontEditText quickSettingsPasswordField;

  public QuickSettingsDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button quickSettingsOkButton,
      @NonNull AppFontEditText quickSettingsPasswordField) {
    this.rootView = rootView;
    this.quickSettingsOkButton = quickSettingsOkButton;
    this.quickSettingsPasswordField = quickSettingsPasswordField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickSettingsDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickSettingsDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only provides layout parameters. Attaching happens below
    // when requested, and then it needs a non-null parent.
    View root = inflater.inflate(R.layout.quick_settings_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickSettingsDialogLayoutBinding bind(@NonNull View rootView) {
    // Records the id being looked up so the error path below can name it.
    int id;
    // The order of lookups decides the reported id: if both views are absent, the OK button's id
    // is reported.
    missingId: {
      id = R.id.quick_settings_ok_button;
      Button quickSettingsOkButton = ViewBindings.findChildViewById(rootView, id);
      if (quickSettingsOkButton == null) {
        break missingId;
      }

      id = R.id.quick_settings_password_field;
      AppFontEditText quickSettingsPasswordField = ViewBindings.findChildViewById(rootView, id);
      if (quickSettingsPasswordField == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new QuickSettingsDialogLayoutBinding((LinearLayout) rootView, quickSettingsOkButton,
          quickSettingsPasswordField);
    }
    // getResourceName turns the int id into its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
