package evlaria.models.configuration;

import org.json.JSONObject;

/**
 * Config for controlling driver analytics of his work history.
 *
 */
public class StatisticsConfiguration {
    /*--------------------------------------------------------------------------------------------
     |	P U B L I C   S T A T I C
     *-------------------------------------------------------------------------------------------*/

    public static final int NEVER_SAVE_CUSTOMER_DATA = 0;

    /*--------------------------------------------------------------------------------------------
     |	P R I V A T E   S T A T I C
     *-------------------------------------------------------------------------------------------*/

    private static final String PARAM_KEY_HOURS_TO_SAVE_CUSTOMER_DATA = "hours_to_save_customer_data_after_done";
    /**
     * Equal to NEVER_SAVE_CUSTOMER_DATA, so a default-built config always deletes customer data
     * immediately.
     */
    private static final int DEFAULT_HOURS_TO_SAVE_CUSTOMER_DATA = 0;

    /**
     * Hours completed Customer Task data is kept after done; 0 means delete immediately.
     */
    public int hoursToSaveCustomerData;

    /*--------------------------------------------------------------------------------------------
     |	P U B L I C
     *-------------------------------------------------------------------------------------------*/

    /**
     * Number of hours to enable SDK to save completed Customer Tasks
     */
    public int getHoursToSaveCustomerData() {
        return hoursToSaveCustomerData;
    }

    /**
     * Determine if completed Customer Task data should be deleted or saved in local database
     */
    public boolean shouldDeleteCustomerDataImmediate() {
        // Zero doubles as the default, so a missing key or an explicit 0 both mean completed
        // Customer Task data is deleted right away.
        return hoursToSaveCustomerData == NEVER_SAVE_CUSTOMER_DATA;
    }

    /**
     * Defaults to deleting completed Customer Task data immediately.
     */
    public StatisticsConfiguration() {
        this.hoursToSaveCustomerData = DEFAULT_HOURS_TO_SAVE_CUSTOMER_DATA;
    }

    public StatisticsConfiguration(JSONObject jsonObject) {
        // optInt falls back to the default when the key is absent or not numeric; a negative value
        // is kept as is and is not treated as "never save".
        this.hoursToSaveCustomerData = jsonObject.optInt(PARAM_KEY_HOURS_TO_SAVE_CUSTOMER_DATA, DEFAULT_HOURS_TO_SAVE_CUSTOMER_DATA);
    }
}
