/*
 * Gives typed access to the task history item view tree: a CardView root and four text children.
 * inflate builds the tree and passes its root to bind, which looks the children up in the order
 * address, external_id, scheduled_at, title. It either builds the binding from all four or throws
 * naming the first id it could not find.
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
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemTaskHistoryBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TranslatableTextView address;

  @NonNull
  public final BringgTextView externalId;

  @NonNull
  public final TranslatableTextView scheduledAt;

  @NonNull
  public final TranslatableTextView title;

  public ListItemTaskHistoryBinding(@NonNull CardView rootView,
      @NonNull TranslatableTextView address, @NonNull BringgTextView externalId,
      @NonNull TranslatableTextView scheduledAt, @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.address = address;
    this.externalId = externalId;
    this.scheduledAt = scheduledAt;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTaskHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTaskHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_task_history, parent, false);
    // Inflation above never attaches, so bind always receives the card root; addView is the only
    // place the root joins parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTaskHistoryBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error message.
    int id;
    // If only title is absent, three lookups succeed, id ends as R.id.title, and the exception
    // names that entry.
    missingId: {
      id = R.id.address;
      TranslatableTextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.external_id;
      BringgTextView externalId = ViewBindings.findChildViewById(rootView, id);
      if (externalId == null) {
        break missingId;
      }

      id = R.id.scheduled_at;
      TranslatableTextView scheduledAt = ViewBindings.findChildViewById(rootView, id);
      if (scheduledAt == null) {
        break missingId;
      }

      // R.id.title is the same constant the voice command item uses; lookups are limited to views
      // under rootView, so the two layouts do not clash.
      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a CardView, else ClassCastException.
      return new ListItemTaskHistoryBinding((CardView) rootView, address, externalId, scheduledAt,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
