/*
 * Wraps a layout that has no bound children and whose only useful view is the root. bind looks up
 * no IDs; it only rejects null and stores the view, which getRoot then returns.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;

public final class HorizontalDividerWayPointActionBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public HorizontalDividerWayPointActionBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalDividerWayPointActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalDividerWayPointActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, since attaching is done by the addView call
    // below. A true attachToParent therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.horizontal_divider_way_point_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalDividerWayPointActionBinding bind(@NonNull View rootView) {
    // Turns a null root into a NullPointerException with the message "rootView" rather than
    // storing null in a field that getRoot reports as non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new HorizontalDividerWayPointActionBinding(rootView);
  }
}
