/*
 * Declares the HTTP connection contract: it joins the connection-executing and credential-change
 * interfaces and adds shared header-name constants, a query for the current host and a switch for
 * curl-style logging.
 */
package evlaria.connection.http.base;

import evlaria.connection.CredentialChangeListener;
import evlaria.connection.http.callbacks.ConnectionExecutor;

/**
 * Abstraction for HTTP calls
 */

public interface HttpConnectionManager extends ConnectionExecutor, CredentialChangeListener {

    /**
     * HTTP Headers essential common for all requests
     */
    String HEADER_AUTHORIZATION = "Authorization";
    /**
     * Interface fields are implicitly public static final, so implementers and callers read these
     * names without an instance.
     */
    String HEADER_CONTENT_TYPE = "Content-Type";
    String HEADER_USER_EMAIL = "X-ov-user-email";
    String HEADER_CLIENT_MODEL = "CLIENT-MODEL";
    String HEADER_CLIENT_VERSION = "CLIENT-VERSION";
    String HEADER_CLIENT = "CLIENT";
    String HEADER_CLIENT_APP_VERSION = "CLIENT-APP-VERSION";
    String HEADER_CLIENT_OS_VERSION = "CLIENT-OS-VERSION";
    String HTTP_CLIENT_BUNDLE_ID = "CLIENT-BUNDLE-ID";
    String HEADER_REQUEST_ID = "X-Request-Id";
    String HEADER_ACCEPT = "Accept";
    String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    String HEADER_USER_AGENT = "User-Agent";

    String getCurrentHost();

    void setLoggingCurl(boolean isLoggingCurl);
}
