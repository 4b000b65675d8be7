/*
 * A Runnable holding a result callback and a phone string. Running it passes the string to the
 * callback unchanged, null included.
 */
package phone;

import evlaria.content.ResultCallback;
import evlaria.providers.CustomerPhoneProvider;

/**
 * Hands the masked phone number to the caller's callback as it was fetched.
 */
public final class MaskedPhoneCallback implements Runnable {
    public final ResultCallback<String> callback;
    public final String phone;

    public MaskedPhoneCallback(CustomerPhoneProvider provider, ResultCallback<String> callback, String phone, int kind) {
        this.callback = callback;
        this.phone = phone;
    }

    @Override
    public void run() {
        callback.onResult(phone);
    }
}
