/*
 * Binds the task selection layout: a title, two buttons and a recycler under a ConstraintLayout
 * root. Either inflate overload builds the tree and funnels into bind, which looks up the four
 * children in declaration order. The first absent one aborts with its id in the message; otherwise
 * all four go to the constructor with the cast root.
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

public final class LayoutTaskSelectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAll;

  @NonNull
  public final MaterialButton btnSelected;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TranslatableTextView title;

  public LayoutTaskSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAll, @NonNull MaterialButton btnSelected,
      @NonNull RecyclerView recyclerView, @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.btnSelected = btnSelected;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTaskSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTaskSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_task_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTaskSelectionBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run btn_all, btn_selected, recycler_view, title. With both buttons present but no
    // recycler, id is R.id.recycler_view at the break and title is never searched for.
    missingId: {
      id = R.id.btn_all;
      MaterialButton btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.btn_selected;
      MaterialButton btnSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnSelected == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Each child's type was already enforced when its lookup result was assigned to a typed
      // variable. Only the root's type is checked here, by this cast.
      return new LayoutTaskSelectionBinding((ConstraintLayout) rootView, btnAll, btnSelected,
          recyclerView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
