/*
 * Holds typed references to the views of the fragment_voice_assistant layout under a
 * ConstraintLayout root: two icon views, two text views and a Lottie animation view. The inflate
 * overloads build the tree and pass its root to bind. bind resolves all five children by ID or
 * throws, then builds the holder, whose final fields stay fixed for its lifetime.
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

import com.airbnb.lottie.LottieAnimationView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentVoiceAssistantBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView iconClose;

  @NonNull
  public final FontAwesomeTextView iconHelp;

  @NonNull
  public final TranslatableTextView recognizedText;

  @NonNull
  public final TranslatableTextView title;

  /**
   * The Lottie view found under voice_animation_view; this holder only references it and starts no
   * animation.
   */
  @NonNull
  public final LottieAnimationView voiceAnimationView;

  public FragmentVoiceAssistantBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView iconClose, @NonNull FontAwesomeTextView iconHelp,
      @NonNull TranslatableTextView recognizedText, @NonNull TranslatableTextView title,
      @NonNull LottieAnimationView voiceAnimationView) {
    this.rootView = rootView;
    this.iconClose = iconClose;
    this.iconHelp = iconHelp;
    this.recognizedText = recognizedText;
    this.title = title;
    this.voiceAnimationView = voiceAnimationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoiceAssistantBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, for callers that will add the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoiceAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; the addView below is the only place it joins parent.
    View root = inflater.inflate(R.layout.fragment_voice_assistant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoiceAssistantBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, starting with icon_close. The block is left by break at the
    // first null, which skips the return.
    missingId: {
      id = R.id.icon_close;
      FontAwesomeTextView iconClose = ViewBindings.findChildViewById(rootView, id);
      if (iconClose == null) {
        break missingId;
      }

      id = R.id.icon_help;
      FontAwesomeTextView iconHelp = ViewBindings.findChildViewById(rootView, id);
      if (iconHelp == null) {
        break missingId;
      }

      // This resource ID is spelled recognizedText in camel case, unlike its neighbours, so the
      // layout must declare it with exactly that name.
      id = R.id.recognizedText;
      TranslatableTextView recognizedText = ViewBindings.findChildViewById(rootView, id);
      if (recognizedText == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.voice_animation_view;
      LottieAnimationView voiceAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnimationView == null) {
        break missingId;
      }

      // Reached only when all five lookups return non-null, which matches the constructor's
      // @NonNull parameters.
      return new FragmentVoiceAssistantBinding((ConstraintLayout) rootView, iconClose, iconHelp,
          recognizedText, title, voiceAnimationView);
    }
    // Example: a layout with no title view leaves id at R.id.title, so the message ends with
    // package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
