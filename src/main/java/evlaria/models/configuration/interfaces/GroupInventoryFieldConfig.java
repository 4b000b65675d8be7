/*
 * Declares the JSON key names and default values for group inventory settings, plus the getters an
 * implementation provides for title, subtitle and priority display. The title and subtitle keys
 * use the same strings as InventoryFieldConfig's.
 */
package evlaria.models.configuration.interfaces;

public interface GroupInventoryFieldConfig {
    String PARAM_NAME_GROUP_INVENTORY_FIELD_CONFIG = "group_inventory_field_config";
    String PARAM_NAME_GROUP_INVENTORY_SUBTITLE = "inventory_subtitle";
    String PARAM_NAME_GROUP_INVENTORY_TITLE = "inventory_title";
    String PARAM_NAME_GROUP_SHOW_PRIORITY = "show_priority";

    //Configuration defaults
    int DEFAULT_GROUP_INVENTORY_SUBTITLE = 2;
    int DEFAULT_GROUP_INVENTORY_TITLE = 5;
    boolean DEFAULT_GROUP_INVENTORY_SHOW_PRIORITY = false;

    int getGroupInventorySubtitle();

    int getGroupInventoryTitle();

    boolean isGroupInventoryShowPriority();
}
