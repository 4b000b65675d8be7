/*
 * Binds the card_signature layout to ten final fields. The layout is a MaterialCardView root with
 * an ImageView, a FrameLayout, a LinearLayout, two RelativeLayouts and three text views. inflate
 * creates the tree and bind fills the fields, mostly from id lookups under the root. cardSignature
 * is the root itself, so cardSignature and rootView refer to the same card. bind either returns a
 * binding with every field set or throws a NullPointerException naming the first missing id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class CardSignatureBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final ImageView actionCardExpandingHeaderIndicator;

  /**
   * This is the same object as rootView: bind casts the root instead of looking up an id for it.
   */
  @NonNull
  public final MaterialCardView cardSignature;

  @NonNull
  public final FrameLayout flDrawingView;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final RelativeLayout rlCardViewChild;

  @NonNull
  public final RelativeLayout rlTopView;

  @NonNull
  public final FontAwesomeTextView tvCardIcon;

  @NonNull
  public final TranslatableTextView tvCardTitle;

  @NonNull
  public final FontAwesomeTextView tvDone;

  /**
   * The constructor takes the root and cardSignature as separate parameters, although bind passes
   * the same view for both.
   */
  public CardSignatureBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView actionCardExpandingHeaderIndicator,
      @NonNull MaterialCardView cardSignature, @NonNull FrameLayout flDrawingView,
      @NonNull LinearLayout llBottomView, @NonNull RelativeLayout rlCardViewChild,
      @NonNull RelativeLayout rlTopView, @NonNull FontAwesomeTextView tvCardIcon,
      @NonNull TranslatableTextView tvCardTitle, @NonNull FontAwesomeTextView tvDone) {
    this.rootView = rootView;
    this.actionCardExpandingHeaderIndicator = actionCardExpandingHeaderIndicator;
    this.cardSignature = cardSignature;
    this.flDrawingView = flDrawingView;
    this.llBottomView = llBottomView;
    this.rlCardViewChild = rlCardViewChild;
    this.rlTopView = rlTopView;
    this.tvCardIcon = tvCardIcon;
    this.tvCardTitle = tvCardTitle;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so parent only shapes the layout parameters. It is added to
    // parent only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.card_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardSignatureBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Lookups run in field order and record id first, so a break leaves id at the first missing
    // child. For example, if llBottomView is absent, id is R.id.llBottomView and the remaining
    // five lookups are skipped.
    missingId: {
      id = R.id.action_card_expanding_header_indicator;
      ImageView actionCardExpandingHeaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (actionCardExpandingHeaderIndicator == null) {
        break missingId;
      }

      // There is no lookup and no id update here, because the root serves as this field. A wrong
      // root type throws ClassCastException at this point, before the remaining lookups, and never
      // reaches the missing-id message.
      MaterialCardView cardSignature = (MaterialCardView) rootView;

      id = R.id.fl_drawingView;
      FrameLayout flDrawingView = ViewBindings.findChildViewById(rootView, id);
      if (flDrawingView == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.rlCardViewChild;
      RelativeLayout rlCardViewChild = ViewBindings.findChildViewById(rootView, id);
      if (rlCardViewChild == null) {
        break missingId;
      }

      id = R.id.rlTopView;
      RelativeLayout rlTopView = ViewBindings.findChildViewById(rootView, id);
      if (rlTopView == null) {
        break missingId;
      }

      id = R.id.tvCardIcon;
      FontAwesomeTextView tvCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvCardIcon == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TranslatableTextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tvDone;
      FontAwesomeTextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      // rootView is cast again for the root field, which gives the same object already held in
      // cardSignature.
      return new CardSignatureBinding((MaterialCardView) rootView, actionCardExpandingHeaderIndicator,
          cardSignature, flDrawingView, llBottomView, rlCardViewChild, rlTopView, tvCardIcon,
          tvCardTitle, tvDone);
    }
    // Only a break reaches this point. id holds the failing lookup's id, which is turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
