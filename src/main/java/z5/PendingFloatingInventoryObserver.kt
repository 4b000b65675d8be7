package z5

private class PendingFloatingInventoryObserver(private val view: DriverNavigationView) :
    (Boolean) -> Unit {
    override fun invoke(isPendingFloatingInventory: Boolean) {
        // Passes both true and false unchanged to the view's red-dot marker.
        view.markRedDotOnFloatingInventoryOption(isPendingFloatingInventory)
    }
}
