/*
 * Binds the form_switch layout, a LinearLayout root holding a BringgSwitch and a nested subtitle
 * section. bind finds both children by id and hands the title view to FormSubtitleBinding.bind
 * before building the object, so a binding exists only when every required view was found.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgSwitch;

public final class FormSwitchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BringgSwitch switchButton;

  @NonNull
  public final FormSubtitleBinding title;

  public FormSwitchBinding(@NonNull LinearLayout rootView, @NonNull BringgSwitch switchButton,
      @NonNull FormSubtitleBinding title) {
    this.rootView = rootView;
    this.switchButton = switchButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.form_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormSwitchBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is set before each lookup, so when a lookup yields null, the break leaves id naming
    // exactly that view for the message after the block.
    missingId: {
      id = R.id.switch_button;
      BringgSwitch switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // The title child must itself be a MaterialTextView, because the nested bind casts it; a
      // view of another type fails with ClassCastException instead of the missing-view error.
      FormSubtitleBinding binding_title = FormSubtitleBinding.bind(title);

      return new FormSwitchBinding((LinearLayout) rootView, switchButton, binding_title);
    }
    // Reached only through a break. For example, if switch_button is absent, the title lookup
    // never runs and switch_button's resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
