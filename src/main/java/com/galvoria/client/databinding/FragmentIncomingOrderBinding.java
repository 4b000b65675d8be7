/*
 * Binds the incoming-order screen: three MaterialButtons, a MaterialCardView, a
 * FontAwesomeTextView, a RecyclerView, two TranslatableTextViews and a ConstraintLayout Barrier
 * under a ConstraintLayout root. inflate creates the layout without attaching it, adds it to the
 * parent on request and delegates to bind. bind resolves all nine children in one fixed sequence
 * and constructs the binding only when every lookup succeeds. Otherwise it throws
 * NullPointerException naming the first absent id. The fields are final and set once in the
 * constructor, so a binding never changes which views it refers to.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentIncomingOrderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton incomingOrderBtnLeftAction;

  @NonNull
  public final MaterialButton incomingOrderBtnMainAction;

  @NonNull
  public final MaterialButton incomingOrderBtnRightAction;

  @NonNull
  public final MaterialCardView incomingOrderButtonContainer;

  @NonNull
  public final FontAwesomeTextView incomingOrderCallOffice;

  @NonNull
  public final RecyclerView incomingOrderRecycler;

  @NonNull
  public final TranslatableTextView incomingOrderSubtitle;

  @NonNull
  public final TranslatableTextView incomingOrderTitle;

  /**
   * A Barrier is a layout helper, yet it is still a View in the hierarchy, and bind requires it
   * like any other child.
   */
  @NonNull
  public final Barrier incomingOrderTitleBarrier;

  public FragmentIncomingOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton incomingOrderBtnLeftAction,
      @NonNull MaterialButton incomingOrderBtnMainAction,
      @NonNull MaterialButton incomingOrderBtnRightAction,
      @NonNull MaterialCardView incomingOrderButtonContainer,
      @NonNull FontAwesomeTextView incomingOrderCallOffice,
      @NonNull RecyclerView incomingOrderRecycler,
      @NonNull TranslatableTextView incomingOrderSubtitle,
      @NonNull TranslatableTextView incomingOrderTitle,
      @NonNull Barrier incomingOrderTitleBarrier) {
    this.rootView = rootView;
    this.incomingOrderBtnLeftAction = incomingOrderBtnLeftAction;
    this.incomingOrderBtnMainAction = incomingOrderBtnMainAction;
    this.incomingOrderBtnRightAction = incomingOrderBtnRightAction;
    this.incomingOrderButtonContainer = incomingOrderButtonContainer;
    this.incomingOrderCallOffice = incomingOrderCallOffice;
    this.incomingOrderRecycler = incomingOrderRecycler;
    this.incomingOrderSubtitle = incomingOrderSubtitle;
    this.incomingOrderTitle = incomingOrderTitle;
    this.incomingOrderTitleBarrier = incomingOrderTitleBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIncomingOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIncomingOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses false for attaching. Attaching is done by addView, so true with a null
    // parent fails there with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_incoming_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIncomingOrderBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, and a break leaves it on the failing id. For example,
    // if the left and main buttons are found but incoming_order_btn_right_action is not, the third
    // check breaks with id equal to R.id.incoming_order_btn_right_action, and the remaining six
    // lookups never run.
    int id;
    missingId: {
      id = R.id.incoming_order_btn_left_action;
      MaterialButton incomingOrderBtnLeftAction = ViewBindings.findChildViewById(rootView, id);
      if (incomingOrderBtnLeftAction == null) {
        break missingId;
      }

      id = R.id.incoming_order_btn_main_action;
      MaterialButton incomingOrderBtnMainAction = ViewBindings.findChildViewById(rootView, id);
      if (incomingOrderBtnMainAction == null) {
        break missingId;
      }

      id = R.id.incoming_order_btn_right_action;
      MaterialButton incomingOrderBtnRightAction = ViewBindings.findChildViewById(rootView, id);
      if (incomingOrderBtnRightAction == null) {
        break missingId;
      }

      id = R.id.incoming_order_button_container;
      MaterialCardView incomingOrderButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomingOrderButtonContainer == null) {
        break missingId;
      }

      id = R.id.incoming_order_call_office;
      FontAwesomeTextView incomingOrderCallOffice = ViewBindings.findChildViewById(rootView, id);
      if (incomingOrderCallOffice == null) {
        break missingId;
      }

      id = R.id.incoming_order_recycler;
      RecyclerView incomingOrderRecycler = ViewBindings.findChildViewById(rootView, id);
      if (incomingOrderRecycler == null) {
        break missingId;
      }

      id = R.id.incoming_order_subtitle;
      TranslatableTextView incomingOrderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (incomingOrderSubtitle == null) {
        break missingId;
      }

      id = R.id.incoming_order_title;
      TranslatableTextView incomingOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (incomingOrderTitle == null) {
        break missingId;
      }

      // The barrier is checked last, so a missing barrier is only reported when all eight
      // preceding views exist.
      id = R.id.incoming_order_title_barrier;
      Barrier incomingOrderTitleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (incomingOrderTitleBarrier == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several parameters share a
      // type (three MaterialButtons, two TranslatableTextViews), so a swap would still compile but
      // bind the wrong views.
      return new FragmentIncomingOrderBinding((ConstraintLayout) rootView,
          incomingOrderBtnLeftAction, incomingOrderBtnMainAction, incomingOrderBtnRightAction,
          incomingOrderButtonContainer, incomingOrderCallOffice, incomingOrderRecycler,
          incomingOrderSubtitle, incomingOrderTitle, incomingOrderTitleBarrier);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
