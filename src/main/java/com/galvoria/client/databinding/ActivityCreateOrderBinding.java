/*
 * Maps the layout R.layout.activity_create_order onto a ConstraintLayout root holding a
 * FragmentContainerView and an included toolbar layout. inflate builds the tree and passes it to
 * bind. bind finds the fragment container first and the toolbar second, wrapping the toolbar in a
 * LayoutActionBarBinding. If either view is missing, binding stops with a NullPointerException
 * naming that ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class ActivityCreateOrderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView createOrderFragment;

  @NonNull
  public final LayoutActionBarBinding toolbar;

  public ActivityCreateOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView createOrderFragment, @NonNull LayoutActionBarBinding toolbar) {
    this.rootView = rootView;
    this.createOrderFragment = createOrderFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. A true attachToParent reaches parent.addView, so
    // it requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateOrderBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.create_order_fragment;
      FragmentContainerView createOrderFragment = ViewBindings.findChildViewById(rootView, id);
      if (createOrderFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar root is found as a plain View; its children are resolved by
      // LayoutActionBarBinding.bind on the following line.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      // The root must be a ConstraintLayout for this cast, or a ClassCastException is thrown
      // instead of a binding.
      return new ActivityCreateOrderBinding((ConstraintLayout) rootView, createOrderFragment,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
