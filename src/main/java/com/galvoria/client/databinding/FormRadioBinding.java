/*
 * Wraps the form_radio layout: a LinearLayout root holding a RadioGroup and a nested subtitle
 * layout exposed as formTitle through FormSubtitleBinding. bind finds form_radio first, then
 * form_title. On the first miss it throws a NullPointerException with that id's resource name.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class FormRadioBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RadioGroup formRadio;

  @NonNull
  public final FormSubtitleBinding formTitle;

  public FormRadioBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup formRadio,
      @NonNull FormSubtitleBinding formTitle) {
    this.rootView = rootView;
    this.formRadio = formRadio;
    this.formTitle = formTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated LinearLayout rather than parent, and bind then casts
    // it. Attaching is a separate addView step.
    View root = inflater.inflate(R.layout.form_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormRadioBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.form_radio;
      // A view with this id that is not a RadioGroup fails with ClassCastException at this
      // assignment, not with the missing-view message.
      RadioGroup formRadio = ViewBindings.findChildViewById(rootView, id);
      if (formRadio == null) {
        break missingId;
      }

      // The id changes before the title lookup, so a failure after this point reports form_title.
      // If both views are missing, form_radio is reported.
      id = R.id.form_title;
      View formTitle = ViewBindings.findChildViewById(rootView, id);
      if (formTitle == null) {
        break missingId;
      }
      FormSubtitleBinding binding_formTitle = FormSubtitleBinding.bind(formTitle);

      return new FormRadioBinding((LinearLayout) rootView, formRadio, binding_formTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
