package transport;

import evlaria.account.EndPointChangeListener;
import evlaria.account.LoginCallback;
import evlaria.account.UserAccount;

/**
 * Fields are untyped because they serve two roles. apply reads them as store, query, map and
 * builder. onEndpointSaved reads them as account, two strings and a login callback. apply was
 * transport-runtime's own SQLiteEventStore lambda (R8 b_2, e(..), f, in no served jar).
 */
public final class EmailLoginTask implements EndPointChangeListener {
    public final  Object eventStore;
    public final String query;
    public final Object metricsMap;
    public final  Object metricsBuilder;

    public EmailLoginTask(UserAccount eventStore, String query, String metricsMap, LoginCallback metricsBuilder) {
        this.eventStore = eventStore;
        this.query = query;
        this.metricsMap = metricsMap;
        this.metricsBuilder = metricsBuilder;
    }

    @Override // evlaria.account.EndPointChangeListener
    public final void onEndpointSaved() {
        ((UserAccount) (this.eventStore)).loginWithEmail(this.query, (String) this.metricsMap, null, (LoginCallback) this.metricsBuilder);
    }

}
