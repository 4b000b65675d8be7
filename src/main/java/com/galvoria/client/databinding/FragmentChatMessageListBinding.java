/*
 * Binds fragment_chat_message_list, a RelativeLayout holding a chatkit MessageInput and
 * MessagesList plus a TranslatableTextView notification line. Callers get it through inflate,
 * which inflates unattached, attaches only on request and then binds, or through bind on an
 * existing tree. bind checks input, messagesList and text_top_screen_notification in that order.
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

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

public final class FragmentChatMessageListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MessageInput input;

  @NonNull
  public final MessagesList messagesList;

  @NonNull
  public final TranslatableTextView textTopScreenNotification;

  public FragmentChatMessageListBinding(@NonNull RelativeLayout rootView,
      @NonNull MessageInput input, @NonNull MessagesList messagesList,
      @NonNull TranslatableTextView textTopScreenNotification) {
    this.rootView = rootView;
    this.input = input;
    this.messagesList = messagesList;
    this.textTopScreenNotification = textTopScreenNotification;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached; the
    // caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat_message_list, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMessageListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.input;
      MessageInput input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.messagesList;
      MessagesList messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.text_top_screen_notification;
      // Checked last, so this view is named in the error only when input and messagesList are both
      // present.
      TranslatableTextView textTopScreenNotification = ViewBindings.findChildViewById(rootView, id);
      if (textTopScreenNotification == null) {
        break missingId;
      }

      // The root cast follows all three lookups: a non-RelativeLayout root throws
      // ClassCastException only once every child was found.
      return new FragmentChatMessageListBinding((RelativeLayout) rootView, input, messagesList,
          textTopScreenNotification);
    }
    // For example, a layout lacking messagesList stops at the second lookup, and the message ends
    // with messagesList's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
