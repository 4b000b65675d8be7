/*
 * Gives typed, non-null access to the nine child views of the deposit layout beneath its
 * LinearLayout root. inflate builds fragment_deposit and hands the result to bind, and bind can
 * also be called on a view inflated elsewhere. bind looks up the nine IDs one after another and
 * constructs the binding only when every lookup succeeds, so an instance obtained that way has all
 * its fields set. A missing child stops the lookups and raises a NullPointerException naming that
 * ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

@SuppressWarnings("unused")
public final class FragmentDepositBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView depositAmount;

  @NonNull
  public final TranslatableTextView depositedAt;

  @NonNull
  public final LinearLayout depositedAtFrame;

  @NonNull
  public final TranslatableTextView depositedLabel;

  @NonNull
  public final TranslatableTextView externalId;

  @NonNull
  public final FontAwesomeTextView slipButton;

  @NonNull
  public final ImageView slipImageView;

  @NonNull
  public final TranslatableTextView slipUnderlineText;

  @NonNull
  public final Button submitDeposit;

  public FragmentDepositBinding(@NonNull LinearLayout rootView,
      @NonNull TranslatableTextView depositAmount, @NonNull TranslatableTextView depositedAt,
      @NonNull LinearLayout depositedAtFrame, @NonNull TranslatableTextView depositedLabel,
      @NonNull TranslatableTextView externalId, @NonNull FontAwesomeTextView slipButton,
      @NonNull ImageView slipImageView, @NonNull TranslatableTextView slipUnderlineText,
      @NonNull Button submitDeposit) {
    // The constructor only stores references and checks nothing itself, so the non-null guarantee
    // holds only for instances built through bind.
    this.rootView = rootView;
    this.depositAmount = depositAmount;
    this.depositedAt = depositedAt;
    this.depositedAtFrame = depositedAtFrame;
    this.depositedLabel = depositedLabel;
    this.externalId = externalId;
    this.slipButton = slipButton;
    this.slipImageView = slipImageView;
    this.slipUnderlineText = slipUnderlineText;
    this.submitDeposit = submitDeposit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDepositBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no container, so the root gets no parent layout
    // parameters and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDepositBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent only shapes layout parameters, and attaching
    // is decided by the flag below.
    View root = inflater.inflate(R.layout.fragment_deposit, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is invoked on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDepositBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the nine lookups, so when the block breaks it identifies
    // exactly the view that was not found.
    missingId: {
      id = R.id.deposit_amount;
      // findChildViewById returns the declared type. If the view with this ID belongs to an
      // unrelated class, the assignment throws ClassCastException instead of reaching the error
      // path.
      TranslatableTextView depositAmount = ViewBindings.findChildViewById(rootView, id);
      if (depositAmount == null) {
        break missingId;
      }

      id = R.id.deposited_at;
      TranslatableTextView depositedAt = ViewBindings.findChildViewById(rootView, id);
      if (depositedAt == null) {
        break missingId;
      }

      id = R.id.deposited_at_frame;
      LinearLayout depositedAtFrame = ViewBindings.findChildViewById(rootView, id);
      if (depositedAtFrame == null) {
        break missingId;
      }

      id = R.id.deposited_label;
      TranslatableTextView depositedLabel = ViewBindings.findChildViewById(rootView, id);
      if (depositedLabel == null) {
        break missingId;
      }

      id = R.id.external_id;
      TranslatableTextView externalId = ViewBindings.findChildViewById(rootView, id);
      if (externalId == null) {
        break missingId;
      }

      id = R.id.slip_button;
      FontAwesomeTextView slipButton = ViewBindings.findChildViewById(rootView, id);
      if (slipButton == null) {
        break missingId;
      }

      id = R.id.slip_image_view;
      ImageView slipImageView = ViewBindings.findChildViewById(rootView, id);
      if (slipImageView == null) {
        break missingId;
      }

      id = R.id.slip_underline_text;
      TranslatableTextView slipUnderlineText = ViewBindings.findChildViewById(rootView, id);
      if (slipUnderlineText == null) {
        break missingId;
      }

      id = R.id.submit_deposit;
      Button submitDeposit = ViewBindings.findChildViewById(rootView, id);
      if (submitDeposit == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's root element must be a LinearLayout or
      // this line throws.
      return new FragmentDepositBinding((LinearLayout) rootView, depositAmount, depositedAt,
          depositedAtFrame, depositedLabel, externalId, slipButton, slipImageView,
          slipUnderlineText, submitDeposit);
    }
    // Lookups stop at the first gap. If both slip_button and submit_deposit were absent, the block
    // breaks at slip_button, and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
