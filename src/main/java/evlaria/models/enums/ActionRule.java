/*
 * Defines the action rules, each tied to a fixed integer id, and turns stored ids back into
 * constants. The predicates sort the constants into overlapping groups. ALLOWED counts both as a
 * check-in rule and as non-mandatory, while MANDATORY_AFTER_CHECK_IN counts as a check-in rule but
 * not as mandatory.
 */
package evlaria.models.enums;

import androidx.annotation.NonNull;

public enum ActionRule {
    ALLOWED(0),
    MANDATORY_AFTER_CHECK_IN(1),
    MANDATORY_BEFORE_CHECKOUT(2),
    DEFAULT_FROM_CONFIGURATION(3),
    UN_ALLOWED(4),
    BEFORE_START_TASK(5),
    MANDATORY_BEFORE_START_TASK(6),
    USE_RULE_FACTORY(7),
    AUTO_ON_CHECKOUT(8);

    private final int id;

    ActionRule(int value) {
        this.id = value;
    }

    @NonNull
    public static ActionRule getById(int id) {
        for (ActionRule value : ActionRule.values()) {
            if (value.id == id) {
                return value;
            }
        }
        // Unknown ids such as 99 or -1 resolve to ALLOWED instead of null, which lets callers skip
        // a null check.
        return ActionRule.ALLOWED;
    }

    public int getId() {
        return id;
    }

    public boolean isBeforeStartTaskAction() {
        return BEFORE_START_TASK == this || MANDATORY_BEFORE_START_TASK == this;
    }

    public boolean isCheckInRule() {
        return MANDATORY_AFTER_CHECK_IN == this || MANDATORY_BEFORE_CHECKOUT == this || ALLOWED == this;
    }

    public boolean isMandatory() {
        return MANDATORY_BEFORE_CHECKOUT == this || MANDATORY_BEFORE_START_TASK == this;
    }

    public boolean isNonMandatory() {
        return ALLOWED == this || BEFORE_START_TASK == this;
    }
}
