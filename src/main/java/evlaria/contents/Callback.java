/*
 * Generic result callback: a value on success or a throwable on failure.
 */
package evlaria.contents;

public interface Callback<T> {
    void onResult(T result);

    void onError(Throwable throwable);
}
