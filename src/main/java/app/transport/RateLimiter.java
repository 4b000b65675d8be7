/*
 * Holds rate-limit settings as immutable fields: the context, the refill Rate and the token
 * capacity.
 */
package app.transport;

import android.content.Context;

import com.google.firebase.perf.util.Rate;

/**
 * Limits how many metrics are sent: rate tokens per time span, with at most capacity tokens held.
 */
public final class RateLimiter {
    public final Context context;
    public final Rate rate;
    public final long capacity;

    public RateLimiter(Context context, Rate rate, long capacity) {
        this.context = context;
        this.rate = rate;
        this.capacity = capacity;
    }
}
