/*
 * Parses the web model configuration JSON into a set of task actions plus three id-keyed tables of
 * tag, task and inventory model configs. The three arrays are read the same way: a missing array
 * gives an empty table, non-object elements are skipped, and each parsed item is stored under its
 * own id. A later item with the same id therefore replaces an earlier one. Actions come from
 * TaskActionsParser and are exposed only through an unmodifiable view.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import evlaria.models.parsers.TaskActionsParser;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelConfigurations {

    public static final String PARAM_NAME_ACTIONS = "actions";
    public static final String PARAM_NAME_TASK_CONFIGURATIONS = "task_configurations";
    public static final String PARAM_NAME_TAG_CONFIGURATIONS = "tag_configurations";
    public static final String PARAM_NAME_INVENTORY_CONFIGURATIONS = "inventory_configurations";

    private Collection<TaskActionItem> actions;
    private LongSparseArray<TagModelConfig> tagActionsConfig;
    private LongSparseArray<TaskModelConfig> taskConfigurations;
    private LongSparseArray<InventoryModelConfig> inventoryActionsConfig;

    public ModelConfigurations() {
        resetDefaults();
    }

    public ModelConfigurations(@NonNull JSONObject webmodelConfig) {
        final JSONArray jsonTaskActions = webmodelConfig.optJSONArray(PARAM_NAME_ACTIONS);
        if (jsonTaskActions != null) {
            this.actions = TaskActionsParser.parseActions(jsonTaskActions);
        } else {
            // This resets all four fields, but the three tables are reassigned below, so its
            // lasting effect is an empty action set.
            resetDefaults();
        }

        final JSONArray jsonTagConfigurationItems = webmodelConfig.optJSONArray(PARAM_NAME_TAG_CONFIGURATIONS);
        if (jsonTagConfigurationItems == null) {
            this.tagActionsConfig = new LongSparseArray<>(0);
        } else {
            // The array length is only a capacity hint; skipped elements simply leave part of it
            // unused.
            this.tagActionsConfig = new LongSparseArray<>(jsonTagConfigurationItems.length());
            for (int i = 0; i < jsonTagConfigurationItems.length(); i++) {
                // optJSONObject gives null for numbers, strings or JSON null, and those elements
                // are skipped without logging.
                final JSONObject jsonTagConfigItem = jsonTagConfigurationItems.optJSONObject(i);
                if (jsonTagConfigItem == null) {
                    continue;
                }

                final TagModelConfig tagModelConfig = new TagModelConfig(jsonTagConfigItem);
                this.tagActionsConfig.put(tagModelConfig.getTagId(), tagModelConfig);
            }
        }

        final JSONArray jsonTaskConfigurationItems = webmodelConfig.optJSONArray(PARAM_NAME_TASK_CONFIGURATIONS);
        if (jsonTaskConfigurationItems == null) {
            this.taskConfigurations = new LongSparseArray<>(0);
        } else {
            this.taskConfigurations = new LongSparseArray<>(jsonTaskConfigurationItems.length());
            for (int i = 0; i < jsonTaskConfigurationItems.length(); i++) {
                final JSONObject jsonTaskConfigItem = jsonTaskConfigurationItems.optJSONObject(i);
                if (jsonTaskConfigItem == null) {
                    continue;
                }

                final TaskModelConfig modelConfig = new TaskModelConfig(jsonTaskConfigItem);
                this.taskConfigurations.put(modelConfig.getId(), modelConfig);
            }
        }

        final JSONArray jsonInventoryConfigurationItems = webmodelConfig.optJSONArray(PARAM_NAME_INVENTORY_CONFIGURATIONS);
        if (jsonInventoryConfigurationItems == null) {
            this.inventoryActionsConfig = new LongSparseArray<>(0);
        } else {
            this.inventoryActionsConfig = new LongSparseArray<>(jsonInventoryConfigurationItems.length());
            for (int i = 0; i < jsonInventoryConfigurationItems.length(); i++) {
                final JSONObject jsonInventoryConfigItem = jsonInventoryConfigurationItems.optJSONObject(i);
                if (jsonInventoryConfigItem == null) {
                    continue;
                }

                final InventoryModelConfig inventoryModelConfig = new InventoryModelConfig(jsonInventoryConfigItem);
                this.inventoryActionsConfig.put(inventoryModelConfig.getId(), inventoryModelConfig);
            }
        }


    }

    /**
     * The three table getters hand out the internal arrays directly, unlike getActions, so changes
     * made by callers show up in this object.
     */
    @NonNull
    public LongSparseArray<InventoryModelConfig> getInventoryActionsConfig() {
        return inventoryActionsConfig;
    }

    @NonNull
    public LongSparseArray<TagModelConfig> getTagActionsConfig() {
        return tagActionsConfig;
    }

    @NonNull
    public LongSparseArray<TaskModelConfig> getTaskConfigurations() {
        return taskConfigurations;
    }

    /**
     * Assigns new empty containers instead of clearing the old ones, so arrays obtained earlier
     * from the getters keep their contents.
     */
    public final void resetDefaults() {
        this.actions = new HashSet<>();
        this.tagActionsConfig = new LongSparseArray<>();
        this.taskConfigurations = new LongSparseArray<>();
        this.inventoryActionsConfig = new LongSparseArray<>();
    }

    @NonNull
    public Collection<TaskActionItem> getActions() {
        // A fresh read-only view is created on each call; it reflects the underlying collection
        // but rejects changes.
        return Collections.unmodifiableCollection(actions);
    }
}
