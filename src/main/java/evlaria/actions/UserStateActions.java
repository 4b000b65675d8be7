/*
 * Tracks which driver actions each rule requires and how far the user has got with them. The
 * action set per rule is fixed at construction from a JSON array. Two mutable maps record, per
 * rule, which actions were shown and which were done. Queries derive their answers by subtracting
 * these records from the fixed set, so marking an action displayed or done changes what later
 * queries return.
 */
package evlaria.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import evlaria.models.configuration.DriverActionItem;
import evlaria.models.enums.DriverActionRule;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStateActions implements UserStateActionsProvider {

    public UserStateActions() {
        // No actions for any rule, so every query answers as if each rule were empty.
        this.actionsByRule = Collections.emptyMap();
    }

    public UserStateActions(@NonNull JSONArray actions) {
        Map<DriverActionRule, Collection<DriverActionItem>> actionsMap = new HashMap<>();
        if (actions != null) {
            // Each entry is grouped under its rule in a HashSet, so entries that compare equal
            // collapse into one. An entry that fails to parse is skipped and the loop goes on.
            for (int i = 0; i < actions.length(); ++i) {
                try {
                    JSONObject actionJson = actions.getJSONObject(i);
                    if (actionJson != null) {
                        DriverActionItem action = new DriverActionItem(actionJson);
                        Collection<DriverActionItem> driverActions = actionsMap.get(action.getRule());
                        if (driverActions == null) {
                            driverActions = new HashSet<>();
                        }
                        driverActions.add(action);
                        actionsMap.put(action.getRule(), driverActions);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The outer map is wrapped unmodifiable, so no rule can be added or removed through it
        // after construction.
        this.actionsByRule = Collections.unmodifiableMap(actionsMap);
    }

    public final Map<DriverActionRule, Collection<DriverActionItem>> actionsByRule;
    /**
     * Per-rule record filled by markActionsDisplayed; subtractActions removes these from the
     * rule's actions.
     */
    public final Map<DriverActionRule, Collection<DriverActionItem>> displayedActions = new HashMap<>();
    /**
     * Per-rule record filled by markActionDone; used the same way for mandatory checks.
     */
    public final Map<DriverActionRule, Collection<DriverActionItem>> fulfilledActions = new HashMap<>();

    /**
     * Returns the rule's actions that are not in subset for that rule. Example: rule actions {A,
     * B, C} and subset {A} give {B, C}. With no subset entry for the rule, the rule's own
     * collection is returned unchanged.
     */
    @NonNull
    @VisibleForTesting
    public Collection<DriverActionItem> subtractActions(@NonNull DriverActionRule rule, Map<DriverActionRule, Collection<DriverActionItem>> subset) {
        Collection<DriverActionItem> actions = getActionsByRule(rule);

        Collection<DriverActionItem> subsetActions = subset.get(rule);
        if (subsetActions == null) {
            return actions;
        }

        Collection<DriverActionItem> missingActions = new LinkedHashSet<>();
        for (DriverActionItem action : actions) {
            if (!subsetActions.contains(action)) {
                missingActions.add(action);
            }
        }

        return Collections.unmodifiableCollection(missingActions);

    }

    @NonNull
    @VisibleForTesting
    public Map<DriverActionRule, Collection<DriverActionItem>> getActions() {
        return actionsByRule;
    }

    /**
     * Also true for a rule with no actions, since nothing is left undisplayed.
     */
    @Override
    public boolean areActionsDisplayed(@NonNull DriverActionRule rule) {
        return getUnDisplayedActionsByRule(rule).isEmpty();
    }

    /**
     * An unfulfilled mandatory action counts only if it is also top level, so open nested
     * mandatory actions alone give false.
     */
    @Override
    public boolean areMandatoryActionsNotFulfilled(@NonNull DriverActionRule rule) {
        for (DriverActionItem action : getUnFulfilledMandatoryActionsByRule(rule)) {
            if (action.isTopLevel()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Linear search over a fresh union of all rules' actions. The first match is returned, or null
     * when no id matches.
     */
    @Nullable
    @Override
    public DriverActionItem getActionById(long actionId) {
        for (DriverActionItem action : getAllActions()) {
            if (action.getId() == actionId) {
                return action;
            }
        }

        return null;
    }

    /**
     * A rule with no entry yields an empty immutable list, never null.
     */
    @Override
    @NonNull
    public Collection<DriverActionItem> getActionsByRule(@NonNull DriverActionRule rule) {
        Collection<DriverActionItem> actions = actionsByRule.get(rule);
        if (actions == null) {
            actions = Collections.emptyList();
        }
        return actions;
    }

    /**
     * Builds a new set on each call, so an action listed under several rules appears once if the
     * items compare equal.
     */
    @Override
    @NonNull
    public Collection<DriverActionItem> getAllActions() {
        Collection<DriverActionItem> actions = new HashSet<>();
        for (Collection<DriverActionItem> action : actionsByRule.values()) {
            actions.addAll(action);
        }

        return actions;
    }

    @NonNull
    @VisibleForTesting
    public Map<DriverActionRule, Collection<DriverActionItem>> getDisplayedActions() {
        return displayedActions;
    }

    @NonNull
    @VisibleForTesting
    public Map<DriverActionRule, Collection<DriverActionItem>> getFulfilledActions() {
        return fulfilledActions;
    }

    /**
     * Filters only the collection passed in, not the stored actions.
     */
    @Override
    @NonNull
    public Collection<DriverActionItem> getTopLevelActions(@NonNull Collection<DriverActionItem> actions) {
        Collection<DriverActionItem> topLevelActions = new HashSet<>();
        for (DriverActionItem action : actions) {
            if (action.isTopLevel()) {
                topLevelActions.add(action);
            }
        }

        return topLevelActions;
    }

    @Override
    @NonNull
    public Collection<DriverActionItem> getUnDisplayedActionsByRule(@NonNull DriverActionRule rule) {
        return subtractActions(rule, getDisplayedActions());
    }

    /**
     * Example: mandatory A and B plus optional C, with A fulfilled, gives {B}.
     */
    @Override
    @NonNull
    public Collection<DriverActionItem> getUnFulfilledMandatoryActionsByRule(@NonNull DriverActionRule rule) {
        Collection<DriverActionItem> unfulfilledActions = subtractActions(rule, fulfilledActions);
        Collection<DriverActionItem> mandatoryActions = new LinkedHashSet<>();
        for (DriverActionItem action : unfulfilledActions) {
            if (action.isMandatory()) {
                mandatoryActions.add(action);
            }
        }

        return Collections.unmodifiableCollection(mandatoryActions);
    }

    /**
     * The first call for a rule creates its set, and later calls add to it. An action outside the
     * rule's set is still recorded, and subtractActions never meets it.
     */
    @Override
    public void markActionDone(@NonNull DriverActionRule rule, @NonNull DriverActionItem action) {
        Collection<DriverActionItem> actions = getFulfilledActions().get(rule);
        if (actions == null) {
            actions = new LinkedHashSet<>();
        }
        actions.add(action);
        fulfilledActions.put(rule, actions);
    }

    /**
     * Adds to the rule's existing record instead of replacing it, so displays build up across
     * calls.
     */
    @Override
    public void markActionsDisplayed(@NonNull DriverActionRule rule, @NonNull Collection<DriverActionItem> actions) {
        Collection<DriverActionItem> actionsDisplayed = getDisplayedActions().get(rule);
        if (actionsDisplayed == null) {
            actionsDisplayed = new LinkedHashSet<>();
        }
        actionsDisplayed.addAll(actions);
        displayedActions.put(rule, actionsDisplayed);
    }

}
