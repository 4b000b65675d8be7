/*
 * The number is formatted inside run, not at construction. Whatever handler or executor runs this
 * runnable makes both the replacePunctuations call and the callback call.
 */
package runnables;

import evlaria.content.ResultCallback;
import evlaria.providers.CustomerPhoneProvider;

/**
 * Hands a customer phone number to the caller's callback, on the thread that runs it, after the
 * provider's dialer punctuation rules are applied. The kind argument is not used.
 */
public final class CallbackRunnable implements Runnable {
    public final CustomerPhoneProvider provider;
    public final ResultCallback<String> callback;
    public final String phone;

    /**
     * No argument is checked. A null provider or callback fails only when run executes.
     */
    public CallbackRunnable(CustomerPhoneProvider provider, ResultCallback<String> callback, String phone, int kind) {
        this.provider = provider;
        this.callback = callback;
        this.phone = phone;
    }

    @Override
    public final void run() {
        callback.onResult(provider.replacePunctuations(phone));
    }
}
