package evlaria.models;

import androidx.annotation.NonNull;

import evlaria.models.configuration.LocationFrequencyConfig;

import java.util.List;

/**
 * The configuration which holds all necessary configs for the sdk
 */
public interface BringgConfiguration {

    /**
     * @return {@code true}: If we need to perform auto-check-in when the merchant's address is in range
     */
    boolean shouldAutoCheckIn();

    /**
     * @return {@code true}: If auto-checkout should be performed
     */
    boolean shouldAutoCheckout();

    /**
     * @return The list of {@link Home}(s) currently configured or an empty list if no homes are set.
     * <i>There can be multiple homes!</i>
     */
    @NonNull
    List<Home> getHomeList();

    /**
     * @return {@link SmartAlertConfig} for the account
     */
    SmartAlertConfig getSmartAlertConfig();

    /**
     * @return The information regarding the merchant
     */
    Merchant getMerchant();

    /**
     * @return {@code true}: If custom steps reports for trackers should be sent
     */
    boolean shouldReportSmartAlertSteps();

    /**
     * @return {@code true}: If we want to detect automatically (by the OS) that the driver got into a vehicle
     */
    boolean allowActivityBasedAutoCheckin();

    /**
     * @return {@code true}: If we want to detect automatically (by the OS) that the driver just
     * left the vehicle
     */
    boolean allowActivityBasedAutoCheckout();

    boolean useChargerStateMonitoring();

    @NonNull
    LocationFrequencyConfig getLocationFrequencyConfig();
}
