package app.dispatch;

import android.database.Cursor;

import androidx.browser.trusted.TrustedWebActivityServiceConnection;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;

import evlaria.BringgSDKClient;
import evlaria.location.LocationManagerProvider;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

/**
 * One class serves several callback interfaces; kind records which constructor ran, and each
 * interface method casts source to the type it expects, so calling a method that does not match
 * the constructor throws ClassCastException.
 */
public final class ContinuationAdapter implements Continuation,
        SQLiteEventStore.b_2, SynchronizationGuard.CriticalSection, CallbackToFutureAdapter.Resolver,
        LocationManagerProvider {

  public final Object source;
  public final int kind;

  /**
   * Kind 5: only updateLocationRequest applies.
   */
  public ContinuationAdapter(BringgSDKClient bringgSDKClient) {
    kind = 5;
    source = bringgSDKClient;
  }

  /**
   * Kind 4: then returns the remote config task's result.
   */
  public ContinuationAdapter(Task<?> task) {
    kind = 4;
    source = task;
  }

  /**
   * Kind 3: then copies a task's outcome into this completion source.
   */
  public ContinuationAdapter(TaskCompletionSource<?> taskCompletionSource) {
    kind = 3;
    source = taskCompletionSource;
  }

  /**
   * Kind 1: execute runs cleanUp on the store; apply casts source to SQLiteEventStore.
   */
  public ContinuationAdapter(EventStore eventStore) {
    kind = 1;
    source = eventStore;
  }

  /**
   * Kind 0: attachCompleter resolves against this connection's state.
   */
  public ContinuationAdapter(TrustedWebActivityConnection trustedWebActivityConnection) {
    kind = 0;
    source = trustedWebActivityConnection;
  }

  @Override
  public Object apply(Object o) {
    // Each row is expected to hold a dropped payload count in column 0 and a backend name in
    // column 1.
    Cursor cursor = (Cursor) o;
    SQLiteEventStore store = (SQLiteEventStore) source;
    Encoding encoding = SQLiteEventStore.f;
    while (cursor.moveToNext()) {
      final int payloadsDeleted = cursor.getInt(0);
      final String backendName = cursor.getString(1);
      // Every row is recorded as dropped for age; an empty cursor records nothing.
      store.recordLogEventDropped(
              payloadsDeleted,
              LogEventDropped.Reason.MESSAGE_TOO_OLD,
              backendName);
    }
    return null;
  }

  @Override
  public Object attachCompleter(@androidx.annotation.NonNull CallbackToFutureAdapter.Completer completer) throws Exception {
    TrustedWebActivityConnection self = (TrustedWebActivityConnection) source;
    switch (self.state) {
      case TrustedWebActivityConnection.CONNECTING:
        // Parked until onServiceConnected completes it.
        self.pendingCompleters.add(completer);
        break;
      case TrustedWebActivityConnection.CONNECTED:
        if (self.connection == null) {
          // Connected with no connection object means the state and fields disagree.
          throw new IllegalStateException("ConnectionHolder state is incorrect.");
        }
        completer.set(self.connection);
        break;
      case TrustedWebActivityConnection.DISCONNECTED:
        throw new IllegalStateException("Service has been disconnected.");
      case TrustedWebActivityConnection.CONNECTION_ERROR:
        // Rethrows the exception stored with the error state.
        throw self.exception;
      default:
        throw new IllegalStateException("Connection state is invalid");
    }
    return "ConnectionHolder, state = " + ((TrustedWebActivityConnection) source).state;
  }

  @Override
  public Object execute() {
    return ((EventStore) source).cleanUp();
  }

  @Override
  public Object then(Task task) {
    // Any kind other than 3 is treated as the remote config task case.
    if (kind == 3) {
      TaskCompletionSource<Object> taskCompletionSource = (TaskCompletionSource<Object>) source;
      ExecutorService executorService = Utils.a;
      if (task.isSuccessful()) {
        // trySet avoids throwing if the source was already completed.
        taskCompletionSource.trySetResult(task.getResult());
      } else {
        // A failed task must carry an exception; a null one throws here.
        taskCompletionSource.trySetException(Objects.requireNonNull(task.getException()));
      }
      return null;
    } else {
      // getResult throws if the task has not succeeded.
      return ((Task<FirebaseRemoteConfigInfo>) source).
              getResult();
    }
  }

  @Override
  public void updateLocationRequest() {
    ((BringgSDKClient) source).updateLocationIfOnShift();
  }
}
