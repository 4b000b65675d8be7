/*
 * Binds the navigation preference item layout: a LinearLayout root with an ImageView and a
 * TranslatableTextView found by ID. inflate builds the tree and hands it to bind. bind either
 * returns a binding with both children or throws naming the first missing ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LayoutNavigationPreferenceItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout navigationPreferenceItemRoot;

  @NonNull
  public final ImageView navigationAppIcon;

  @NonNull
  public final TranslatableTextView navigationAppLabel;

  /**
   * Assigns the three references with no checks; bind is the path that verifies each one exists.
   */
  public LayoutNavigationPreferenceItemBinding(
      @NonNull LinearLayout navigationPreferenceItemRoot, @NonNull ImageView navigationAppIcon,
      @NonNull TranslatableTextView navigationAppLabel) {
    this.navigationPreferenceItemRoot = navigationPreferenceItemRoot;
    this.navigationAppIcon = navigationAppIcon;
    this.navigationAppLabel = navigationAppLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return navigationPreferenceItemRoot;
  }

  @NonNull
  public static LayoutNavigationPreferenceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNavigationPreferenceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout parameters from it; a
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_navigation_preference_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNavigationPreferenceItemBinding bind(@NonNull View rootView) {
    int id;
    // Each missing child breaks out of this labeled block with id holding the ID just tried. If
    // navigation_app_icon is missing, the label is never looked up and the message names the icon.
    missingId: {
      id = R.id.navigation_app_icon;
      ImageView navigationAppIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (navigationAppIcon == null) {
        break missingId;
      }

      id = R.id.navigation_app_label;
      TranslatableTextView navigationAppLabel =
          (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
      if (navigationAppLabel == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a top-level element other than LinearLayout
      // throws ClassCastException after both lookups succeed.
      return new LayoutNavigationPreferenceItemBinding((LinearLayout) rootView,
          navigationAppIcon, navigationAppLabel);
    }
    // Turns the remaining integer ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
