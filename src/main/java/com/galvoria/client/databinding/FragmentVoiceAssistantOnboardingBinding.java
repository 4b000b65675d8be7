/*
 * Holds typed references to the fragment_voice_assistant_onboarding layout: a ConstraintLayout
 * root with a close icon and a message text view. Callers either inflate the layout through the
 * inflate overloads or pass an existing root to bind. Both paths end in bind, which resolves the
 * two children and throws a NullPointerException naming the first one missing.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentVoiceAssistantOnboardingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView iconClose;

  /**
   * The text view found under the message ID; this class sets no text on it.
   */
  @NonNull
  public final TranslatableTextView message;

  public FragmentVoiceAssistantOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView iconClose, @NonNull TranslatableTextView message) {
    this.rootView = rootView;
    this.iconClose = iconClose;
    this.message = message;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoiceAssistantOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoiceAssistantOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_voice_assistant_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoiceAssistantOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // With only two lookups, a miss on icon_close is reported even when message is also missing,
    // because checking stops at the first null.
    missingId: {
      id = R.id.icon_close;
      FontAwesomeTextView iconClose = ViewBindings.findChildViewById(rootView, id);
      if (iconClose == null) {
        break missingId;
      }

      id = R.id.message;
      TranslatableTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new FragmentVoiceAssistantOnboardingBinding((ConstraintLayout) rootView, iconClose,
          message);
    }
    // Example: if icon_close is found but message is not, id is R.id.message, and the thrown
    // message ends with package:id/message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
