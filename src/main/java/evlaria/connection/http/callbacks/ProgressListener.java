/*
 * Receives progress as an int, as taken by queued multipart image uploads.
 */
package evlaria.connection.http.callbacks;

public interface ProgressListener {
    void progress(int progress);
}
