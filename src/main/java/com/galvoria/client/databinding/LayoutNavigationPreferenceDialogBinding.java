/*
 * Binds the navigation preference dialog layout, whose root is a RecyclerView and is the only
 * bound view. Both fields hold that same list. bind performs no ID lookups, so it fails only on a
 * null root or one of another type.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;

public final class LayoutNavigationPreferenceDialogBinding implements ViewBinding {
  @NonNull
  public final RecyclerView navigationPreferenceDialogRoot;

  @NonNull
  public final RecyclerView navigationPreferenceRecyclerView;

  /**
   * Both parameters receive the same RecyclerView when called from bind.
   */
  public LayoutNavigationPreferenceDialogBinding(
      @NonNull RecyclerView navigationPreferenceDialogRoot,
      @NonNull RecyclerView navigationPreferenceRecyclerView) {
    this.navigationPreferenceDialogRoot = navigationPreferenceDialogRoot;
    this.navigationPreferenceRecyclerView = navigationPreferenceRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return navigationPreferenceDialogRoot;
  }

  @NonNull
  public static LayoutNavigationPreferenceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavigationPreferenceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for the root's layout parameters; a true attachToParent adds the
    // root afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_navigation_preference_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNavigationPreferenceDialogBinding bind(@NonNull View rootView) {
    // No other step in bind dereferences rootView, so a null root would otherwise pass through
    // unnoticed; this check throws with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The list is the root itself, not a child, so a layout whose top-level element is not a
    // RecyclerView throws ClassCastException.
    RecyclerView navigationPreferenceRecyclerView = (RecyclerView) rootView;
    return new LayoutNavigationPreferenceDialogBinding((RecyclerView) rootView,
        navigationPreferenceRecyclerView);
  }
}
