/*
 * Read and record operations on the actions a driver must see or complete for each rule. It covers
 * queries by rule or id, filters for undisplayed, top-level and unfulfilled mandatory actions, and
 * two mark methods whose calls change what those filters return.
 */
package evlaria.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.models.configuration.DriverActionItem;
import evlaria.models.enums.DriverActionRule;

import java.util.Collection;

public interface UserStateActionsProvider {
    boolean areActionsDisplayed(@NonNull DriverActionRule rule);

    /**
     * True means some required action under the rule is still open.
     */
    boolean areMandatoryActionsNotFulfilled(@NonNull DriverActionRule rule);

    @Nullable
    DriverActionItem getActionById(long actionId);

    @NonNull
    Collection<DriverActionItem> getActionsByRule(@NonNull DriverActionRule rule);

    @NonNull
    Collection<DriverActionItem> getAllActions();

    @NonNull
    Collection<DriverActionItem> getTopLevelActions(@NonNull Collection<DriverActionItem> actions);

    @NonNull
    Collection<DriverActionItem> getUnDisplayedActionsByRule(@NonNull DriverActionRule rule);

    @NonNull
    Collection<DriverActionItem> getUnFulfilledMandatoryActionsByRule(@NonNull DriverActionRule rule);

    void markActionDone(@NonNull DriverActionRule rule, @NonNull DriverActionItem action);

    void markActionsDisplayed(@NonNull DriverActionRule rule, @NonNull Collection<DriverActionItem> actions);
}
