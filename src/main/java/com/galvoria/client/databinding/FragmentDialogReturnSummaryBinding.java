/*
 * Binds the return-summary dialog layout, a ConstraintLayout holding cancel and confirm buttons, a
 * RecyclerView of summary rows, an ActionSelectionView and two title texts. inflate builds
 * fragment_dialog_return_summary and passes it to bind, and bind can also take a view inflated
 * elsewhere. bind resolves the six child IDs in declaration order and constructs the binding only
 * after every one is found. The first absent ID aborts the sequence with a NullPointerException
 * carrying its resource name.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galvoria.client.R;
import com.galvoria.client.ui.inventory.returns.summary.actions.ActionSelectionView;

@SuppressWarnings("unused")
public final class FragmentDialogReturnSummaryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonConfirm;

  @NonNull
  public final RecyclerView recyclerReturnItemsSummary;

  @NonNull
  public final ActionSelectionView summaryActionSelectionView;

  @NonNull
  public final TextView summaryActionsTitle;

  @NonNull
  public final TextView summaryTitle;

  public FragmentDialogReturnSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonConfirm,
      @NonNull RecyclerView recyclerReturnItemsSummary,
      @NonNull ActionSelectionView summaryActionSelectionView,
      @NonNull TextView summaryActionsTitle, @NonNull TextView summaryTitle) {
    // Fields are assigned once here and are final, so callers reach the same view objects for the
    // life of the binding.
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonConfirm = buttonConfirm;
    this.recyclerReturnItemsSummary = recyclerReturnItemsSummary;
    this.summaryActionSelectionView = summaryActionSelectionView;
    this.summaryActionsTitle = summaryActionsTitle;
    this.summaryTitle = summaryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogReturnSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogReturnSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; when attachToParent is true, the view is added afterwards, and
    // a null parent would fail at addView.
    View root = inflater.inflate(R.layout.fragment_dialog_return_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogReturnSummaryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left by break on any missing view. Because id is set before each
    // lookup, it then names the missing one.
    missingId: {
      // button_cancel and button_confirm are the same IDs that
      // FragmentDialogReturnItemsApplyChangesBinding uses. Each lookup stays inside its own
      // rootView, so the two dialogs do not mix.
      id = R.id.button_cancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_confirm;
      MaterialButton buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.recycler_return_items_summary;
      RecyclerView recyclerReturnItemsSummary = ViewBindings.findChildViewById(rootView, id);
      if (recyclerReturnItemsSummary == null) {
        break missingId;
      }

      id = R.id.summary_action_selection_view;
      // The found view must be an ActionSelectionView or a subclass; the assignment casts it, and
      // any other class throws ClassCastException here.
      ActionSelectionView summaryActionSelectionView = ViewBindings.findChildViewById(rootView, id);
      if (summaryActionSelectionView == null) {
        break missingId;
      }

      id = R.id.summary_actions_title;
      TextView summaryActionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryActionsTitle == null) {
        break missingId;
      }

      id = R.id.summary_title;
      TextView summaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new FragmentDialogReturnSummaryBinding((ConstraintLayout) rootView, buttonCancel,
          buttonConfirm, recyclerReturnItemsSummary, summaryActionSelectionView,
          summaryActionsTitle, summaryTitle);
    }
    // Only the first missing ID is reported. If both recycler_return_items_summary and
    // summary_title were absent, the message names the recycler, because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
