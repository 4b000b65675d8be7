package app.google.client;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.zaaa;
import com.google.android.gms.common.api.internal.zaaw;

/**
 * A service task that notifies the owner's callbacks of a successful connection.
 */
public final class ServiceConnectTask extends ServiceTask {

    /**
     * The owner's connection callbacks are reached through owner.a.o when the task runs.
     */
    public final zaaa owner;

    public ServiceConnectTask(zaaa owner, zaaw callback) {
        super(callback);

        this.owner = owner;
    }

    @Override
    public final void runConnected() {
        // No connection hint is passed; the receiver gets a null Bundle.
        owner.a.o.zaa((Bundle) null);
    }
}
