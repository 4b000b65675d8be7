/*
 * Binds the SOS layout: a RelativeLayout root holding one SOSView. The inflate overloads create
 * the tree and pass its root to bind, which finds the SOSView by id and casts the root. If the
 * SOSView cannot be found, bind throws instead of returning a binding.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.SOSView;

public final class LayoutSosBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SOSView sosView;

  public LayoutSosBinding(@NonNull RelativeLayout rootView, @NonNull SOSView sosView) {
    this.rootView = rootView;
    this.sosView = sosView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_sos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSosBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.sos_view;
      SOSView sosView = ViewBindings.findChildViewById(rootView, id);
      if (sosView == null) {
        break missingId;
      }

      // Reached only when the lookup succeeded. A root that is not a RelativeLayout still fails
      // here with ClassCastException.
      return new LayoutSosBinding((RelativeLayout) rootView, sosView);
    }
    // Only one id is ever tried, so the message always names R.id.sos_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
