/*
 * Binds the replacement inventory selection layout, whose ConstraintLayout root holds a title
 * text, a message text, a RecyclerView, and apply and cancel MaterialButtons. A caller inflates it
 * with inflate or wraps an existing tree with bind. bind resolves the five children and returns a
 * binding only if every one exists; otherwise it throws naming the first missing id. The binding
 * keeps no other state, so calling bind twice on one tree gives two bindings pointing at the same
 * views.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentReplacementInventorySelectionBinding implements ViewBinding {
  /**
   * The ConstraintLayout root; getRoot returns this same view.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton floatingInventorySelectionApply;

  @NonNull
  public final MaterialButton floatingInventorySelectionCancel;

  /**
   * The RecyclerView needs a layout manager and adapter set by the caller before it shows items;
   * the binding only holds the reference.
   */
  @NonNull
  public final RecyclerView floatingInventorySelectionRecycler;

  @NonNull
  public final TranslatableTextView floatingInventorySelectionTxtMessage;

  @NonNull
  public final TranslatableTextView floatingInventorySelectionTxtTitle;

  public FragmentReplacementInventorySelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton floatingInventorySelectionApply,
      @NonNull MaterialButton floatingInventorySelectionCancel,
      @NonNull RecyclerView floatingInventorySelectionRecycler,
      @NonNull TranslatableTextView floatingInventorySelectionTxtMessage,
      @NonNull TranslatableTextView floatingInventorySelectionTxtTitle) {
    this.rootView = rootView;
    this.floatingInventorySelectionApply = floatingInventorySelectionApply;
    this.floatingInventorySelectionCancel = floatingInventorySelectionCancel;
    this.floatingInventorySelectionRecycler = floatingInventorySelectionRecycler;
    this.floatingInventorySelectionTxtMessage = floatingInventorySelectionTxtMessage;
    this.floatingInventorySelectionTxtTitle = floatingInventorySelectionTxtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReplacementInventorySelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReplacementInventorySelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lets the inflater build layout params for the root without attaching it. When
    // attachToParent is true, addView attaches it, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_replacement_inventory_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReplacementInventorySelectionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, and on the first null the block is left with id still naming
    // that view. A layout without its cancel button therefore reports
    // floating_inventory_selection_cancel even if later views are also absent.
    missingId: {
      id = R.id.floating_inventory_selection_apply;
      MaterialButton floatingInventorySelectionApply = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventorySelectionApply == null) {
        break missingId;
      }

      id = R.id.floating_inventory_selection_cancel;
      MaterialButton floatingInventorySelectionCancel = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventorySelectionCancel == null) {
        break missingId;
      }

      id = R.id.floating_inventory_selection_recycler;
      RecyclerView floatingInventorySelectionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventorySelectionRecycler == null) {
        break missingId;
      }

      id = R.id.floating_inventory_selection_txt_message;
      TranslatableTextView floatingInventorySelectionTxtMessage = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventorySelectionTxtMessage == null) {
        break missingId;
      }

      id = R.id.floating_inventory_selection_txt_title;
      TranslatableTextView floatingInventorySelectionTxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventorySelectionTxtTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups found views; the cast needs a ConstraintLayout root.
      return new FragmentReplacementInventorySelectionBinding((ConstraintLayout) rootView,
          floatingInventorySelectionApply, floatingInventorySelectionCancel,
          floatingInventorySelectionRecycler, floatingInventorySelectionTxtMessage,
          floatingInventorySelectionTxtTitle);
    }
    // Turns the numeric id into a readable resource name so the exception says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
