/*
 * Binds the tip collection screen: a submit button, an included action bar, an other-amount row
 * with currency, percentage and value fields, a recycler list, and a signature area with its
 * title. Either inflate overload creates the tree and hands its root to bind, which resolves each
 * child by ID in turn. The action bar is wrapped in its own binding rather than kept as a plain
 * view. The instance is built only when every lookup succeeds; otherwise a NullPointerException
 * names the first missing ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgButton;
import com.galvoria.client.ui.actions.views.SignatureView;
import com.galvoria.client.util.ui.custom_views.AppFontEditText;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class CollectTipLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BringgButton btnSubmit;

  /**
   * A nested binding for the included action bar rather than a View; its own children are reached
   * through it.
   */
  @NonNull
  public final LayoutActionBarBinding collectTipActionBar;

  @NonNull
  public final TranslatableTextView collectTipOtherAmountCurrency;

  @NonNull
  public final TranslatableTextView collectTipOtherAmountPercentage;

  @NonNull
  public final AppFontEditText collectTipOtherAmountValue;

  @NonNull
  public final LinearLayout collectTipOtherLayout;

  /**
   * The binding holds only the list view; no adapter is attached here.
   */
  @NonNull
  public final RecyclerView collectTipRecyclerView;

  @NonNull
  public final SignatureView collectTipSignature;

  @NonNull
  public final LinearLayout collectTipSignatureLayout;

  @NonNull
  public final TranslatableTextView collectTipSignatureTitle;

  /**
   * Stores references only and makes no checks, so callers using the constructor directly must
   * pass matching views.
   */
  public CollectTipLayoutBinding(@NonNull LinearLayout rootView, @NonNull BringgButton btnSubmit,
      @NonNull LayoutActionBarBinding collectTipActionBar,
      @NonNull TranslatableTextView collectTipOtherAmountCurrency,
      @NonNull TranslatableTextView collectTipOtherAmountPercentage,
      @NonNull AppFontEditText collectTipOtherAmountValue,
      @NonNull LinearLayout collectTipOtherLayout, @NonNull RecyclerView collectTipRecyclerView,
      @NonNull SignatureView collectTipSignature,
      @NonNull LinearLayout collectTipSignatureLayout,
      @NonNull TranslatableTextView collectTipSignatureTitle) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.collectTipActionBar = collectTipActionBar;
    this.collectTipOtherAmountCurrency = collectTipOtherAmountCurrency;
    this.collectTipOtherAmountPercentage = collectTipOtherAmountPercentage;
    this.collectTipOtherAmountValue = collectTipOtherAmountValue;
    this.collectTipOtherLayout = collectTipOtherLayout;
    this.collectTipRecyclerView = collectTipRecyclerView;
    this.collectTipSignature = collectTipSignature;
    this.collectTipSignatureLayout = collectTipSignatureLayout;
    this.collectTipSignatureTitle = collectTipSignatureTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the explicit addView below, so the parent only affects layout
    // parameters during inflation.
    View root = inflater.inflate(R.layout.collect_tip_layout, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectTipLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_submit;
      BringgButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.collect_tip_action_bar;
      // Found as a plain View because it is then passed whole to the nested binding's bind method.
      View collectTipActionBar = ViewBindings.findChildViewById(rootView, id);
      if (collectTipActionBar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, and any exception it throws leaves this method at once.
      // If a later view is missing, the nested binding just made is dropped with the rest.
      LayoutActionBarBinding binding_collectTipActionBar = LayoutActionBarBinding.bind(collectTipActionBar);

      id = R.id.collect_tip_other_amount_currency;
      TranslatableTextView collectTipOtherAmountCurrency = ViewBindings.findChildViewById(rootView, id);
      if (collectTipOtherAmountCurrency == null) {
        break missingId;
      }

      id = R.id.collect_tip_other_amount_percentage;
      TranslatableTextView collectTipOtherAmountPercentage = ViewBindings.findChildViewById(rootView, id);
      if (collectTipOtherAmountPercentage == null) {
        break missingId;
      }

      id = R.id.collect_tip_other_amount_value;
      // Typed as the app's edit text subclass; a view with this ID of a different class fails the
      // assignment with a ClassCastException.
      AppFontEditText collectTipOtherAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (collectTipOtherAmountValue == null) {
        break missingId;
      }

      id = R.id.collect_tip_other_layout;
      LinearLayout collectTipOtherLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectTipOtherLayout == null) {
        break missingId;
      }

      id = R.id.collect_tip_recycler_view;
      RecyclerView collectTipRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (collectTipRecyclerView == null) {
        break missingId;
      }

      id = R.id.collect_tip_signature;
      SignatureView collectTipSignature = ViewBindings.findChildViewById(rootView, id);
      if (collectTipSignature == null) {
        break missingId;
      }

      id = R.id.collect_tip_signature_layout;
      LinearLayout collectTipSignatureLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectTipSignatureLayout == null) {
        break missingId;
      }

      id = R.id.collect_tip_signature_title;
      TranslatableTextView collectTipSignatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (collectTipSignatureTitle == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw action bar view, matching the field's type.
      return new CollectTipLayoutBinding((LinearLayout) rootView, btnSubmit,
          binding_collectTipActionBar, collectTipOtherAmountCurrency,
          collectTipOtherAmountPercentage, collectTipOtherAmountValue, collectTipOtherLayout,
          collectTipRecyclerView, collectTipSignature, collectTipSignatureLayout,
          collectTipSignatureTitle);
    }
    // Example: a tree lacking only collect_tip_signature_title reaches here with id set to it,
    // after all nine earlier checks passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
