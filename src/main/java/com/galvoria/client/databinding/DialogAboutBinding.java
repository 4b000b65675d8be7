/*
 * Binds the about dialog layout: six translatable text views with IDs env, merchant,
 * privacy_policy, terms_of_service, user and version, under a LinearLayout root. An inflate
 * overload builds the tree and passes the root to bind. bind looks up the six views in that order
 * and either returns a final instance or throws a NullPointerException naming the first one
 * missing.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class DialogAboutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView env;

  @NonNull
  public final TranslatableTextView merchant;

  @NonNull
  public final TranslatableTextView privacyPolicy;

  @NonNull
  public final TranslatableTextView termsOfService;

  @NonNull
  public final TranslatableTextView user;

  @NonNull
  public final TranslatableTextView version;

  /**
   * Parameters follow the field order. Since all six views share one type, swapping two arguments
   * compiles without error, so callers must match positions.
   */
  public DialogAboutBinding(@NonNull LinearLayout rootView, @NonNull TranslatableTextView env,
      @NonNull TranslatableTextView merchant, @NonNull TranslatableTextView privacyPolicy,
      @NonNull TranslatableTextView termsOfService, @NonNull TranslatableTextView user,
      @NonNull TranslatableTextView version) {
    this.rootView = rootView;
    this.env = env;
    this.merchant = merchant;
    this.privacyPolicy = privacyPolicy;
    this.termsOfService = termsOfService;
    this.user = user;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching; the caller adds the root wherever
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so addView below is the single attach point; it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAboutBinding bind(@NonNull View rootView) {
    // Tracks the ID under lookup. If user is missing but env through terms_of_service exist, id is
    // R.id.user when the block is left.
    int id;
    missingId: {
      id = R.id.env;
      TranslatableTextView env = ViewBindings.findChildViewById(rootView, id);
      if (env == null) {
        break missingId;
      }

      id = R.id.merchant;
      TranslatableTextView merchant = ViewBindings.findChildViewById(rootView, id);
      if (merchant == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TranslatableTextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.terms_of_service;
      TranslatableTextView termsOfService = ViewBindings.findChildViewById(rootView, id);
      if (termsOfService == null) {
        break missingId;
      }

      id = R.id.user;
      TranslatableTextView user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      id = R.id.version;
      TranslatableTextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; a tree with every ID but another root type fails
      // here.
      return new DialogAboutBinding((LinearLayout) rootView, env, merchant, privacyPolicy,
          termsOfService, user, version);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
