/*
 * Gives typed access to the views of the floating inventory selection layout: an apply button, a
 * close icon, a recycler, and message and title text views. Either inflate overload inflates the
 * layout and passes its root to bind. bind resolves each child by id in a fixed order and
 * constructs the binding only when every one is present; otherwise it throws a
 * NullPointerException naming the first missing id. The binding holds final references only, so it
 * reflects the hierarchy as it was at bind time.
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
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FloatingInventorySelectionFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton floatingInventorySelectionApply;

  @NonNull
  public final FontAwesomeTextView floatingInventorySelectionBtnClose;

  @NonNull
  public final RecyclerView floatingInventorySelectionRecycler;

  @NonNull
  public final TranslatableTextView floatingInventorySelectionTxtMessage;

  @NonNull
  public final TranslatableTextView floatingInventorySelectionTxtTitle;

  public FloatingInventorySelectionFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton floatingInventorySelectionApply,
      @NonNull FontAwesomeTextView floatingInventorySelectionBtnClose,
      @NonNull RecyclerView floatingInventorySelectionRecycler,
      @NonNull TranslatableTextView floatingInventorySelectionTxtMessage,
      @NonNull TranslatableTextView floatingInventorySelectionTxtTitle) {
    this.rootView = rootView;
    this.floatingInventorySelectionApply = floatingInventorySelectionApply;
    this.floatingInventorySelectionBtnClose = floatingInventorySelectionBtnClose;
    this.floatingInventorySelectionRecycler = floatingInventorySelectionRecycler;
    this.floatingInventorySelectionTxtMessage = floatingInventorySelectionTxtMessage;
    this.floatingInventorySelectionTxtTitle = floatingInventorySelectionTxtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not resolved against any
   * container and the view is not attached.
   */
  @NonNull
  public static FloatingInventorySelectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingInventorySelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout root itself, which bind
    // needs. When a parent is given it still supplies layout params; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.floating_inventory_selection_fragment, parent, false);
    // Requires a non-null parent whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingInventorySelectionFragmentBinding bind(@NonNull View rootView) {
    // Records the id of the lookup in progress, so the error path can report which view was
    // absent.
    int id;
    // A failed lookup breaks to the code after this block. If, for example, both the recycler and
    // the title are missing, the recycler is reported, because it is checked first.
    missingId: {
      id = R.id.floating_inventory_selection_apply;
      MaterialButton floatingInventorySelectionApply = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventorySelectionApply == null) {
        break missingId;
      }

      id = R.id.floating_inventory_selection_btn_close;
      FontAwesomeTextView floatingInventorySelectionBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventorySelectionBtnClose == null) {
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

      // Reached only when all five lookups succeeded. The root is cast to ConstraintLayout, which
      // throws ClassCastException if a view of another type was passed in.
      return new FloatingInventorySelectionFragmentBinding((ConstraintLayout) rootView,
          floatingInventorySelectionApply, floatingInventorySelectionBtnClose,
          floatingInventorySelectionRecycler, floatingInventorySelectionTxtMessage,
          floatingInventorySelectionTxtTitle);
    }
    // Converts the numeric id into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
