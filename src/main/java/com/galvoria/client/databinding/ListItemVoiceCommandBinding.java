/*
 * Gives typed access to the voice command item view tree: a CardView root with a divider and two
 * text children. inflate builds the tree and passes its root to bind, which looks up divider,
 * subtitle and title in that order. All three must be found for a binding to be made; otherwise
 * bind throws naming the first missing id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemVoiceCommandBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Typed only as View, so the lookup in bind accepts any view type under this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TranslatableTextView subtitle;

  @NonNull
  public final TranslatableTextView title;

  public ListItemVoiceCommandBinding(@NonNull CardView rootView, @NonNull View divider,
      @NonNull TranslatableTextView subtitle, @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemVoiceCommandBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemVoiceCommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_voice_command, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemVoiceCommandBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error message.
    int id;
    missingId: {
      // If divider is absent, id stays R.id.divider, the block exits at once, and subtitle and
      // title are never looked up.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TranslatableTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // R.id.title is shared with the task history item; the search covers only views under
      // rootView, so each layout finds its own.
      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a CardView, else ClassCastException.
      return new ListItemVoiceCommandBinding((CardView) rootView, divider, subtitle, title);
    }
    // Reached only through a break; the id resolves to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
