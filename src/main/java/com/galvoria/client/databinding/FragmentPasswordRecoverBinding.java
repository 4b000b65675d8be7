/*
 * Gives typed access to the views of the fragment_password_recover layout: an email field, a
 * sign-in button, a recover-password text and several text views named as login-mode buttons.
 * inflate builds the tree from that layout and passes its root to bind. bind looks up each child
 * in a fixed order and either returns a binding with every field set or throws naming the first
 * missing id. The fields are final, so a binding keeps pointing at the views it was bound to.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.AppFontEditText;
import com.galvoria.client.util.ui.custom_views.CustomButton;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentPasswordRecoverBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Like the other btn fields apart from btnLoginSignIn, this is a TranslatableTextView, so only
   * text-view methods apply without a cast.
   */
  @NonNull
  public final TranslatableTextView btnBackToLogin;

  @NonNull
  public final CustomButton btnLoginSignIn;

  @NonNull
  public final TranslatableTextView btnQrCodeLogin;

  @NonNull
  public final TranslatableTextView btnSmartLogin;

  @NonNull
  public final TranslatableTextView btnSwitchLoginMode;

  @NonNull
  public final AppFontEditText etLoginEmail;

  @NonNull
  public final LinearLayout llSmartLogin;

  /**
   * Typed as plain View, so only View members such as visibility are reachable through it.
   */
  @NonNull
  public final View secondBorder;

  @NonNull
  public final TextView tvRecoverPassword;

  /**
   * bind null-checks every view before calling this. A direct caller must pass non-null views
   * itself, since the annotations do not enforce it.
   */
  public FragmentPasswordRecoverBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView btnBackToLogin, @NonNull CustomButton btnLoginSignIn,
      @NonNull TranslatableTextView btnQrCodeLogin, @NonNull TranslatableTextView btnSmartLogin,
      @NonNull TranslatableTextView btnSwitchLoginMode, @NonNull AppFontEditText etLoginEmail,
      @NonNull LinearLayout llSmartLogin, @NonNull View secondBorder,
      @NonNull TextView tvRecoverPassword) {
    this.rootView = rootView;
    this.btnBackToLogin = btnBackToLogin;
    this.btnLoginSignIn = btnLoginSignIn;
    this.btnQrCodeLogin = btnQrCodeLogin;
    this.btnSmartLogin = btnSmartLogin;
    this.btnSwitchLoginMode = btnSwitchLoginMode;
    this.etLoginEmail = etLoginEmail;
    this.llSmartLogin = llSmartLogin;
    this.secondBorder = secondBorder;
    this.tvRecoverPassword = tvRecoverPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasswordRecoverBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not resolved against a container and the
    // root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPasswordRecoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching gives the root layout params for that parent and
    // keeps inflate returning the root itself. attachToParent true requires a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_password_recover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasswordRecoverBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A failed lookup jumps past the return to the throw, with id still holding the id that
    // failed; success returns from inside the block.
    missingId: {
      id = R.id.btn_back_to_login;
      TranslatableTextView btnBackToLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToLogin == null) {
        break missingId;
      }

      id = R.id.btn_login_sign_in;
      CustomButton btnLoginSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginSignIn == null) {
        break missingId;
      }

      // Lookups stop at the first failure. If btn_back_to_login and btn_login_sign_in exist but
      // btn_qr_code_login does not, btn_qr_code_login is reported and later ids are never checked.
      id = R.id.btn_qr_code_login;
      TranslatableTextView btnQrCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnQrCodeLogin == null) {
        break missingId;
      }

      id = R.id.btn_smart_login;
      TranslatableTextView btnSmartLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnSmartLogin == null) {
        break missingId;
      }

      id = R.id.btn_switch_login_mode;
      TranslatableTextView btnSwitchLoginMode = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchLoginMode == null) {
        break missingId;
      }

      id = R.id.et_login_email;
      AppFontEditText etLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (etLoginEmail == null) {
        break missingId;
      }

      id = R.id.ll_smart_login;
      LinearLayout llSmartLogin = ViewBindings.findChildViewById(rootView, id);
      if (llSmartLogin == null) {
        break missingId;
      }

      id = R.id.second_border;
      View secondBorder = ViewBindings.findChildViewById(rootView, id);
      if (secondBorder == null) {
        break missingId;
      }

      id = R.id.tv_recover_password;
      TextView tvRecoverPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvRecoverPassword == null) {
        break missingId;
      }

      // Requires the layout's root to be a RelativeLayout; any other root throws
      // ClassCastException instead of the missing-view message.
      return new FragmentPasswordRecoverBinding((RelativeLayout) rootView, btnBackToLogin,
          btnLoginSignIn, btnQrCodeLogin, btnSmartLogin, btnSwitchLoginMode, etLoginEmail,
          llSmartLogin, secondBorder, tvRecoverPassword);
    }
    // getResourceName gives the full package:type/entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
