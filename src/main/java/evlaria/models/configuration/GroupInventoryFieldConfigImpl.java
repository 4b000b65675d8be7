/*
 * Holds group-inventory display settings taken from an application config JSON object: a priority
 * flag and two integer title and subtitle values. A null config, or one without the
 * "group_inventory_field_config" key, falls back to resetDefaults with no log. A key whose value
 * is not an object is logged before falling back. Otherwise each of the three values is read with
 * its own default.
 */
package evlaria.models.configuration;

import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;
import evlaria.models.configuration.interfaces.GroupInventoryFieldConfig;

import org.json.JSONObject;

public class GroupInventoryFieldConfigImpl implements GroupInventoryFieldConfig {

    private boolean showPriority;
    private int inventoryTitle, inventorySubtitle;

    public GroupInventoryFieldConfigImpl() {
        resetDefaults();
    }

    /**
     * Being final, it cannot be overridden by a subclass, so the constructors can call it safely
     * while the object is still being built.
     */
    public final void resetDefaults() {
        showPriority = false;
        inventoryTitle = DEFAULT_GROUP_INVENTORY_TITLE;
        inventorySubtitle = DEFAULT_GROUP_INVENTORY_SUBTITLE;
    }

    @Override
    public int getGroupInventorySubtitle() {
        return inventorySubtitle;
    }

    @Override
    public int getGroupInventoryTitle() {
        return inventoryTitle;
    }

    @Override
    public boolean isGroupInventoryShowPriority() {
        return showPriority;
    }

    public GroupInventoryFieldConfigImpl(@Nullable JSONObject serverApplicationConfig) {
        // A missing config or key is treated as normal and uses the defaults silently, unlike the
        // warning path below.
        if (serverApplicationConfig == null || !serverApplicationConfig.has("group_inventory_field_config")) {
            resetDefaults();
            return;
        }

        final JSONObject jsonGroupInventoryFieldConfig = serverApplicationConfig.optJSONObject("group_inventory_field_config");
        // Reached when the key exists but optJSONObject finds no object under it, for example a
        // string or JSON null, so the fallback is logged.
        if (jsonGroupInventoryFieldConfig == null) {
            BringgLog.warn("GroupInventoryFieldConfigImpl", "failed parsing: null jsonGroupInventoryFieldConfig");
            resetDefaults();
            return;
        }

        this.showPriority = jsonGroupInventoryFieldConfig.optBoolean("show_priority", false);

        this.inventoryTitle = jsonGroupInventoryFieldConfig.optInt("inventory_title", DEFAULT_GROUP_INVENTORY_TITLE);

        this.inventorySubtitle = jsonGroupInventoryFieldConfig.optInt("inventory_subtitle", DEFAULT_GROUP_INVENTORY_SUBTITLE);
    }
}
