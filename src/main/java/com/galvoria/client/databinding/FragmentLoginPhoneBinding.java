/*
 * Binds the phone login layout's children to typed final fields: a country code picker, a phone
 * input, a confirmation-code button, several text views used as buttons, a smart-login container,
 * a divider and a heading. Both inflate overloads create the layout and delegate to bind. bind
 * resolves the ten children in a fixed order, returning a fully populated binding or throwing for
 * the first absent child.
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

import com.hbb20.CountryCodePicker;
import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.AppFontEditText;
import com.galvoria.client.util.ui.custom_views.CustomButton;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentLoginPhoneBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView btnQrCodeLogin;

  @NonNull
  public final CustomButton btnRequestConfirmationCode;

  @NonNull
  public final TranslatableTextView btnSmartLogin;

  @NonNull
  public final TranslatableTextView btnSwitchLoginMode;

  @NonNull
  public final TranslatableTextView btnTroubleshootLogin;

  /**
   * A CountryCodePicker from the com.hbb20 library; it is bound from the id countryCodePicker,
   * whose name style differs from the snake_case ids used for the other children.
   */
  @NonNull
  public final CountryCodePicker countryCodePicker;

  /**
   * Holds only the phone input view, not a value; any country prefix chosen in the picker is not
   * combined with it here.
   */
  @NonNull
  public final AppFontEditText etLoginPhone;

  @NonNull
  public final LinearLayout llSmartLogin;

  /**
   * Typed as plain View, so any widget under second_border satisfies the lookup without a
   * narrowing cast.
   */
  @NonNull
  public final View secondBorder;

  @NonNull
  public final TranslatableTextView tvLogInWithPhone;

  public FragmentLoginPhoneBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView btnQrCodeLogin,
      @NonNull CustomButton btnRequestConfirmationCode, @NonNull TranslatableTextView btnSmartLogin,
      @NonNull TranslatableTextView btnSwitchLoginMode,
      @NonNull TranslatableTextView btnTroubleshootLogin,
      @NonNull CountryCodePicker countryCodePicker, @NonNull AppFontEditText etLoginPhone,
      @NonNull LinearLayout llSmartLogin, @NonNull View secondBorder,
      @NonNull TranslatableTextView tvLogInWithPhone) {
    this.rootView = rootView;
    this.btnQrCodeLogin = btnQrCodeLogin;
    this.btnRequestConfirmationCode = btnRequestConfirmationCode;
    this.btnSmartLogin = btnSmartLogin;
    this.btnSwitchLoginMode = btnSwitchLoginMode;
    this.btnTroubleshootLogin = btnTroubleshootLogin;
    this.countryCodePicker = countryCodePicker;
    this.etLoginPhone = etLoginPhone;
    this.llSmartLogin = llSmartLogin;
    this.secondBorder = secondBorder;
    this.tvLogInWithPhone = tvLogInWithPhone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root's layout_* attributes unresolved until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; parent only shapes layout params and addView attaches
    // afterwards, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginPhoneBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // Each step overwrites id before its lookup, so the label break leaves id on the first
      // failure. For example, if et_login_phone is missing but every earlier id is found, the
      // error names et_login_phone.
      id = R.id.btn_qr_code_login;
      TranslatableTextView btnQrCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnQrCodeLogin == null) {
        break missingId;
      }

      id = R.id.btn_request_confirmation_code;
      CustomButton btnRequestConfirmationCode = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestConfirmationCode == null) {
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

      // The found view is cast to CountryCodePicker, so the layout must declare that library class
      // under this id, or this throws ClassCastException.
      id = R.id.countryCodePicker;
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.et_login_phone;
      AppFontEditText etLoginPhone = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPhone == null) {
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

      id = R.id.tv_log_in_with_phone;
      TranslatableTextView tvLogInWithPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvLogInWithPhone == null) {
        break missingId;
      }

      // The root must be a RelativeLayout because of this cast; a different top element breaks
      // binding before any field is used.
      return new FragmentLoginPhoneBinding((RelativeLayout) rootView, btnQrCodeLogin,
          btnRequestConfirmationCode, btnSmartLogin, btnSwitchLoginMode, btnTroubleshootLogin,
          countryCodePicker, etLoginPhone, llSmartLogin, secondBorder, tvLogInWithPhone);
    }
    // Reached only through a break; the full resource name of the id saved before it makes the
    // message point to the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
