/*
 * Read-only view of the take-ownership flags, implemented by TakeOwnershipConfig.
 */
package evlaria.models.configuration

public interface TakeOwnershipConfiguration {

    public val isAllowDriverToTakeOwnership: Boolean

    public val isTakeOwnershipWithApproval: Boolean

    public val isAllowOwnershipOfNewOrders: Boolean

    public val isTakeOwnershipAllowCreatingFromCancelledOrder: Boolean
}
