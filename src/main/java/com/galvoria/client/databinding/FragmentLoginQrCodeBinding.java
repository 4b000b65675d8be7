/*
 * Binds the QR code login layout: a barcode scanner view, several login-mode controls, a
 * smart-login container and a divider, all held as typed final fields. Both inflate overloads
 * inflate the layout and pass the root to bind. bind resolves the seven children in a fixed order
 * and throws for the first missing one, so a returned binding is complete.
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

import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.CustomButton;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentLoginQrCodeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView btnSmartLogin;

  @NonNull
  public final TranslatableTextView btnSwitchLoginMode;

  @NonNull
  public final TranslatableTextView btnSwitchToEmailLogin;

  /**
   * In this layout btn_troubleshoot_login is a CustomButton, while the email and phone bindings
   * type the same id as TranslatableTextView, so code shared across these bindings can only treat
   * it as a View.
   */
  @NonNull
  public final CustomButton btnTroubleshootLogin;

  @NonNull
  public final LinearLayout llSmartLogin;

  /**
   * The CompoundBarcodeView comes from the journeyapps barcode scanner library; the binding only
   * holds the reference and does not start or stop scanning.
   */
  @NonNull
  public final CompoundBarcodeView qrCodeScanner;

  /**
   * Typed as plain View, so the lookup accepts any widget carrying second_border without a
   * narrowing cast.
   */
  @NonNull
  public final View secondBorder;

  public FragmentLoginQrCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView btnSmartLogin, @NonNull TranslatableTextView btnSwitchLoginMode,
      @NonNull TranslatableTextView btnSwitchToEmailLogin,
      @NonNull CustomButton btnTroubleshootLogin, @NonNull LinearLayout llSmartLogin,
      @NonNull CompoundBarcodeView qrCodeScanner, @NonNull View secondBorder) {
    this.rootView = rootView;
    this.btnSmartLogin = btnSmartLogin;
    this.btnSwitchLoginMode = btnSwitchLoginMode;
    this.btnSwitchToEmailLogin = btnSwitchToEmailLogin;
    this.btnTroubleshootLogin = btnTroubleshootLogin;
    this.llSmartLogin = llSmartLogin;
    this.qrCodeScanner = qrCodeScanner;
    this.secondBorder = secondBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from its XML attributes until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only provides layout params, and attaching happens by hand
    // afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginQrCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // id is rewritten before every lookup, so a break leaves it on the failing child. For
      // example, if btn_switch_to_email_login is absent, the two earlier lookups have passed and
      // that id is reported.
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

      id = R.id.btn_switch_to_email_login;
      TranslatableTextView btnSwitchToEmailLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchToEmailLogin == null) {
        break missingId;
      }

      id = R.id.btn_troubleshoot_login;
      CustomButton btnTroubleshootLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnTroubleshootLogin == null) {
        break missingId;
      }

      id = R.id.ll_smart_login;
      LinearLayout llSmartLogin = ViewBindings.findChildViewById(rootView, id);
      if (llSmartLogin == null) {
        break missingId;
      }

      id = R.id.qr_code_scanner;
      // The cast to CompoundBarcodeView means a different view under qr_code_scanner throws
      // ClassCastException here instead of the missing-view error.
      CompoundBarcodeView qrCodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeScanner == null) {
        break missingId;
      }

      id = R.id.second_border;
      View secondBorder = ViewBindings.findChildViewById(rootView, id);
      if (secondBorder == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so the layout's top element must stay that type for
      // binding to succeed.
      return new FragmentLoginQrCodeBinding((RelativeLayout) rootView, btnSmartLogin,
          btnSwitchLoginMode, btnSwitchToEmailLogin, btnTroubleshootLogin, llSmartLogin,
          qrCodeScanner, secondBorder);
    }
    // Runs only after a break; getResourceName turns the saved id into its full package:type/entry
    // name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
