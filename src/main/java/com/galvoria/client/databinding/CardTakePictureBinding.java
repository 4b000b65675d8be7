/*
 * Binds the card_take_picture layout to fourteen final fields. The layout is a MaterialCardView
 * root holding two ImageViews, a FrameLayout, a LinearLayout, two RelativeLayouts and six text
 * views of three custom types. inflate builds the view tree and passes its root to bind. bind
 * looks up twelve children by id, in field order, and reuses the root itself as cardTakePicture.
 * If any child is missing, bind throws a NullPointerException naming that id, so it never returns
 * a partly filled binding.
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
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class CardTakePictureBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final ImageView actionCardExpandingHeaderIndicator;

  /**
   * This is the same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final MaterialCardView cardTakePicture;

  @NonNull
  public final FrameLayout flPhoto;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final RelativeLayout rlCardViewChild;

  @NonNull
  public final RelativeLayout rlTopView;

  @NonNull
  public final ImageView takePictureCardImageView;

  @NonNull
  public final TranslatableTextView tvAddFromCamera;

  /**
   * This is the only BringgTextView field, and bind's lookup assigns its result to that type. A
   * view with this id of another type fails with ClassCastException at that assignment.
   */
  @NonNull
  public final BringgTextView tvAddFromGallery;

  @NonNull
  public final FontAwesomeTextView tvCancel;

  @NonNull
  public final FontAwesomeTextView tvCardIcon;

  @NonNull
  public final TranslatableTextView tvCardTitle;

  @NonNull
  public final FontAwesomeTextView tvDone;

  /**
   * Stores all fourteen views without checks. Only bind verifies that they exist, and it passes
   * the root for both rootView and cardTakePicture.
   */
  public CardTakePictureBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView actionCardExpandingHeaderIndicator,
      @NonNull MaterialCardView cardTakePicture, @NonNull FrameLayout flPhoto,
      @NonNull LinearLayout llBottomView, @NonNull RelativeLayout rlCardViewChild,
      @NonNull RelativeLayout rlTopView, @NonNull ImageView takePictureCardImageView,
      @NonNull TranslatableTextView tvAddFromCamera, @NonNull BringgTextView tvAddFromGallery,
      @NonNull FontAwesomeTextView tvCancel, @NonNull FontAwesomeTextView tvCardIcon,
      @NonNull TranslatableTextView tvCardTitle, @NonNull FontAwesomeTextView tvDone) {
    this.rootView = rootView;
    this.actionCardExpandingHeaderIndicator = actionCardExpandingHeaderIndicator;
    this.cardTakePicture = cardTakePicture;
    this.flPhoto = flPhoto;
    this.llBottomView = llBottomView;
    this.rlCardViewChild = rlCardViewChild;
    this.rlTopView = rlTopView;
    this.takePictureCardImageView = takePictureCardImageView;
    this.tvAddFromCamera = tvAddFromCamera;
    this.tvAddFromGallery = tvAddFromGallery;
    this.tvCancel = tvCancel;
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
  public static CardTakePictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardTakePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so parent only supplies layout
    // parameters. The view is added to parent when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.card_take_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardTakePictureBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // id is set before every lookup, so a break leaves it at the first absent child. For example,
    // if tvCancel is missing, id is R.id.tvCancel, and tvCardIcon, tvCardTitle and tvDone are
    // never searched.
    missingId: {
      id = R.id.action_card_expanding_header_indicator;
      ImageView actionCardExpandingHeaderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (actionCardExpandingHeaderIndicator == null) {
        break missingId;
      }

      // The root is used directly for this field and id is left unchanged. A root that is not a
      // MaterialCardView throws ClassCastException here, before flPhoto is looked up.
      MaterialCardView cardTakePicture = (MaterialCardView) rootView;

      id = R.id.flPhoto;
      FrameLayout flPhoto = ViewBindings.findChildViewById(rootView, id);
      if (flPhoto == null) {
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

      id = R.id.take_picture_card_image_view;
      ImageView takePictureCardImageView = ViewBindings.findChildViewById(rootView, id);
      if (takePictureCardImageView == null) {
        break missingId;
      }

      id = R.id.tvAddFromCamera;
      TranslatableTextView tvAddFromCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFromCamera == null) {
        break missingId;
      }

      id = R.id.tvAddFromGallery;
      BringgTextView tvAddFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFromGallery == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      FontAwesomeTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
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

      // Reached only when all twelve lookups succeed. The root is cast again for rootView and is
      // the same object as cardTakePicture.
      return new CardTakePictureBinding((MaterialCardView) rootView,
          actionCardExpandingHeaderIndicator, cardTakePicture, flPhoto, llBottomView,
          rlCardViewChild, rlTopView, takePictureCardImageView, tvAddFromCamera, tvAddFromGallery,
          tvCancel, tvCardIcon, tvCardTitle, tvDone);
    }
    // Only a break reaches this point. The failing id is resolved to its resource name so the
    // NullPointerException message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
