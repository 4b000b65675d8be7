/*
 * Runs under the owner's lock, through LockedTask, and asks each client for its remote service. It
 * first builds the scope set. The set is empty when owner.r_3 is null. Otherwise it holds the
 * required scopes plus the scopes of each api in r_3.zaa() whose zac() key is absent from
 * owner.a.g. The set is stored in owner.a.n.p before the loop, because each getRemoteService call
 * is passed that field.
 */
package app.google.client;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.zaaf;
import com.google.android.gms.common.api.internal.zaar;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A locked task that collects the required scopes and requests the remote
 * service from each client.
 */
public final class RemoteServiceTask extends LockedTask {

    public final zaaf                  owner2;
    public final ArrayList<Api.Client> clients;

    public RemoteServiceTask(zaaf owner, ArrayList<Api.Client> clients) {
        super(owner, null);

        this.owner2 = owner;
        this.clients = clients;
    }

    /**
     * @inheritDoc
     */
    @Override
    @WorkerThread
    public final void executeTask() {
        zaar           settings = this.owner2.a.n;
        zaaf           owner = this.owner2;
        Set<Scope>      scopes;

        if (owner.r_3 == null) {
            scopes = Collections.<Scope>emptySet();
        } else {
            // Copied into a new HashSet, so adding further scopes leaves the set returned by
            // getRequiredScopes unchanged.
            scopes = new HashSet<>(owner.r_3.getRequiredScopes());
            Map<Api<?>, ClientSettings.zaa> apis = owner.r_3.zaa();

            for (Api<?> api : apis.keySet()) {
                if (!owner.a.g.containsKey(api.zac())) {
                    scopes.addAll((apis.get(api)).zaa);
                }
            }
        }

        settings.p = scopes;

        for (Api.Client client : this.clients) {
            client.getRemoteService(owner2.o, owner2.a.n.p);
        }
    }

}
