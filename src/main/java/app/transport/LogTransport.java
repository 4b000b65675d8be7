/*
 * Immutable pair of a transport-factory provider and a log source name. The factory is not
 * obtained in the constructor, so building this object creates no factory.
 */
package app.transport;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

/**
 * The transport that performance metrics are logged through: the factory provider and the log
 * source name that the transport is taken from.
 */
public final class LogTransport {
    public final Provider<TransportFactory> factoryProvider;
    public final String logSourceName;

    public LogTransport(Provider<TransportFactory> factoryProvider, String logSourceName) {
        this.factoryProvider = factoryProvider;
        this.logSourceName = logSourceName;
    }
}
