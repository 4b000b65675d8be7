/*
 * Binds the login fragment container layout, whose root is a FragmentContainerView and is the only
 * bound view. Both fields hold that same object. With no child lookups, bind fails only when the
 * root is null or of another type.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;

public final class LayoutLoginFragmentContainerBinding implements ViewBinding {
  @NonNull
  public final FragmentContainerView loginFragmentContainerRoot;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Both arguments are expected to be the same view, as bind passes them; the constructor itself
   * does not check this.
   */
  public LayoutLoginFragmentContainerBinding(
      @NonNull FragmentContainerView loginFragmentContainerRoot,
      @NonNull FragmentContainerView fragmentContainer) {
    this.loginFragmentContainerRoot = loginFragmentContainerRoot;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return loginFragmentContainerRoot;
  }

  @NonNull
  public static LayoutLoginFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters; a true attachToParent adds the
    // root afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_login_fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginFragmentContainerBinding bind(@NonNull View rootView) {
    // Nothing else in bind touches rootView before the casts, so this check is the only source of
    // a named null error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // fragmentContainer is the root itself, not a child found by ID, so renaming the root's ID in
    // the layout does not affect this binding.
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;
    return new LayoutLoginFragmentContainerBinding((FragmentContainerView) rootView,
        fragmentContainer);
  }
}
