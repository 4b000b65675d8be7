/*
 * Carries one of two jobs, chosen by type, and runs it when its ServiceTask base calls
 * runConnected. Type 0 passes a stored ConnectionResult to c.b of a b_2 object. Type 1 handles a
 * sign-in response for a zaaf owner. A successful sign-in with a successful account result stores
 * the account values and calls f(). A failed account result is logged and passed to b. A failed
 * sign-in restarts with h() and f() when l is set and there is no resolution, and otherwise goes
 * to b.
 */
package app.google.client;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zaaf;
import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zau;
import com.google.android.gms.signin.internal.zak;

/**
 * Task that either forwards a connection result to its callbacks or
 * processes a sign-in response for the owner.
 */
public final class ResultDispatchTask extends ServiceTask {

    /**
     * 0 from the first constructor, 1 from the second. The fields data and owner hold different
     * types in each case, so the casts below depend on this value.
     */
    public final int     type;
    public final Object  data;
    public final Object  owner;

    public ResultDispatchTask(com.google.android.gms.common.api.internal.b_2 callbacks, zaaw callback, ConnectionResult result) {
        super(callback);

        this.type = 0;
        this.data = callbacks;
        this.owner = result;
    }

    public ResultDispatchTask(zaaw callback, zaaf owner, zak data) {
        super(callback);

        this.type = 1;
        this.owner = owner;
        this.data = data;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void runConnected() {
        switch (this.type) {
            case 0:
                ((com.google.android.gms.common.api.internal.b_2) this.data).c.b((ConnectionResult) this.owner);
                break;
            default:
                zaaf  owner = (zaaf) this.owner;
                zak   data = (zak) this.data;

                // Responses are ignored unless owner.d(0) holds.
                if (owner.d(0)) {
                    ConnectionResult result = data.zaa();

                    if (result.isSuccess()) {
                        zau accountResult = Preconditions.checkNotNull(data.zab());
                        result = accountResult.zab();

                        if (!result.isSuccess()) {
                            // The StringBuilder capacity is the result text length plus 48, the
                            // exact length of the fixed prefix.
                            String value = String.valueOf(result);
                            Log.wtf("GACConnecting",
                                    new StringBuilder(value.length() + 48)
                                            .append("Sign-in succeeded with resolve account failure: ")
                                            .append(value).toString(), new Exception());
                            owner.b(result);
                        } else {
                            // Sets n and stores the three account values before f() runs; a null
                            // zaa() throws NullPointerException.
                            owner.n = true;
                            owner.o = Preconditions.checkNotNull(
                                    accountResult.zaa());
                            owner.p = accountResult.zac();
                            owner.q = accountResult.zad();
                            owner.f();
                        }
                    } else if (owner.l && !result.hasResolution()) {
                        owner.h();
                        owner.f();
                    } else {
                        owner.b(result);
                    }
                }
                break;
        }
    }

}
