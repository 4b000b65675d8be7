/*
 * Holds only a callback for failed Keystore user authentication.
 */
package evlaria.account;

@SuppressWarnings({"WeakerAccess", "unused"})
public class KeyStoreUtils {

    public interface OnUserNotAuthenticatedCallback {
        void onUserAuthenticationFailed();
    }

}
