package evlaria.account;

import evlaria.location.activityDetection.UserProvider;

/**
 * The signed-in user's token and login identity, and the smart-login password kept under a
 * keystore key.
 */
public interface UserCredentials extends CredentialsProvider, CredentialsActionsProvider, UserProvider {
}
