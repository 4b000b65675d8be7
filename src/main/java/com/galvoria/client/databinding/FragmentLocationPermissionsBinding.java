/*
 * Looks up the location permissions layout's button, text, image and title children and holds them
 * as typed final fields. The inflate overloads create the layout and delegate to bind. bind checks
 * the five children in a fixed order and either returns a complete binding or throws for the first
 * one missing, so a returned binding never has an unset field.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

/**
 * Views for the location permissions fragment
 */
public final class FragmentLocationPermissionsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton allowButton;

  @NonNull
  public final MaterialTextView content;

  @NonNull
  public final MaterialButton dismissButton;

  @NonNull
  public final ImageView image;

  /**
   * bind assigns whatever view carries R.id.title to this type, so the layout must declare the
   * TranslatableTextView class for that id, or binding throws ClassCastException.
   */
  @NonNull
  public final TranslatableTextView title;

  public FragmentLocationPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton allowButton, @NonNull MaterialTextView content,
      @NonNull MaterialButton dismissButton, @NonNull ImageView image,
      @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.content = content;
    this.dismissButton = dismissButton;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so root layout params from the XML are dropped; use the three-argument
    // form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView keeps one path into bind for both cases;
    // attachToParent true with a null parent cannot reach bind.
    View root = inflater.inflate(R.layout.fragment_location_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationPermissionsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing. If allow_button
      // and content exist but dismiss_button and image do not, the loop breaks at dismiss_button
      // and only that name appears.
      id = R.id.allow_button;
      MaterialButton allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.content;
      MaterialTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.dismiss_button;
      MaterialButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's top element must stay that type for
      // this binding to build.
      return new FragmentLocationPermissionsBinding((ConstraintLayout) rootView, allowButton,
          content, dismissButton, image, title);
    }
    // getResourceName gives the full package:type/entry name of the id saved before the break,
    // which pins down the layout entry to fix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
