/*
 * Holds typed references for a screen with a ConstraintLayout root: a frame, two fragment
 * containers, a content-loading progress bar and an included toolbar that gets its own nested
 * binding. inflate builds the tree and passes it to bind. bind finds each child once, wraps the
 * toolbar view with LayoutActionBarBinding.bind and builds the holder. A missing child stops
 * binding with an exception naming its id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class FloatingInventoryListActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FragmentContainerView floatingInventoryActivityListFragment;

  @NonNull
  public final ContentLoadingProgressBar floatingInventoryActivityProgress;

  @NonNull
  public final FragmentContainerView scannerFragmentContainerView;

  /**
   * Unlike the other fields, this is a nested binding object rather than a view, so the toolbar's
   * own children are reached through it.
   */
  @NonNull
  public final LayoutActionBarBinding toolbar;

  public FloatingInventoryListActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout content,
      @NonNull FragmentContainerView floatingInventoryActivityListFragment,
      @NonNull ContentLoadingProgressBar floatingInventoryActivityProgress,
      @NonNull FragmentContainerView scannerFragmentContainerView,
      @NonNull LayoutActionBarBinding toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.floatingInventoryActivityListFragment = floatingInventoryActivityListFragment;
    this.floatingInventoryActivityProgress = floatingInventoryActivityProgress;
    this.scannerFragmentContainerView = scannerFragmentContainerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingInventoryListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingInventoryListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only contributes layout parameters. addView
    // attaches it when asked, which needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.floating_inventory_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingInventoryListActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.floating_inventory_activity_list_fragment;
      FragmentContainerView floatingInventoryActivityListFragment = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryActivityListFragment == null) {
        break missingId;
      }

      id = R.id.floating_inventory_activity_progress;
      ContentLoadingProgressBar floatingInventoryActivityProgress = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryActivityProgress == null) {
        break missingId;
      }

      id = R.id.scanner_fragment_container_view;
      FragmentContainerView scannerFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because only its presence is checked here. The nested bind call
      // then resolves the toolbar's own children, and any exception it throws passes straight out
      // because nothing here catches it.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      // rootView is cast to ConstraintLayout only after every lookup and the nested bind have
      // succeeded. A root of another type fails with ClassCastException instead of the
      // missing-view message.
      return new FloatingInventoryListActivityBinding((ConstraintLayout) rootView, content,
          floatingInventoryActivityListFragment, floatingInventoryActivityProgress,
          scannerFragmentContainerView, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
