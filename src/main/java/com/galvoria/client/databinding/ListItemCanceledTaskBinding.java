/*
 * Wraps the canceled task card: a CardView holding a cancel reason text view and an included task
 * content section. bind finds the reason text, then the included section's root. It hands that
 * root to the task content holder's own bind, which resolves the inner views, so the result nests
 * one holder inside the other.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

/**
 * The canceled task cell.
 */
public final class ListItemCanceledTaskBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView cancelListItemCancelReason;

  /**
   * A nested holder for the included content, not a view; its root is the view found under
   * cancel_list_item_content.
   */
  @NonNull
  public final ListItemTaskContentBinding cancelListItemContent;

  public ListItemCanceledTaskBinding(@NonNull CardView rootView,
      @NonNull TextView cancelListItemCancelReason,
      @NonNull ListItemTaskContentBinding cancelListItemContent) {
    this.rootView = rootView;
    this.cancelListItemCancelReason = cancelListItemCancelReason;
    this.cancelListItemContent = cancelListItemContent;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCanceledTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCanceledTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_canceled_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCanceledTaskBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.cancel_list_item_cancel_reason;
      TextView cancelListItemCancelReason = ViewBindings.findChildViewById(rootView, id);
      if (cancelListItemCancelReason == null) {
        break missingId;
      }

      id = R.id.cancel_list_item_content;
      // Looked up as a plain View because only its subtree matters. The null check covers the
      // include itself, while checking its inner views is left to the nested bind.
      View cancelListItemContent = ViewBindings.findChildViewById(rootView, id);
      if (cancelListItemContent == null) {
        break missingId;
      }
      ListItemTaskContentBinding binding_cancelListItemContent = ListItemTaskContentBinding.bind(cancelListItemContent);

      return new ListItemCanceledTaskBinding((CardView) rootView, cancelListItemCancelReason,
          binding_cancelListItemContent);
    }
    // id still holds the last id tried, which is the absent one because every assignment precedes
    // its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
