/*
 * Binds the fragment_mass_accept layout, a title, a list and a negative and positive button, into
 * final typed fields. inflate creates the tree and passes its root to bind, which resolves the
 * four children in a fixed order. bind returns the binding only when all four are found, and
 * otherwise throws naming the first one that is absent.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgButton;

public final class FragmentMassAcceptBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as the platform Button, while the positive button uses a custom class, so the two expose
   * different methods without a cast.
   */
  @NonNull
  public final Button fullScreenDialogNegativeButton;

  @NonNull
  public final BringgButton fullScreenDialogPositiveButton;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialTextView title;

  public FragmentMassAcceptBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button fullScreenDialogNegativeButton,
      @NonNull BringgButton fullScreenDialogPositiveButton, @NonNull RecyclerView list,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.fullScreenDialogNegativeButton = fullScreenDialogNegativeButton;
    this.fullScreenDialogPositiveButton = fullScreenDialogPositiveButton;
    this.list = list;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMassAcceptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMassAcceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields layout params sized for that parent while
    // still returning this layout's root. A true attachToParent adds it afterwards and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_mass_accept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMassAcceptBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The block exits early on the first null lookup, leaving id set to that view's id for the
    // error path.
    missingId: {
      id = R.id.full_screen_dialog_negative_button;
      Button fullScreenDialogNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenDialogNegativeButton == null) {
        break missingId;
      }

      id = R.id.full_screen_dialog_positive_button;
      BringgButton fullScreenDialogPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenDialogPositiveButton == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Checked last, so if both list and title are missing, the message names list, not title.
      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Succeeds only if the root is a ConstraintLayout; another root type throws
      // ClassCastException here.
      return new FragmentMassAcceptBinding((ConstraintLayout) rootView,
          fullScreenDialogNegativeButton, fullScreenDialogPositiveButton, list, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the id that failed, such as one ending in
    // id/full_screen_dialog_negative_button when the first lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
