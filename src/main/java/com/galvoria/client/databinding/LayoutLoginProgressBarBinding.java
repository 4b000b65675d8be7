/*
 * Binds the login progress bar layout: a LinearLayout root, which is also exposed as loginStatus,
 * and a TranslatableTextView found by ID. inflate builds the tree and calls bind. bind returns a
 * binding or throws naming the missing ID.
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

public final class LayoutLoginProgressBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout loginProgressBarRoot;

  @NonNull
  public final LinearLayout loginStatus;

  @NonNull
  public final TranslatableTextView loginStatusMessage;

  /**
   * loginProgressBarRoot and loginStatus receive the same view when built through bind.
   */
  public LayoutLoginProgressBarBinding(@NonNull LinearLayout loginProgressBarRoot,
      @NonNull LinearLayout loginStatus, @NonNull TranslatableTextView loginStatusMessage) {
    this.loginProgressBarRoot = loginProgressBarRoot;
    this.loginStatus = loginStatus;
    this.loginStatusMessage = loginStatusMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return loginProgressBarRoot;
  }

  @NonNull
  public static LayoutLoginProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout parameters; attachToParent true adds the root
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_login_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginProgressBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // loginStatus is the root cast directly, so it needs no lookup and cannot be reported as
      // missing. A root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout loginStatus = (LinearLayout) rootView;

      // This is the only lookup, so whenever the block is left through break, id equals
      // login_status_message.
      id = R.id.login_status_message;
      TranslatableTextView loginStatusMessage =
          (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
      if (loginStatusMessage == null) {
        break missingId;
      }

      return new LayoutLoginProgressBarBinding((LinearLayout) rootView, loginStatus,
          loginStatusMessage);
    }
    // Converts the integer ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
