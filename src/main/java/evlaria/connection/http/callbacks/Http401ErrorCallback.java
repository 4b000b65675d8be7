/*
 * Single no-argument hook for an HTTP 401 response.
 */
package evlaria.connection.http.callbacks;

public interface Http401ErrorCallback {
    void on401Error();
}
