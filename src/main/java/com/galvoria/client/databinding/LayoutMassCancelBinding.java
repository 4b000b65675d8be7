/*
 * Binds the mass-cancel layout, a ConstraintLayout root holding a MaterialButton, a RecyclerView
 * and a TranslatableTextView, to typed fields. inflate builds the tree and passes it to bind, and
 * bind also works on an existing tree. bind checks each child in a fixed order and throws on the
 * first one absent.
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

public final class LayoutMassCancelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout massCancelRoot;

  @NonNull
  public final MaterialButton buttonOk;

  @NonNull
  public final RecyclerView canceledTasksRecyclerView;

  @NonNull
  public final TranslatableTextView tvMassCancelTitle;

  /**
   * Stores the four references as given; only bind verifies they came from the layout.
   */
  public LayoutMassCancelBinding(@NonNull ConstraintLayout massCancelRoot,
      @NonNull MaterialButton buttonOk, @NonNull RecyclerView canceledTasksRecyclerView,
      @NonNull TranslatableTextView tvMassCancelTitle) {
    this.massCancelRoot = massCancelRoot;
    this.buttonOk = buttonOk;
    this.canceledTasksRecyclerView = canceledTasksRecyclerView;
    this.tvMassCancelTitle = tvMassCancelTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return massCancelRoot;
  }

  @NonNull
  public static LayoutMassCancelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMassCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without the root being attached; with attachToParent
    // true the root is added below, and a null parent then fails.
    View root = inflater.inflate(R.layout.layout_mass_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMassCancelBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order button_ok, canceled_tasks_recycler_view, tvMassCancelTitle. If,
    // say, the button exists but the recycler view does not, id holds canceled_tasks_recycler_view
    // when the block is left, and the title is never looked up.
    missingId: {
      id = R.id.button_ok;
      MaterialButton buttonOk = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.canceled_tasks_recycler_view;
      RecyclerView canceledTasksRecyclerView =
          (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (canceledTasksRecyclerView == null) {
        break missingId;
      }

      // The lookup uses the ID exactly as R.id.tvMassCancelTitle, so renaming that ID in the
      // layout needs the same rename here.
      id = R.id.tvMassCancelTitle;
      TranslatableTextView tvMassCancelTitle =
          (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMassCancelTitle == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a top-level element other than ConstraintLayout
      // raises ClassCastException.
      return new LayoutMassCancelBinding((ConstraintLayout) rootView, buttonOk,
          canceledTasksRecyclerView, tvMassCancelTitle);
    }
    // id still holds the ID whose lookup returned null, and getResourceName turns it into a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
