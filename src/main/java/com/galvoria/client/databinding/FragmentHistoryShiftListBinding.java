/*
 * Binds the history shift list screen: a root ConstraintLayout, an included empty-list view
 * wrapped in its own ViewEmptyOrderListBinding, a BringgProgressBar and a RecyclerView. inflate
 * builds the layout and passes it to bind. bind resolves the children in a fixed order and throws
 * on the first id it cannot find. The root and rootView fields end up pointing at the same object.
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

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgProgressBar;

public final class FragmentHistoryShiftListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ViewEmptyOrderListBinding emptyListView;

  @NonNull
  public final BringgProgressBar progress;

  /**
   * Same instance as rootView, because bind fills both from the one cast.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView rvHistoryShifts;

  public FragmentHistoryShiftListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewEmptyOrderListBinding emptyListView, @NonNull BringgProgressBar progress,
      @NonNull ConstraintLayout root, @NonNull RecyclerView rvHistoryShifts) {
    this.rootView = rootView;
    this.emptyListView = emptyListView;
    this.progress = progress;
    this.root = root;
    this.rvHistoryShifts = rvHistoryShifts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryShiftListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryShiftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_history_shift_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryShiftListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_list_view;
      // The empty view is looked up as a plain View and only then wrapped. Any exception thrown by
      // the nested bind propagates before progress is checked.
      View emptyListView = ViewBindings.findChildViewById(rootView, id);
      if (emptyListView == null) {
        break missingId;
      }
      ViewEmptyOrderListBinding binding_emptyListView = ViewEmptyOrderListBinding.bind(emptyListView);

      id = R.id.progress;
      BringgProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // No lookup is made for root: it is the bound view itself, cast without an id check, so it
      // can never trigger the missing-id error.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.rv_history_shifts;
      RecyclerView rvHistoryShifts = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryShifts == null) {
        break missingId;
      }

      return new FragmentHistoryShiftListBinding((ConstraintLayout) rootView, binding_emptyListView,
          progress, root, rvHistoryShifts);
    }
    // For example, if rv_history_shifts is absent, id still holds R.id.rv_history_shifts, and the
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
