/*
 * Binds fragment_canceled_task, a RelativeLayout holding an OK CustomButton and three
 * TranslatableTextViews. inflate builds the tree and hands it to bind, which requires all four
 * children, checks them in the order button_ok, cancellationReason, order_canceled_info, title,
 * and reports the first absent id.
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
import com.galvoria.client.util.ui.custom_views.CustomButton;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentCanceledTaskBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomButton buttonOk;

  @NonNull
  public final TranslatableTextView cancellationReason;

  @NonNull
  public final TranslatableTextView orderCanceledInfo;

  @NonNull
  public final TranslatableTextView title;

  public FragmentCanceledTaskBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomButton buttonOk, @NonNull TranslatableTextView cancellationReason,
      @NonNull TranslatableTextView orderCanceledInfo, @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.cancellationReason = cancellationReason;
    this.orderCanceledInfo = orderCanceledInfo;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCanceledTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCanceledTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_canceled_task, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCanceledTaskBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.button_ok;
      // A null lookup result is the only sign of absence. Because the lookup's generic return is
      // assigned to a typed local, a view of the wrong class under this id throws
      // ClassCastException instead.
      CustomButton buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.cancellationReason;
      TranslatableTextView cancellationReason = ViewBindings.findChildViewById(rootView, id);
      if (cancellationReason == null) {
        break missingId;
      }

      id = R.id.order_canceled_info;
      TranslatableTextView orderCanceledInfo = ViewBindings.findChildViewById(rootView, id);
      if (orderCanceledInfo == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast last, so a non-RelativeLayout root fails only after all four children
      // were found.
      return new FragmentCanceledTaskBinding((RelativeLayout) rootView, buttonOk,
          cancellationReason, orderCanceledInfo, title);
    }
    // The id keeps the spelling it has in R, so a missing cancellationReason is reported in camel
    // case, unlike the underscored names of its siblings.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
