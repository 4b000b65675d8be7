/*
 * Analytics event record made of a name and two maps, one of string values and one of numeric
 * values, which EventReporter implementations receive in collections. Callers create the nested
 * Builder, often through a constructor that prefills device-state fields. They chain put,
 * putAsString and the add helpers, then call build. The Keep and KeepName annotations make code
 * shrinking keep the class and its member names.
 */
package evlaria.reporting;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepName;

import evlaria.connection.NetworkState;
import evlaria.controllers.monitored_objects.ChargingState;
import evlaria.location.reporting.TransitionDataProvider;
import evlaria.models.Merchant;
import evlaria.models.configuration.Configuration;
import evlaria.util.Utils;

import java.util.HashMap;
import java.util.Map;

@Keep
@KeepName
public class EventReport {

    @NonNull
    private final String eventName;

    @NonNull
    private final Map<String, String> stringValues;

    @NonNull
    private final Map<String, Number> numericValues;

    @NonNull
    public String getEventName() {
        return eventName;
    }

    @NonNull
    public Map<String, Number> getNumericValues() {
        return numericValues;
    }

    @NonNull
    public Map<String, String> getStringValues() {
        return stringValues;
    }

    @Override
    public String toString() {
        return "EventReport{" +
                "eventName='" + eventName + '\'' +
                ", stringValues=" + stringValues +
                ", numericValues=" + numericValues +
                '}';
    }

    /**
     * Stores the Builder's maps by reference: build passes its own HashMaps, so a later put on the
     * same Builder also changes reports already built, and the getters expose those same maps.
     */
    private EventReport(@NonNull String eventName, @NonNull Map<String, String> stringValues, @NonNull Map<String, Number> numericValues) {
        this.eventName = eventName;
        this.stringValues = stringValues;
        this.numericValues = numericValues;
    }

    /**
     * Each key goes to one of two maps by value type: String and boolean values and putAsString go
     * to stringValues, while int, long and float values given to put go to numericValues. A
     * repeated key in the same map overwrites the earlier value, and one key can exist in both
     * maps.
     */
    public static class Builder {

        public final String eventName;
        public final Map<String, String> stringValues = new HashMap<>();
        public final Map<String, Number> numericValues = new HashMap<>();

        /**
         * Reads each value from the provider once and delegates to the explicit-value constructor.
         */
        public Builder(@NonNull String eventName, @NonNull TransitionDataProvider transitionData) {
            this(eventName,
                    transitionData.getCurrentActivity(),
                    transitionData.getCarBTConnectionState(),
                    transitionData.getBatteryLevel(),
                    transitionData.getChargingState(),
                    transitionData.getNetworkState());
        }

        /**
         * Prefills six fields, of which only Battery Level is numeric. Bluetooth State reads the
         * device adapter's on/off state. carBluetoothConnectionState feeds both Car Headset
         * Connection and the car suffix of Current Activity, e.g. "Still-Not in car".
         */
        public Builder(@NonNull String eventName, int activity, int carBluetoothConnectionState, int batteryLevel, @Nullable ChargingState chargingState, @Nullable NetworkState networkState) {
            this(eventName);
            put("Current Activity", TransitionEventTranslator.getActivityName(activity, carBluetoothConnectionState));
            put("Bluetooth State", TransitionEventTranslator.getBluetoothConnectionStateName());
            put("Battery Level", batteryLevel);
            put("Charger State", TransitionEventTranslator.getChargingStateName(chargingState));
            put("Network State", TransitionEventTranslator.getNetworkStateName(networkState));
            put("Car Headset Connection", TransitionEventTranslator.getHeadsetStateName(carBluetoothConnectionState));
        }

        /**
         * Adds nothing when the configuration or its merchant is null; otherwise the merchant id
         * is stored as text in stringValues.
         */
        public Builder addMerchantId(@Nullable Configuration configuration){
            if(configuration != null){
                Merchant merchant = configuration.getMerchant();
                if(merchant != null){
                    putAsString("merchant id", merchant.getId());
                }
            }
            return this;
        }

        /**
         * Skipped when context is null, and the builder is returned either way so chains continue;
         * the same holds for addInstallationAgeParam.
         */
        public Builder addVersionParam(@Nullable Context context) {
            if (context != null) {
                put("app version", Utils.getVersionName(context));
            }
            return this;
        }

        public Builder addInstallationAgeParam(@Nullable Context context) {
            if(context != null){
                put("installation age(days)", Utils.getInstallationAgeInDays(context));
            }
            return this;
        }

        public Builder(@NonNull String eventName) {
            this.eventName = eventName;
        }

        /**
         * Unlike put with a number, these overloads store the decimal text in stringValues, e.g.
         * 42 becomes "42".
         */
        public Builder putAsString(@NonNull String stringKey, int value) {
            stringValues.put(stringKey, String.valueOf(value));
            return this;
        }

        public Builder putAsString(@NonNull String stringKey, long value) {
            stringValues.put(stringKey, String.valueOf(value));
            return this;
        }

        public Builder put(@NonNull String stringKey, @NonNull String value) {
            stringValues.put(stringKey, value);
            return this;
        }

        public Builder put(@NonNull String stringKey, boolean value) {
            stringValues.put(stringKey, String.valueOf(value));
            return this;
        }

        /**
         * The numeric overloads box the primitive, so numericValues holds an Integer, Long or
         * Float matching the argument.
         */
        public Builder put(@NonNull String numericKey, int value) {
            numericValues.put(numericKey, value);
            return this;
        }

        public Builder put(@NonNull String numericKey, long value) {
            numericValues.put(numericKey, value);
            return this;
        }

        public Builder put(@NonNull String numericKey, float value) {
            numericValues.put(numericKey, value);
            return this;
        }

        /**
         * May be called more than once; every report built this way shares the same two maps.
         */
        public EventReport build() {
            return new EventReport(eventName, stringValues, numericValues);
        }
    }
}
