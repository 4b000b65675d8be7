/*
 * Answers login-state queries by reading the owning client's authenticated flag on every call.
 */
package evlaria;

import evlaria.account.LoginStateProvider;

final public class ClientLoginStateProvider implements LoginStateProvider {
    public final BringgSDKClient client;

    public ClientLoginStateProvider(BringgSDKClient owner) {
        this.client = owner;
    }

    @Override
    final public boolean isLoggedIn() {
        return client.authenticated;
    }
}
