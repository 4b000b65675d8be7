/*
 * Binds a generic form layout: a RelativeLayout root holding a scroll view, a LinearLayout named
 * formRoot and an included bottom submit layout wrapped in its own binding. inflate builds
 * fragment_form and passes the view to bind. bind resolves the three IDs in order and returns the
 * binding only when each is found; otherwise it throws naming the first missing ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

@SuppressWarnings("unused")
public final class FragmentFormBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LayoutBottomSubmitButtonBinding bottomLayout;

  @NonNull
  public final LinearLayout formRoot;

  @NonNull
  public final NestedScrollView scrollView;

  public FragmentFormBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutBottomSubmitButtonBinding bottomLayout, @NonNull LinearLayout formRoot,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.formRoot = formRoot;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false; a true attachToParent attaches afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break out of this block leaves the unresolved ID in
    // id for the message below.
    missingId: {
      id = R.id.bottom_layout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // The included bottom layout is turned into its own binding immediately, so bottomLayout
      // exposes that binding rather than the raw view.
      LayoutBottomSubmitButtonBinding bindingBottomLayout = LayoutBottomSubmitButtonBinding.bind(bottomLayout);

      id = R.id.form_root;
      LinearLayout formRoot = ViewBindings.findChildViewById(rootView, id);
      if (formRoot == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException.
      return new FragmentFormBinding((RelativeLayout) rootView, bindingBottomLayout, formRoot,
          scrollView);
    }
    // Only the first missing ID is reported. If both form_root and scroll_view were absent, the
    // message names form_root, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
