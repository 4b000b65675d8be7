/*
 * Binds the what's-next layout: a dismiss button, a list of orders and two titles under a
 * RelativeLayout root. inflate creates the tree from R.layout.fragment_whats_next and hands it to
 * bind. bind checks the four children in order and returns an instance only when all of them are
 * present. The first missing id stops the lookup and is reported by resource name in a
 * NullPointerException.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.CustomButton;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentWhatsNextBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomButton buttonDismiss;

  /**
   * This binding only exposes the list; nothing here sets an adapter or items on it.
   */
  @NonNull
  public final ListView listOrders;

  @NonNull
  public final TranslatableTextView subTitleBig;

  @NonNull
  public final TranslatableTextView topTitleSmall;

  public FragmentWhatsNextBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomButton buttonDismiss, @NonNull ListView listOrders,
      @NonNull TranslatableTextView subTitleBig, @NonNull TranslatableTextView topTitleSmall) {
    this.rootView = rootView;
    this.buttonDismiss = buttonDismiss;
    this.listOrders = listOrders;
    this.subTitleBig = subTitleBig;
    this.topTitleSmall = topTitleSmall;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhatsNextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhatsNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached only through addView when asked, so a true attachToParent
    // with a null parent fails at that call.
    View root = inflater.inflate(R.layout.fragment_whats_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhatsNextBinding bind(@NonNull View rootView) {
    // Tracks the id tried last, so the error path can still name it after a break.
    int id;
    missingId: {
      id = R.id.button_dismiss;
      CustomButton buttonDismiss = ViewBindings.findChildViewById(rootView, id);
      if (buttonDismiss == null) {
        break missingId;
      }

      id = R.id.list_orders;
      ListView listOrders = ViewBindings.findChildViewById(rootView, id);
      if (listOrders == null) {
        break missingId;
      }

      id = R.id.sub_title_big;
      TranslatableTextView subTitleBig = ViewBindings.findChildViewById(rootView, id);
      if (subTitleBig == null) {
        break missingId;
      }

      id = R.id.top_title_small;
      TranslatableTextView topTitleSmall = ViewBindings.findChildViewById(rootView, id);
      if (topTitleSmall == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast needs a RelativeLayout root.
      return new FragmentWhatsNextBinding((RelativeLayout) rootView, buttonDismiss, listOrders,
          subTitleBig, topTitleSmall);
    }
    // If top_title_small is the missing view, the three earlier lookups have passed and id holds
    // R.id.top_title_small, which becomes the name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
