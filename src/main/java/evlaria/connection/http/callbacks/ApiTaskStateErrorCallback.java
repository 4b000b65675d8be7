/*
 * Single no-argument hook for when a task's state is mismatched.
 */
package evlaria.connection.http.callbacks;

public interface ApiTaskStateErrorCallback {
    void onTaskStateMismatched();
}
