package evlaria.shift;

import evlaria.models.enums.DriverActionRule;

/**
 * Reports shift state to other SDK parts.
 */
public interface ShiftStatusProvider {

    boolean isOnShift();

    /**
     * Client end shift attempt was made and waiting server response/shift ended event.
     */
    boolean isWaitingForEndShiftResponse();

    /**
     * Picks a shift id according to the given driver action rule.
     */
    long getShiftIdByRule(DriverActionRule driverActionRule);
}
