/*
 * Declares the JSON key names for inventory field settings and five numbered content options. It
 * also declares getters for whether the feature is enabled, for the title and subtitle values, and
 * for whether dimensions, priority and weight are shown.
 */
package evlaria.models.configuration.interfaces;

public interface InventoryFieldConfig {
    String PARAM_NAME_INVENTORY_FIELD_CONFIG = "inventory_field_config";
    String PARAM_NAME_INVENTORY_SUBTITLE = "inventory_subtitle";
    String PARAM_NAME_INVENTORY_TITLE = "inventory_title";
    String PARAM_NAME_SHOW_DIMENSIONS = "show_dimensions";
    String PARAM_NAME_SHOW_PRIORITY = "show_priority";
    String PARAM_NAME_SHOW_WEIGHT = "show_weight";

    //Field content options
    int INVENTORY_ORIGINAL_QUANTITY_X_INVENTORY_NAME = 1;
    int CUSTOMER_ADDRESS = 2;
    int TASK_EXTERNAL_ID = 3;
    int CUSTOMER_NAME = 4;
    int TASK_TITLE = 5;

    boolean isEnabled();

    int getInventorySubtitle();

    int getInventoryTitle();

    boolean isInventoryShowDimensions();

    boolean isInventoryShowPriority();

    boolean shouldShowWeight();

}
