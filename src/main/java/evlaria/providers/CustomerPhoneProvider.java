/*
 * Resolves the phone number to dial for a waypoint and reports it through a callback instead of
 * returning it. It first looks for a number on the waypoint, then on its designated customer, then
 * on its extra customers. If none is found and the server configuration masks numbers, the lookup
 * moves to the network executor. Otherwise the number is either sent straight back or first
 * resolved through the configured customer-phone template on the main thread. Depending on the
 * path, the callback runs on the calling thread or later on another executor, so callers must not
 * assume one thread.
 */
package evlaria.providers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.SDKExecutors;
import evlaria.content.ResultCallback;
import evlaria.content.TaskPropertiesInjector;
import evlaria.content.infrastracture.PhoneNumberValidator;
import evlaria.logging.BringgLog;
import evlaria.models.Customer;
import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.Waypoint;
import evlaria.settings.DialerSettings;
import evlaria.util.ext.StringExtensions;

import app.dispatch2.DispatchRunnable;

import com.galvoria.client.ui.activities.ActivityResultDispatcher;

public class CustomerPhoneProvider {
    @NonNull
    public final MaskedPhoneProvider maskedPhoneProvider;
    @NonNull
    public final PhoneNumberValidator phoneNumberValidator;
    @NonNull
    public final DialerSettings dialerSettings;
    @NonNull
    public final SDKExecutors sdkExecutors;
    @NonNull
    public final ConfigProvider configProvider;

    public CustomerPhoneProvider(@NonNull MaskedPhoneProvider maskedPhoneProvider,
                                 @NonNull ConfigProvider configProvider,
                                 @NonNull PhoneNumberValidator phoneNumberValidator,
                                 @NonNull DialerSettings dialerSettings,
                                 @NonNull SDKExecutors sdkExecutors) {
        this.maskedPhoneProvider = maskedPhoneProvider;
        this.dialerSettings = dialerSettings;
        this.sdkExecutors = sdkExecutors;
        this.configProvider = configProvider;
        this.phoneNumberValidator = phoneNumberValidator;
    }

    /**
     * Only acts on a non-empty number when the dialer setting is on. It maps ',' to 'P' and ';' to
     * 'W', so "555,12;9" becomes "555P12W9". Null or empty input comes back unchanged.
     */
    public final String replacePunctuations(@Nullable String phoneNumber) {
        if (StringExtensions.nonEmpty(phoneNumber) && dialerSettings.getReplacePunctuationsToCharacters()) {
            phoneNumber = phoneNumber.replace(',', 'P')
                    .replace(';', 'W');
        }
        return phoneNumber;
    }

    /**
     * The order of sources sets priority: a phone on the waypoint wins over any customer's phone.
     */
    public void getCustomerPhone(@NonNull Waypoint waypoint, @NonNull ResultCallback<String> callback) {
        long taskId = waypoint.getTaskId();
        long waypointId = waypoint.getId();

        String customerPhone;

        if (StringExtensions.nonEmpty(waypoint.getPhone())) {
            customerPhone = waypoint.getPhone();
        } else {
            Customer designatedCustomer = waypoint.getCustomer();
            if (designatedCustomer != null && StringExtensions.nonEmpty(designatedCustomer.getPhone())) {
                customerPhone = designatedCustomer.getPhone();
            } else {
                //Try to find the first customer with a non-empty phone in the extra customers list.
                customerPhone = null;
                // Extra customers are scanned in list order and the first non-empty phone is kept.
                // If none has one, customerPhone stays null.
                for (Customer customer : waypoint.getExtraCustomers()) {
                    if (StringExtensions.nonEmpty(customer.getPhone())) {
                        customerPhone = customer.getPhone();
                        break;
                    }
                }
            }
        }
        Configuration configuration = configProvider.getConfiguration();

        // The network path is taken only when no number was found and masking is on. The return
        // keeps the callback from also being called below with a null number.
        if (TextUtils.isEmpty(customerPhone) && configuration.maskPhoneNumbers()) {
            sdkExecutors.network().execute(new DispatchRunnable(this, waypoint, callback));
            return;
        }

        String customerTemplate = configuration.getCustomerPhoneNumberTemplate();

        // With no template, the callback runs synchronously on the caller's thread. This can pass
        // null when no number was found and masking is off.
        if (TextUtils.isEmpty(customerTemplate)) {
            BringgLog.info("CustomerPhoneProvider", "phone=" + customerPhone +
                    ", validPhoneNumber=" + phoneNumberValidator.isValidPhoneNumber(customerPhone) +
                    ", taskId=" + taskId +
                    ", waypointId=" + waypointId);
            callback.onResult(replacePunctuations(customerPhone));
        } else {
            // A template is resolved on the main thread; the dispatcher hands the number, with this
            // provider's punctuation rules, to the callback.
            sdkExecutors.mainThread().execute(() -> TaskPropertiesInjector.INSTANCE.ofTask(taskId).ofWaypoint(waypointId)
                    .with(customerTemplate).into(new ActivityResultDispatcher(this, callback)));
        }
    }
}
