/*
 * Opens the phone dialer or the SMS composer for a number and logs each attempt through
 * ActionMonitor. callToOffice and hasOfficeNumber both read the merchant phone from the app
 * config: the first passes it to makeACall or shows an alert when it is empty, and the second only
 * reports whether it is set. makeACall and sendSms each build an intent and check that an
 * installed activity can handle it before starting it. When none can, they log the failure and
 * show a toast.
 */
package com.galvoria.client.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.ui.ForegroundAwareContext;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.models.Merchant;
import evlaria.util.ext.StringExtensions;

public class PhoneUtil {
    public static void logUserAction(ActionMonitor.UserAction action, String msg) {
        ActionMonitor.getInstance().onAction(action, msg);
    }

    public static void callToOffice(final ForegroundAwareContext foregroundAwareContext) {
        // With no foreground activity it returns before logging, so no call_office action is
        // recorded for that attempt.
        if ((BringgApp.getInstance().getUiController().getTopActivity()) == null) {
            ActionMonitor.getInstance().onError("Can't call office", "Top activity is null");
            return;
        }

        ActionMonitor.UserAction action = ActionMonitor.UserAction.call_office;
        ActionMonitor.getInstance().onAction(action);

        Merchant merchant = BringgApp.getInstance().getConfig().getMerchant();

        // A missing merchant becomes an empty string, so the check below shows the "not found"
        // alert instead of dialing.
        String phone = merchant != null ? merchant.getPhone() : "";

        if (!phone.isEmpty()) {
            PhoneUtil.makeACall(foregroundAwareContext.getContext(), phone, action);
        } else {
            DialogUtil.showAlert(
                    foregroundAwareContext.getContext(),
                    BringgResources.INSTANCE.getString(R.string.office_number_not_found),
                    BringgResources.INSTANCE.getString(R.string.office_number_not_found_message)
            );
        }
    }

    public static boolean hasOfficeNumber() {
        Merchant merchant = BringgApp.getInstance().getConfig().getMerchant();

        String phone = merchant != null ? merchant.getPhone() : "";
        // Uses the same lookup as callToOffice and is true only when a merchant exists and its
        // phone is non-empty.
        return (StringExtensions.nonEmpty(phone));
    }

    public static void makeACall(@NonNull Context context, @NonNull String phoneNumber, @NonNull ActionMonitor.UserAction action) {

        // An empty or null number is logged as a failure and shown as an error alert, and no
        // intent is built.
        if (StringExtensions.isNullOrEmpty(phoneNumber)) {
            PhoneUtil.logUserAction(action, "FAILED: phone number is empty");
            DialogUtil.showAlert(context,BringgResources.INSTANCE.getString(R.string.customer_phone_call_error_title)
                    ,BringgResources.INSTANCE.getString( R.string.customer_phone_call_error_message));

        } else {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // NEW_TASK lets this start from a context that is not an Activity.
            Intent intent = new Intent(Intent.ACTION_DIAL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse("tel:" + phoneNumber));

            // resolveActivity returns null when no installed app handles tel: intents. Checking
            // first avoids ActivityNotFoundException from startActivity.
            if ((context.getPackageManager().resolveActivity(intent, 0)) == null) {
                PhoneUtil.logUserAction(action, "FAILED, No App. phoneNumber=" + phoneNumber);
                com.galvoria.client.util.ui.toasts.ToastUtil.showToast(context,BringgResources.INSTANCE.getString( R.string.no_dialer_app_error),  Toast.LENGTH_SHORT);

            } else {
                PhoneUtil.logUserAction(action, "phoneNumber=" + phoneNumber);
                context.startActivity(intent);
            }
        }
    }

    public static void sendSms(@NonNull Context context, @NonNull String phoneNumber) {
        // Same as the three-argument form with no prefilled message body.
        sendSms(context, phoneNumber, null);
    }

    public static void sendSms(@NonNull Context context, @NonNull String phoneNumber, @Nullable String message) {
        ActionMonitor.UserAction action = ActionMonitor.UserAction.sms_customer;

        try {
            Uri uri = Uri.parse("sms:" + phoneNumber);
            Intent intent = (new Intent(Intent.ACTION_SENDTO)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(uri);
            // A null or empty message leaves the composer blank; otherwise the trimmed text is
            // prefilled through the sms_body extra.
            if (!TextUtils.isEmpty(message)) {
                intent.putExtra("sms_body", message.trim());
            }

            if ((context.getPackageManager().resolveActivity(intent, 0)) == null) {
                PhoneUtil.logUserAction(action, "FAILED, No App");
                ToastUtil.showToast(context,"no application able to complete action",Toast.LENGTH_SHORT);

            } else {
                // Success is logged without the number, unlike makeACall.
                ActionMonitor.getInstance().onAction(action);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent is only logged, and the user sees
            // nothing.
            PhoneUtil.logUserAction(action, "composeSmsMessage: " + e.getMessage());
        }
    }
}
