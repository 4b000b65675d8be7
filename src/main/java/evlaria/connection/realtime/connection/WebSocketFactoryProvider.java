/*
 * Builds the WebSocket.Factory that SocketConnectionManager.connect passes to socket.io. Unless
 * the configuration asks for the custom client type, this is an OkHttpClient whose TLS context
 * uses the platform's default X509 trust manager. The custom type gets a CustomWebSocketFactory
 * with compression set from the configuration. When TLS is not available, the method returns null.
 */
package evlaria.connection.realtime.connection;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.neovisionaries.ws.client.WebSocketFactory;

import evlaria.connection.realtime.RealTimeConfig;
import evlaria.logging.BringgLog;
import evlaria.util.Utils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;
import okhttp3.internal.platform.Platform;

import org.jetbrains.annotations.Contract;

public class WebSocketFactoryProvider {

    private static final String TAG = "SocketFactoryProvider";

    /**
     * If createTrustManager fails with a key store or key management error, the trust manager from
     * Platform is kept for the builder. A missing TLS algorithm is logged and makes the method
     * return null.
     */
    public static WebSocket.Factory createFactory(@NonNull RealTimeConfig realTimeConfig) {
        WebSocket.Factory socketFactory = null;

        if (realTimeConfig.getSocketClientType() != RealTimeConfig.SOCKET_CLIENT_CUSTOM) {
            try {
                final SSLContext sslContext = SSLContext.getInstance("TLS");

                X509TrustManager trustManager = Platform.get().platformTrustManager();

                try {
                    trustManager = createTrustManager(sslContext);
                } catch (KeyStoreException | KeyManagementException e) {
                    BringgLog.error(TAG, "error creating trust manager" + Utils.stackTraceToString(e));
                }

                // The socket factory is taken only after createTrustManager initialised the context.
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.sslSocketFactory(sslSocketFactory, trustManager);

                socketFactory = builder.build();
            } catch (NoSuchAlgorithmException e) {
                BringgLog.error(TAG, new StringBuilder("error creating http client manager").append(Utils.stackTraceToString(e)).toString());
            }
        } else {
            CustomWebSocketFactory customFactory = new CustomWebSocketFactory();
            customFactory.setEnableCompression(realTimeConfig.isCompressionEnabled());
            socketFactory = customFactory;
        }
        return socketFactory;
    }

    /**
     * Initialising the factory with a null KeyStore loads the system default trust store. Exactly
     * one X509 manager must come back, or an IllegalStateException is thrown. As a side effect the
     * given SSLContext is initialised with that manager, so callers must take its socket factory
     * only afterwards.
     */
    @NonNull
    public static X509TrustManager createTrustManager(SSLContext sslContext) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        return trustManager;
    }

    /**
     * Builds a new WebSocketFactory on each call and shares no state.
     */
    @NonNull
    @VisibleForTesting
    @Contract(" -> new")
    public static WebSocketFactory getNVWebSocketFactory() {
        return new WebSocketFactory();
    }
}
