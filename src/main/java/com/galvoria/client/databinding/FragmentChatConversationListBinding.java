/*
 * Binds fragment_chat_conversation_list, a RelativeLayout holding a ProgressBar and a chatkit
 * DialogsList. bind requires both children, checks the progress bar first, and the binding keeps
 * them alongside the root for the caller.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.stfalcon.chatkit.dialogs.DialogsList;

public final class FragmentChatConversationListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar conversationsProgress;

  /**
   * The lookup's generic return makes the assignment a cast, so a view of another class under
   * dialogsList throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final DialogsList dialogsList;

  public FragmentChatConversationListBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar conversationsProgress, @NonNull DialogsList dialogsList) {
    this.rootView = rootView;
    this.conversationsProgress = conversationsProgress;
    this.dialogsList = dialogsList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatConversationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatConversationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, parent only supplies layout params here; the view is attached in the next step
    // only on request.
    View root = inflater.inflate(R.layout.fragment_chat_conversation_list, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatConversationListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.conversations_progress;
      ProgressBar conversationsProgress = ViewBindings.findChildViewById(rootView, id);
      if (conversationsProgress == null) {
        break missingId;
      }

      id = R.id.dialogsList;
      DialogsList dialogsList = ViewBindings.findChildViewById(rootView, id);
      if (dialogsList == null) {
        break missingId;
      }

      return new FragmentChatConversationListBinding((RelativeLayout) rootView,
          conversationsProgress, dialogsList);
    }
    // For example, if the progress bar is present but dialogsList is not, id holds
    // R.id.dialogsList at the break and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
