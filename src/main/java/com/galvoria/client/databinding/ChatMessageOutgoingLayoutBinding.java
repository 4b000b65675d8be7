/*
 * Binds the outgoing chat message layout: a bubble container, the message text and time, and a
 * retry indicator with a retry message text view, under a LinearLayout root. The inflate overloads
 * create the tree and delegate to bind. bind checks the five children in a fixed order and builds
 * the final instance only when all exist.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class ChatMessageOutgoingLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bubble;

  /**
   * Typed as the app's own text view subclass, so the view found under this ID must be that class
   * or a subclass, not a plain TextView.
   */
  @NonNull
  public final FontAwesomeTextView chatMessageRetryIndicator;

  @NonNull
  public final TextView chatMessageRetryMessageTextView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  public ChatMessageOutgoingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bubble, @NonNull FontAwesomeTextView chatMessageRetryIndicator,
      @NonNull TextView chatMessageRetryMessageTextView, @NonNull TextView messageText,
      @NonNull TextView messageTime) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.chatMessageRetryIndicator = chatMessageRetryIndicator;
    this.chatMessageRetryMessageTextView = chatMessageRetryMessageTextView;
    this.messageText = messageText;
    this.messageTime = messageTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMessageOutgoingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMessageOutgoingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. With attachToParent true the view is added once below, and a null
    // parent there throws.
    View root = inflater.inflate(R.layout.chat_message_outgoing_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMessageOutgoingLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so on a break it names the missing view. For example, it
    // is R.id.chat_message_retry_indicator when only bubble was found.
    int id;
    missingId: {
      id = R.id.bubble;
      LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.chat_message_retry_indicator;
      FontAwesomeTextView chatMessageRetryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageRetryIndicator == null) {
        break missingId;
      }

      id = R.id.chat_message_retry_message_text_view;
      TextView chatMessageRetryMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageRetryMessageTextView == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast requires a LinearLayout root.
      return new ChatMessageOutgoingLayoutBinding((LinearLayout) rootView, bubble,
          chatMessageRetryIndicator, chatMessageRetryMessageTextView, messageText, messageTime);
    }
    // getResourceName gives the full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
