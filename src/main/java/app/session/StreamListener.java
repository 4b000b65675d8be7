/*
 * Callback contract for a sample stream: start, stop, timestamped samples, and an optional tag and
 * payload.
 */
package app.session;

import androidx.annotation.Nullable;

public interface StreamListener {
    void onSample(long timestampUs, String readData);
    @Nullable
    String getTag();
    @Nullable
    byte[] getPayload();
    void start();
    void stop();
}
