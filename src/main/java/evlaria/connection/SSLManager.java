/*
 * Builds a TLS SSLContext for network clients and returns null when no context is given. With
 * certificate checking on, the context trusts only one X.509 certificate read from the app's
 * assets. Otherwise it uses the platform's default trust store. No key managers are set, so the
 * context presents no client certificate. Loading, parsing and initialization errors are thrown to
 * the caller.
 */
package evlaria.connection;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLManager {
    public static SSLContext getSSLContext(Context context, boolean shouldCheckCertificate) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = null;

        if(context != null) {
            sslContext = SSLContext.getInstance("TLS");

            TrustManager[] trustManagers;
            if (shouldCheckCertificate) {
                // Load CA
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Certificate ca;
                // A missing asset throws IOException here, before any key store is created.
                InputStream caInput = new BufferedInputStream(context.getAssets().open("certs/bringg.cert"));
                try {
                    ca = cf.generateCertificate(caInput);
                } finally {
                    // The stream is closed in finally, so it is released even when certificate
                    // parsing throws.
                    caInput.close();
                }

                // Create a KeyStore with the CA
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null initializes an empty key store; setCertificateEntry fails on a
                // key store that was never loaded.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                // Create a TrustManager that trusts the CA in our KeyStore
                TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                trustManagers = tmf.getTrustManagers();
            } else {
                TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory fall back to the system's default trusted
                // CAs.
                tmf.init((KeyStore) null);
                trustManagers = tmf.getTrustManagers();
            }

            // Passing null for the key managers and the random source leaves both to the
            // provider's defaults.
            sslContext.init(null, trustManagers, null);
        }
        return sslContext;
    }

    /**
     * Uses platform default trust, with no pinned certificate.
     */
    public static SSLContext getSSLContext(Context context) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        return getSSLContext(context, false);
    }
}
