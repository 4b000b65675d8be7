/*
 * Gives typed access to the views of the fragment_login_verification layout, so callers use final
 * fields instead of repeated id lookups. Both inflate overloads build the tree from that layout
 * and pass its root to bind. bind looks up each required child by id and either returns a filled
 * binding or throws with the name of the first id it could not find. Every field is set once in
 * the constructor, so a binding always refers to the views of the tree it was bound to.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.AppFontEditText;
import com.galvoria.client.util.ui.custom_views.CustomButton;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentLoginVerificationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CustomButton btnLogIn;

  @NonNull
  public final TranslatableTextView btnQrCodeLogin;

  @NonNull
  public final TranslatableTextView btnSmartLogin;

  @NonNull
  public final TranslatableTextView btnSwitchLoginMode;

  @NonNull
  public final TranslatableTextView btnTroubleshootLogin;

  @NonNull
  public final AppFontEditText etLoginVerificationCode;

  @NonNull
  public final LinearLayout llSmartLogin;

  @NonNull
  public final View secondBorder;

  @NonNull
  public final TranslatableTextView tvChangePhoneNumber;

  @NonNull
  public final TranslatableTextView tvLogInWithPhone;

  @NonNull
  public final TranslatableTextView tvResendSms;

  /**
   * bind checks every argument for null before calling this. A direct caller must supply non-null
   * views itself, because the annotations mark that rule but do not enforce it.
   */
  public FragmentLoginVerificationBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomButton btnLogIn, @NonNull TranslatableTextView btnQrCodeLogin,
      @NonNull TranslatableTextView btnSmartLogin, @NonNull TranslatableTextView btnSwitchLoginMode,
      @NonNull TranslatableTextView btnTroubleshootLogin,
      @NonNull AppFontEditText etLoginVerificationCode, @NonNull LinearLayout llSmartLogin,
      @NonNull View secondBorder, @NonNull TranslatableTextView tvChangePhoneNumber,
      @NonNull TranslatableTextView tvLogInWithPhone, @NonNull TranslatableTextView tvResendSms) {
    this.rootView = rootView;
    this.btnLogIn = btnLogIn;
    this.btnQrCodeLogin = btnQrCodeLogin;
    this.btnSmartLogin = btnSmartLogin;
    this.btnSwitchLoginMode = btnSwitchLoginMode;
    this.btnTroubleshootLogin = btnTroubleshootLogin;
    this.etLoginVerificationCode = etLoginVerificationCode;
    this.llSmartLogin = llSmartLogin;
    this.secondBorder = secondBorder;
    this.tvChangePhoneNumber = tvChangePhoneNumber;
    this.tvLogInWithPhone = tvLogInWithPhone;
    this.tvResendSms = tvResendSms;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type without adding the root. It also makes inflate return the layout's own root
    // rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_login_verification, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginVerificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Each failed lookup breaks out to the error path below, with id still holding the id just
    // tried; a full run returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.btn_log_in;
      CustomButton btnLogIn = ViewBindings.findChildViewById(rootView, id);
      if (btnLogIn == null) {
        break missingId;
      }

      // Lookups run in a fixed order. If btn_log_in is found but btn_qr_code_login is not, id
      // holds btn_qr_code_login and that name is reported, even when later views are missing too.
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

      id = R.id.et_login_verification_code;
      AppFontEditText etLoginVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etLoginVerificationCode == null) {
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

      id = R.id.tv_change_phone_number;
      TranslatableTextView tvChangePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePhoneNumber == null) {
        break missingId;
      }

      id = R.id.tv_log_in_with_phone;
      TranslatableTextView tvLogInWithPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvLogInWithPhone == null) {
        break missingId;
      }

      id = R.id.tv_resend_sms;
      TranslatableTextView tvResendSms = ViewBindings.findChildViewById(rootView, id);
      if (tvResendSms == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with ClassCastException rather than with the missing-view message.
      return new FragmentLoginVerificationBinding((RelativeLayout) rootView, btnLogIn,
          btnQrCodeLogin, btnSmartLogin, btnSwitchLoginMode, btnTroubleshootLogin,
          etLoginVerificationCode, llSmartLogin, secondBorder, tvChangePhoneNumber, tvLogInWithPhone,
          tvResendSms);
    }
    // getResourceName returns the full package:type/entry form of the id, so the message ends in,
    // for example, id/tv_resend_sms when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
