/*
 * Holds three switches that say whether shift, order and payment history should be shown, each
 * true by default. The JSON constructor looks for a nested object under the history-type key and
 * reads each switch from it, keeping the default for any key that is absent or not readable as a
 * boolean.
 */
package evlaria.models.configuration;

import org.json.JSONObject;

public class DisplayHistoryConfig {

    public static final String PARAM_NAME_DISPLAY_HISTORY_TYPE = "display_history_type";

    public static final String PARAM_NAME_DISPLAY_HISTORY_SHIFTS = "display_history_shifts";
    public static final boolean DEFAULT_VALUE_DISPLAY_HISTORY_SHIFTS = true;
    public boolean needDisplayHistoryShifts = DEFAULT_VALUE_DISPLAY_HISTORY_SHIFTS;


    public static final String PARAM_NAME_DISPLAY_HISTORY_ORDERS = "display_history_orders";
    public static final boolean DEFAULT_VALUE_DISPLAY_HISTORY_ORDERS = true;
    public boolean needDisplayHistoryOrders = DEFAULT_VALUE_DISPLAY_HISTORY_ORDERS;

    public static final String PARAM_NAME_DISPLAY_HISTORY_PAYMENTS = "display_history_payments";
    public static final boolean DEFAULT_VALUE_DISPLAY_HISTORY_PAYMENTS = true;
    public boolean needDisplayHistoryPayments = DEFAULT_VALUE_DISPLAY_HISTORY_PAYMENTS;


    public DisplayHistoryConfig() {
    }

    public DisplayHistoryConfig(JSONObject frameworkConfig) {
        JSONObject config = frameworkConfig.optJSONObject(PARAM_NAME_DISPLAY_HISTORY_TYPE);
        // When the nested object is missing or is not a JSON object, optJSONObject yields null and
        // all three fields keep their field-initializer value of true.
        if (config != null) {
            needDisplayHistoryShifts = config.optBoolean(PARAM_NAME_DISPLAY_HISTORY_SHIFTS, DEFAULT_VALUE_DISPLAY_HISTORY_SHIFTS);
            needDisplayHistoryOrders = config.optBoolean(PARAM_NAME_DISPLAY_HISTORY_ORDERS, DEFAULT_VALUE_DISPLAY_HISTORY_ORDERS);
            needDisplayHistoryPayments = config.optBoolean(PARAM_NAME_DISPLAY_HISTORY_PAYMENTS, DEFAULT_VALUE_DISPLAY_HISTORY_PAYMENTS);
        }
    }
}
