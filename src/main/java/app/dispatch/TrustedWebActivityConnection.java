/*
 * Acts as the ServiceConnection for a bound TrustedWebActivityService. Callers that ask for the
 * connection before it exists park a Completer in pendingCompleters. When the service binds, the
 * binder is wrapped, every parked completer gets the wrapper, and the state becomes CONNECTED. A
 * disconnect clears the wrapper, runs disconnectCallback and marks the connection DISCONNECTED.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.trusted.ITrustedWebActivityService;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.trusted.TrustedWebActivityServiceConnection;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages a connection to a Trusted Web Activity client app's TrustedWebActivityService.
 */
public class TrustedWebActivityConnection implements ServiceConnection {
  static final int CONNECTING = 0;
  static final int CONNECTED = 1;
  static final int DISCONNECTED = 2;
  static final int CONNECTION_ERROR = 3;

  @NonNull public final ConnectionLock lock;
  @NonNull public final Runnable disconnectCallback;
  @Nullable public TrustedWebActivityServiceConnection connection;
  @Nullable public Exception exception;
  /**
   * Starts as CONNECTING and moves to CONNECTED or DISCONNECTED only in the service callbacks
   * below.
   */
  public int state = CONNECTING;
  /**
   * The list is not synchronized, so adding to it and draining it depend on both happening on the
   * main thread.
   */
  @NonNull public List<CallbackToFutureAdapter.Completer<TrustedWebActivityServiceConnection>> pendingCompleters = new ArrayList<>();

  @MainThread
  public TrustedWebActivityConnection(@NonNull Runnable disconnectCallback) {
    lock = new ConnectionLock();
    this.disconnectCallback = disconnectCallback;
  }

  @Override
  @MainThread
  public void onServiceConnected(ComponentName componentName, IBinder binder) {
    this.connection = new TrustedWebActivityServiceConnection(ITrustedWebActivityService.Stub.asInterface(binder), componentName);
    for (CallbackToFutureAdapter.Completer<TrustedWebActivityServiceConnection> pendingCompleter : pendingCompleters) {
      pendingCompleter.set(connection);
    }
    // Clearing the list after completing them means a completer is resolved once and not held
    // after the connection exists.
    pendingCompleters.clear();
    state = CONNECTED;
  }

  @Override
  @MainThread
  public void onServiceDisconnected(ComponentName componentName) {
    connection = null;
    // The wrapper is nulled before the callback runs, so the callback cannot reach the stale
    // connection.
    disconnectCallback.run();
    state = DISCONNECTED;
  }

  public static class ConnectionLock {

  }
}
