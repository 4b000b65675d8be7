package transport;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import app.tasks.EmailLoginCredentialsCallback;

import evlaria.account.EndPointChangeListener;
import evlaria.account.LoginCallback;
import evlaria.account.UserAccount;

import java.util.Map;
import java.util.Objects;

/**
 * Fields are untyped because they serve two roles. apply reads them as store, query, map and
 * builder. onEndpointSaved reads them as account, two strings and a login callback.
 */
public final class EmailLoginTask implements SQLiteEventStore.b_2, EndPointChangeListener {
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

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore$b_2
    public final Object apply(Object obj) {

        SQLiteEventStore eventStore = (SQLiteEventStore) this.eventStore;

        String query = this.query;
        Map map = (Map) this.metricsMap;

        ClientMetrics.Builder builder = (ClientMetrics.Builder) this.metricsBuilder;

        SQLiteDatabase database = (SQLiteDatabase) obj;

        Encoding encoding = SQLiteEventStore.f;

        Objects.requireNonNull(eventStore);
        // The query runs without bind arguments, so it must be complete as given.
        return (ClientMetrics) SQLiteEventStore.e(database.rawQuery(query, new String[0]), new EmailLoginCredentialsCallback(eventStore, map, builder));

    }

    @Override // evlaria.account.EndPointChangeListener
    public final void onEndpointSaved() {
        ((UserAccount) (this.eventStore)).loginWithEmail(this.query, (String) this.metricsMap, (String) null, (LoginCallback) this.metricsBuilder);
    }

}
