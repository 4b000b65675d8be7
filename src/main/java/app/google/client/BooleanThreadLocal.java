/*
 * Per-thread boolean flag whose value starts as false on each thread.
 */
package app.google.client;

public final class BooleanThreadLocal extends ThreadLocal<Boolean> {
    @Override
    public final Boolean initialValue() {
        return Boolean.FALSE;
    }
}
