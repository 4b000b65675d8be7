/*
 * Ties cleanup of one Custom Tabs session to the death of a remote binder: once this object is
 * registered as a death recipient, binderDied passes the stored session token to cleanUpSession.
 */
package customtabs;

import android.os.IBinder;

import androidx.browser.customtabs.CustomTabsService$a;
import androidx.browser.customtabs.CustomTabsSessionToken;

public final class SessionDeathRecipient implements IBinder.DeathRecipient {
    public final CustomTabsService$a service;
    public final CustomTabsSessionToken sessionToken;

    public SessionDeathRecipient(CustomTabsService$a service, CustomTabsSessionToken sessionToken) {
        this.service = service;
        this.sessionToken = sessionToken;
    }

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        CustomTabsService$a service = this.service;
        CustomTabsSessionToken sessionToken = this.sessionToken;
        // this$0 is the enclosing CustomTabsService instance, so cleanup runs on the service that
        // owns the session.
        service.this$0.cleanUpSession(sessionToken);
    }
}
