/*
 * Builds the four TakeOwnershipConfiguration flags, each read from a JSON object by its key with a
 * fixed fallback. Both constructors run the same four optBoolean calls. The no-arg constructor
 * reads from an empty JSONObject, so every flag takes its default. The JSONObject constructor
 * falls back per key when that key is absent or its value cannot be read as a boolean. Flags are
 * set once here and only read afterwards through the interface.
 */
package evlaria.models.configuration

import org.json.JSONObject

public class TakeOwnershipConfig : TakeOwnershipConfiguration {

    public companion object {
        /**
         * Fallbacks: driver taking ownership and ownership of new orders start off, while approval
         * and creating from cancelled start on.
         */
        public const val DEFAULT_ALLOW_DRIVER_TO_TAKE_OWNERSHIP: Boolean = false
        public const val DEFAULT_TAKE_OWNERSHIP_WITH_APPROVAL: Boolean = true
        public const val DEFAULT_ALLOW_OWNERSHIP_OF_NEW_ORDERS: Boolean = false
        public const val DEFAULT_NAME_ALLOW_CREATING_FROM_CANCELLED_ORDER: Boolean = true

        /**
         * These keys must match the incoming JSON exactly; optBoolean lookup by key is
         * case-sensitive.
         */
        public const val PARAM_NAME_ALLOW_DRIVER_TO_TAKE_OWNERSHIP: String = "allow_driver_to_take_ownership"
        public const val PARAM_NAME_TAKE_OWNERSHIP_WITH_APPROVAL: String = "take_ownership_with_approval"
        public const val PARAM_NAME_ALLOW_OWNERSHIP_OF_NEW_ORDERS: String = "allow_ownership_of_new_orders"
        public const val PARAM_NAME_ALLOW_CREATING_FROM_CANCELLED_ORDER: String = "take_ownership_allow_creating_from_cancelled_task"
    }


    /**
     * Read-only properties with no initializer, so each constructor must assign all four.
     */
    override val isAllowDriverToTakeOwnership: Boolean

    override val isTakeOwnershipWithApproval: Boolean

    override val isAllowOwnershipOfNewOrders: Boolean

    override val isTakeOwnershipAllowCreatingFromCancelledOrder: Boolean

    public constructor() {
        // An empty object makes every optBoolean return its default, giving false, true, false,
        // true for the four flags in order.
        val jsonObject = JSONObject()
        isAllowDriverToTakeOwnership = jsonObject.optBoolean(PARAM_NAME_ALLOW_DRIVER_TO_TAKE_OWNERSHIP, DEFAULT_ALLOW_DRIVER_TO_TAKE_OWNERSHIP)
        isTakeOwnershipWithApproval = jsonObject.optBoolean(PARAM_NAME_TAKE_OWNERSHIP_WITH_APPROVAL, DEFAULT_TAKE_OWNERSHIP_WITH_APPROVAL)
        isAllowOwnershipOfNewOrders = jsonObject.optBoolean(PARAM_NAME_ALLOW_OWNERSHIP_OF_NEW_ORDERS, DEFAULT_ALLOW_OWNERSHIP_OF_NEW_ORDERS)
        isTakeOwnershipAllowCreatingFromCancelledOrder = jsonObject.optBoolean(PARAM_NAME_ALLOW_CREATING_FROM_CANCELLED_ORDER, DEFAULT_NAME_ALLOW_CREATING_FROM_CANCELLED_ORDER)
    }

    public constructor(jsonObject: JSONObject) {
        // Each flag is read on its own, so {"allow_driver_to_take_ownership": true} sets only this
        // flag to true and leaves the other three at their defaults.
        isAllowDriverToTakeOwnership = jsonObject.optBoolean(PARAM_NAME_ALLOW_DRIVER_TO_TAKE_OWNERSHIP, DEFAULT_ALLOW_DRIVER_TO_TAKE_OWNERSHIP)
        isTakeOwnershipWithApproval = jsonObject.optBoolean(PARAM_NAME_TAKE_OWNERSHIP_WITH_APPROVAL, DEFAULT_TAKE_OWNERSHIP_WITH_APPROVAL)
        isAllowOwnershipOfNewOrders = jsonObject.optBoolean(PARAM_NAME_ALLOW_OWNERSHIP_OF_NEW_ORDERS, DEFAULT_ALLOW_OWNERSHIP_OF_NEW_ORDERS)
        isTakeOwnershipAllowCreatingFromCancelledOrder = jsonObject.optBoolean(PARAM_NAME_ALLOW_CREATING_FROM_CANCELLED_ORDER, DEFAULT_NAME_ALLOW_CREATING_FROM_CANCELLED_ORDER)
    }
}
