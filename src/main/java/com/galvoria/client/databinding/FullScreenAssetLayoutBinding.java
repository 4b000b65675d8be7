/*
 * Binds the full-screen asset layout: an image plus author and description text views under a
 * RelativeLayout root. Both inflate overloads go through bind. bind resolves the three children in
 * order and either returns an instance with all of them set or throws a NullPointerException
 * naming the first id it did not find.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FullScreenAssetLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Image view only; nothing in this binding loads a picture into it.
   */
  @NonNull
  public final ImageView assetImage;

  @NonNull
  public final TranslatableTextView fullScreenAssetAuthor;

  @NonNull
  public final TranslatableTextView fullScreenAssetDescription;

  public FullScreenAssetLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView assetImage, @NonNull TranslatableTextView fullScreenAssetAuthor,
      @NonNull TranslatableTextView fullScreenAssetDescription) {
    this.rootView = rootView;
    this.assetImage = assetImage;
    this.fullScreenAssetAuthor = fullScreenAssetAuthor;
    this.fullScreenAssetDescription = fullScreenAssetDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullScreenAssetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullScreenAssetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so attachment happens once, through addView, and only when
    // attachToParent is true. A null parent combined with true would fail at addView.
    View root = inflater.inflate(R.layout.full_screen_asset_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullScreenAssetLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is checked first, so if it and both text views are missing, the error names
      // asset_image.
      id = R.id.asset_image;
      ImageView assetImage = ViewBindings.findChildViewById(rootView, id);
      if (assetImage == null) {
        break missingId;
      }

      id = R.id.full_screen_asset_author;
      TranslatableTextView fullScreenAssetAuthor = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenAssetAuthor == null) {
        break missingId;
      }

      id = R.id.full_screen_asset_description;
      TranslatableTextView fullScreenAssetDescription = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenAssetDescription == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed; the three children are already
      // known to be non-null at this point.
      return new FullScreenAssetLayoutBinding((RelativeLayout) rootView, assetImage,
          fullScreenAssetAuthor, fullScreenAssetDescription);
    }
    // id still holds the id of the failed lookup, and it is turned into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
