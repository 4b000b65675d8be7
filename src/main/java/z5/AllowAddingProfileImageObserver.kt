package z5

private class AllowAddingProfileImageObserver(private val view: DriverNavigationView) :
    (Boolean) -> Unit {
    override fun invoke(allowAddingProfileImage: Boolean) {
        // Passes both true and false unchanged to the view, with no filtering.
        view.updateAllowAddingProfileImage(allowAddingProfileImage)
    }
}
