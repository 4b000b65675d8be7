package transport;

import evlaria.account.EndPointChangeListener;
import evlaria.account.LoginCallback;
import evlaria.account.UserAccount;

/**
 * onEndpointSaved reads the fields as account, email, password and login callback. The fields
 * are untyped because the class also held an apply role, transport-runtime's own SQLiteEventStore
 * lambda (R8 b_2, e(..), f, in no served jar).
 */
public final class EmailLoginTask implements EndPointChangeListener {
    public final  Object userAccount;
    public final String email;
    public final Object password;
    public final  Object callback;

    public EmailLoginTask(UserAccount userAccount, String email, String password, LoginCallback callback) {
        this.userAccount = userAccount;
        this.email = email;
        this.password = password;
        this.callback = callback;
    }

    @Override // evlaria.account.EndPointChangeListener
    public final void onEndpointSaved() {
        ((UserAccount) (this.userAccount)).loginWithEmail(this.email, (String) this.password, null, (LoginCallback) this.callback);
    }

}
