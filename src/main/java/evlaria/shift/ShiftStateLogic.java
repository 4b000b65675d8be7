/*
 * Single entry point that starts shift-state logic in implementations.
 */
package evlaria.shift;

public interface ShiftStateLogic {

    void startShiftStateLogic();
}
