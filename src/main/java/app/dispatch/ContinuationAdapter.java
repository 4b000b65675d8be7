package app.dispatch;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;

import evlaria.BringgSDKClient;
import evlaria.location.LocationManagerProvider;

import java.util.Objects;

/**
 * One class serves several callback interfaces; kind records which constructor ran, and each
 * interface method casts source to the type it expects, so calling a method that does not match
 * the constructor throws ClassCastException. Kind 0 was androidx.browser's own connection-holder
 * lambda (TrustedWebActivityServiceConnection's constructor is package-private in the served jar).
 */
public final class ContinuationAdapter implements Continuation,
        SynchronizationGuard.CriticalSection,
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
   * Kind 1: execute runs cleanUp on the store. Its cursor apply was transport-runtime's own
   * SQLiteEventStore lambda (R8 b_2, f, in no served jar); the library runs its own.
   */
  public ContinuationAdapter(EventStore eventStore) {
    kind = 1;
    source = eventStore;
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
