/*
 * Binds the deposit list layout, which holds two ListViews, one for done and one for open
 * deposits, beneath a LinearLayout root. inflate produces the fragment_deposit_list view and
 * passes it to bind. bind finds both lists and returns the binding, or throws an exception naming
 * the first list that is missing.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

@SuppressWarnings("unused")
public final class FragmentDepositListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView doneDepositList;

  @NonNull
  public final ListView openDepositList;

  public FragmentDepositListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView doneDepositList, @NonNull ListView openDepositList) {
    this.rootView = rootView;
    this.doneDepositList = doneDepositList;
    this.openDepositList = openDepositList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDepositListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDepositListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; attaching happens below only when requested,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_deposit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDepositListBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the two lookups, so after a break it identifies whichever
    // list was not found. done_deposit_list is checked first, so it is reported when both are
    // absent.
    missingId: {
      id = R.id.done_deposit_list;
      ListView doneDepositList = ViewBindings.findChildViewById(rootView, id);
      if (doneDepositList == null) {
        break missingId;
      }

      id = R.id.open_deposit_list;
      ListView openDepositList = ViewBindings.findChildViewById(rootView, id);
      if (openDepositList == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException.
      return new FragmentDepositListBinding((LinearLayout) rootView, doneDepositList,
          openDepositList);
    }
    // getResourceName yields the readable package:type/name form of the failed ID for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
