/*
 * Parses inventory field display settings from the "inventory_field_config" object of an
 * application config and records whether that object was usable. The enabled flag is true only
 * when the object exists and has at least one key. In every other case enabled is false and
 * resetDefaults fills the five display fields. When enabled, each field is read with its own
 * DEFAULT_ constant as fallback, so a partial object still gives a complete configuration.
 */
package evlaria.models.configuration;

import evlaria.logging.BringgLog;
import evlaria.models.configuration.interfaces.InventoryFieldConfig;

import org.json.JSONObject;

public class InventoryFieldConfigImpl implements InventoryFieldConfig {

    public static final int DEFAULT_INVENTORY_TITLE = 1;
    public static final int DEFAULT_INVENTORY_SUBTITLE = 2;

    public static final boolean DEFAULT_INVENTORY_SHOW_PRIORITY = false;
    public static final boolean DEFAULT_INVENTORY_SHOW_DIMENSIONS = false;
    /**
     * Weight is the one display flag shown by default; priority and dimensions start hidden.
     */
    public static final boolean DEFAULT_INVENTORY_SHOW_WEIGHT = true;

    /**
     * Because this is final, resetDefaults cannot set it, so every constructor path must assign it
     * exactly once before returning.
     */
    private final boolean enabled;
    private boolean showPriority, showDimensions, showWeight;
    private int inventoryTitle, inventorySubtitle;

    public InventoryFieldConfigImpl() {
        this.enabled = false;
        resetDefaults();
    }

    public final void resetDefaults() {
        showPriority = DEFAULT_INVENTORY_SHOW_PRIORITY;
        inventoryTitle = DEFAULT_INVENTORY_TITLE;
        inventorySubtitle = DEFAULT_INVENTORY_SUBTITLE;
        showDimensions = DEFAULT_INVENTORY_SHOW_DIMENSIONS;
        showWeight = DEFAULT_INVENTORY_SHOW_WEIGHT;
    }

    @Override
    public int getInventorySubtitle() {
        return inventorySubtitle;
    }

    @Override
    public int getInventoryTitle() {
        return inventoryTitle;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isInventoryShowDimensions() {
        return showDimensions;
    }

    @Override
    public boolean isInventoryShowPriority() {
        return showPriority;
    }

    @Override
    public boolean shouldShowWeight() {
        return showWeight;
    }

    public InventoryFieldConfigImpl(JSONObject serverApplicationConfig) {
        if (serverApplicationConfig == null || !serverApplicationConfig.has("inventory_field_config")) {
            this.enabled = false;
            resetDefaults();
            return;
        }

        final JSONObject jsonInventoryFieldConfig = serverApplicationConfig.optJSONObject("inventory_field_config");
        // An empty object {} counts as missing here too, so it leaves the config disabled. The
        // group variant does not make this check.
        if (jsonInventoryFieldConfig == null || jsonInventoryFieldConfig.length() == 0) {
            BringgLog.warn("InventoryFieldConfigImpl", "failed parsing: null jsonGroupInventoryFieldConfig");
            this.enabled = false;
            resetDefaults();
            return;
        }

        // Enabled as soon as the object has any key, even if none of the keys below are present.
        // For example, {"foo":1} gives an enabled config with all default values.
        this.enabled = true;

        this.showPriority = jsonInventoryFieldConfig.optBoolean("show_priority",
                DEFAULT_INVENTORY_SHOW_PRIORITY);

        this.inventoryTitle = jsonInventoryFieldConfig.optInt("inventory_title",
                DEFAULT_INVENTORY_TITLE);

        this.inventorySubtitle = jsonInventoryFieldConfig.optInt("inventory_subtitle",
                DEFAULT_INVENTORY_SUBTITLE);

        this.showDimensions = jsonInventoryFieldConfig.optBoolean("show_dimensions",
                DEFAULT_INVENTORY_SHOW_DIMENSIONS);

        this.showWeight = jsonInventoryFieldConfig.optBoolean("show_weight",
                DEFAULT_INVENTORY_SHOW_WEIGHT);

    }

}
