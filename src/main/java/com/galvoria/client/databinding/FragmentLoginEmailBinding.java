/*
 * Binds the email login layout to typed final fields: two text inputs, a sign-in button, several
 * text views used as buttons, a smart-login checkbox and its container, a divider and a heading.
 * Callers inflate through either overload, which creates the layout and passes its root to bind.
 * bind looks up all twelve children in a fixed order and stops at the first one missing, throwing
 * a NullPointerException that names it. A returned binding therefore has every field set, and
 * since the fields are final the set of views stays fixed for the life of the binding.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.AppFontEditText;
import com.galvoria.client.util.ui.custom_views.CustomButton;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentLoginEmailBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Declared as TranslatableTextView although used as a button, so click handling must go through
   * the View API rather than button-specific methods.
   */
  @NonNull
  public final TranslatableTextView btnForgotPassword;

  @NonNull
  public final CustomButton btnLoginSignIn;

  @NonNull
  public final TranslatableTextView btnQrCodeLogin;

  @NonNull
  public final TranslatableTextView btnSmartLogin;

  @NonNull
  public final TranslatableTextView btnSwitchLoginMode;

  @NonNull
  public final TranslatableTextView btnTroubleshootLogin;

  /**
   * The smart-login checkbox; its state is not read or stored here, so callers query it directly
   * through this field.
   */
  @NonNull
  public final AppCompatCheckBox cbEnableSmartLogin;

  /**
   * Both login inputs are AppFontEditText; read their text through the view, as the binding caches
   * no values.
   */
  @NonNull
  public final AppFontEditText etLoginEmail;

  @NonNull
  public final AppFontEditText etLoginPassword;

  @NonNull
  public final LinearLayout llSmartLogin;

  /**
   * Typed as plain View, so any view class carrying second_border satisfies the lookup and no cast
   * to a narrower type happens.
   */
  @NonNull
  public final View secondBorder;

  @NonNull
  public final TranslatableTextView tvLogInWithEmail;

  public FragmentLoginEmailBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView btnForgotPassword, @NonNull CustomButton btnLoginSignIn,
      @NonNull TranslatableTextView btnQrCodeLogin, @NonNull TranslatableTextView btnSmartLogin,
      @NonNull TranslatableTextView btnSwitchLoginMode,
      @NonNull TranslatableTextView btnTroubleshootLogin,
      @NonNull AppCompatCheckBox cbEnableSmartLogin, @NonNull AppFontEditText etLoginEmail,
      @NonNull AppFontEditText etLoginPassword, @NonNull LinearLayout llSmartLogin,
      @NonNull View secondBorder, @NonNull TranslatableTextView tvLogInWithEmail) {
    this.rootView = rootView;
    this.btnForgotPassword = btnForgotPassword;
    this.btnLoginSignIn = btnLoginSignIn;
    this.btnQrCodeLogin = btnQrCodeLogin;
    this.btnSmartLogin = btnSmartLogin;
    this.btnSwitchLoginMode = btnSwitchLoginMode;
    this.btnTroubleshootLogin = btnTroubleshootLogin;
    this.cbEnableSmartLogin = cbEnableSmartLogin;
    this.etLoginEmail = etLoginEmail;
    this.etLoginPassword = etLoginPassword;
    this.llSmartLogin = llSmartLogin;
    this.secondBorder = secondBorder;
    this.tvLogInWithEmail = tvLogInWithEmail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_* attributes produce no layout params; give the result a
    // parent before relying on them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params and never attaches; attaching happens
    // after inflation, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginEmailBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // Lookups run in a fixed order and id is overwritten before each one, so after a break it
      // names exactly the child that failed.
      id = R.id.btn_forgot_password;
      TranslatableTextView btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.btn_login_sign_in;
      CustomButton btnLoginSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginSignIn == null) {
        break missingId;
      }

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

      id = R.id.btn_troubleshoot_login;
      TranslatableTextView btnTroubleshootLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnTroubleshootLogin == null) {
        break missingId;
      }

      // The assignment casts the found view to AppCompatCheckBox, so a different widget under this
      // id throws ClassCastException rather than the missing-view error.
      id = R.id.cb_enable_smart_login;
      AppCompatCheckBox cbEnableSmartLogin = ViewBindings.findChildViewById(rootView, id);
      if (cbEnableSmartLogin == null) {
        break missingId;
      }

      id = R.id.et_login_email;
      AppFontEditText etLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (etLoginEmail == null) {
        break missingId;
      }

      id = R.id.et_login_password;
      AppFontEditText etLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPassword == null) {
        break missingId;
      }

      id = R.id.ll_smart_login;
      LinearLayout llSmartLogin = ViewBindings.findChildViewById(rootView, id);
      if (llSmartLogin == null) {
        break missingId;
      }

      // With twelve lookups, a layout missing several ids reports only the earliest in this
      // sequence. For example, if second_border and tv_log_in_with_email are both absent, only
      // second_border is named; restoring it then exposes the next one.
      id = R.id.second_border;
      View secondBorder = ViewBindings.findChildViewById(rootView, id);
      if (secondBorder == null) {
        break missingId;
      }

      id = R.id.tv_log_in_with_email;
      TranslatableTextView tvLogInWithEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvLogInWithEmail == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so changing the layout's top element requires changing
      // this binding's root type too.
      return new FragmentLoginEmailBinding((RelativeLayout) rootView, btnForgotPassword,
          btnLoginSignIn, btnQrCodeLogin, btnSmartLogin, btnSwitchLoginMode, btnTroubleshootLogin,
          cbEnableSmartLogin, etLoginEmail, etLoginPassword, llSmartLogin, secondBorder,
          tvLogInWithEmail);
    }
    // Runs only after a break. The resource name comes from the root's resources, so the id must
    // belong to the package this view was inflated from.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
