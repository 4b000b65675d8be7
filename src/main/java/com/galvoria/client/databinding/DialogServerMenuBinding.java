/*
 * Holds typed references to the server-menu dialog's views: the root LinearLayout, OK and cancel
 * buttons, two text inputs, two radio groups with their radio buttons, a checkbox and a relative
 * layout. Both inflate overloads build the view tree from the dialog_server_menu layout and pass
 * it to bind. bind looks up every required child by ID, in field order, and either returns a
 * filled binding or throws naming the first ID it could not find. Callers hand getRoot to the
 * dialog as its content and use the public fields to read or wire up the controls.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.AppFontEditText;

public final class DialogServerMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button dialogServerMenuCancel;

  @NonNull
  public final AppFontEditText dialogServerMenuManualRealtimeText;

  @NonNull
  public final AppFontEditText dialogServerMenuManualText;

  @NonNull
  public final Button dialogServerMenuOk;

  @NonNull
  public final RadioGroup dialogServerMenuRadioGroup;

  @NonNull
  public final RadioButton envManual;

  @NonNull
  public final RadioButton envProduction;

  @NonNull
  public final RadioButton envStaging;

  @NonNull
  public final RadioGroup environmentGroup;

  @NonNull
  public final CheckBox localCheckbox;

  @NonNull
  public final RelativeLayout manualLayout;

  @NonNull
  public final RadioButton manualRadioButton;

  /**
   * Stores the references exactly as given, with no checks; bind is the path that proves each view
   * was found, so direct callers must pass real views themselves.
   */
  public DialogServerMenuBinding(@NonNull LinearLayout rootView,
      @NonNull Button dialogServerMenuCancel,
      @NonNull AppFontEditText dialogServerMenuManualRealtimeText,
      @NonNull AppFontEditText dialogServerMenuManualText, @NonNull Button dialogServerMenuOk,
      @NonNull RadioGroup dialogServerMenuRadioGroup, @NonNull RadioButton envManual,
      @NonNull RadioButton envProduction, @NonNull RadioButton envStaging,
      @NonNull RadioGroup environmentGroup, @NonNull CheckBox localCheckbox,
      @NonNull RelativeLayout manualLayout, @NonNull RadioButton manualRadioButton) {
    this.rootView = rootView;
    this.dialogServerMenuCancel = dialogServerMenuCancel;
    this.dialogServerMenuManualRealtimeText = dialogServerMenuManualRealtimeText;
    this.dialogServerMenuManualText = dialogServerMenuManualText;
    this.dialogServerMenuOk = dialogServerMenuOk;
    this.dialogServerMenuRadioGroup = dialogServerMenuRadioGroup;
    this.envManual = envManual;
    this.envProduction = envProduction;
    this.envStaging = envStaging;
    this.environmentGroup = environmentGroup;
    this.localCheckbox = localCheckbox;
    this.manualLayout = manualLayout;
    this.manualRadioButton = manualRadioButton;
  }

  /**
   * Returns the same root object on every call, the one bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters are not resolved against any container and the
   * view is left unattached.
   */
  @NonNull
  public static DialogServerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogServerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, even when attachToParent is true, and the view is
    // added by hand below; passing the parent still lets the root's layout parameters be built for
    // that container.
    View root = inflater.inflate(R.layout.dialog_server_menu, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // Doing the lookups right after inflation means a layout lacking any required view fails here
    // rather than at first use of a field.
    return bind(root);
  }

  @NonNull
  public static DialogServerMenuBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the ID that failed, which the
    // error message reports.
    int id;
    // A null from any lookup jumps past the return to the throw below; because lookups run in
    // order, only the first missing view is named, e.g. with both env_staging and local_checkbox
    // absent the message names env_staging.
    missingId: {
      id = R.id.dialog_server_menu_cancel;
      // ViewBindings.findChildViewById searches the views under the root rather than the root
      // itself and yields null when nothing matches.
      Button dialogServerMenuCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogServerMenuCancel == null) {
        break missingId;
      }

      id = R.id.dialog_server_menu_manual_realtime_text;
      AppFontEditText dialogServerMenuManualRealtimeText = ViewBindings.findChildViewById(rootView, id);
      if (dialogServerMenuManualRealtimeText == null) {
        break missingId;
      }

      id = R.id.dialog_server_menu_manual_text;
      AppFontEditText dialogServerMenuManualText = ViewBindings.findChildViewById(rootView, id);
      if (dialogServerMenuManualText == null) {
        break missingId;
      }

      id = R.id.dialog_server_menu_ok;
      Button dialogServerMenuOk = ViewBindings.findChildViewById(rootView, id);
      if (dialogServerMenuOk == null) {
        break missingId;
      }

      id = R.id.dialog_server_menu_radio_group;
      RadioGroup dialogServerMenuRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (dialogServerMenuRadioGroup == null) {
        break missingId;
      }

      id = R.id.env_manual;
      RadioButton envManual = ViewBindings.findChildViewById(rootView, id);
      if (envManual == null) {
        break missingId;
      }

      id = R.id.env_production;
      RadioButton envProduction = ViewBindings.findChildViewById(rootView, id);
      if (envProduction == null) {
        break missingId;
      }

      id = R.id.env_staging;
      RadioButton envStaging = ViewBindings.findChildViewById(rootView, id);
      if (envStaging == null) {
        break missingId;
      }

      id = R.id.environment_group;
      RadioGroup environmentGroup = ViewBindings.findChildViewById(rootView, id);
      if (environmentGroup == null) {
        break missingId;
      }

      id = R.id.local_checkbox;
      CheckBox localCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (localCheckbox == null) {
        break missingId;
      }

      id = R.id.manual_layout;
      RelativeLayout manualLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualLayout == null) {
        break missingId;
      }

      id = R.id.manual_radio_button;
      RadioButton manualRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (manualRadioButton == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // view given to bind is not a LinearLayout.
      return new DialogServerMenuBinding((LinearLayout) rootView, dialogServerMenuCancel,
          dialogServerMenuManualRealtimeText, dialogServerMenuManualText, dialogServerMenuOk,
          dialogServerMenuRadioGroup, envManual, envProduction, envStaging, environmentGroup,
          localCheckbox, manualLayout, manualRadioButton);
    }
    // Converts the numeric ID into its package:type/entry resource name so the error reads as a
    // layout ID instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning null means callers never receive a binding with absent
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
