/*
 * Records a user action in ActionMonitor when an async result arrives, with the result text in the
 * message; START and SIGNATURE are the two shared instances.
 */
package callbacks;

import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.logging.ActionMonitor;

import evlaria.content.ResultCallback;
import evlaria.driver.model.result.NoteResult;

public final class ActionResultCallback<T> implements ResultCallback<T> {

  public static final ActionResultCallback<AppTaskStartResult> START =
      new ActionResultCallback<>(0);

  public static final ActionResultCallback<NoteResult> SIGNATURE =
      new ActionResultCallback<>(1);

  public final int kind;

  public ActionResultCallback(int kind) {
    this.kind = kind;
  }

  @Override
  public final void onResult(T result) {
    final ActionMonitor.UserAction action;
    final String message;
    // Kind 0 logs a task start; any other kind logs a signature submission. Concatenation turns a
    // null result into the text "null" rather than throwing.
    if(kind == 0) {
      action = ActionMonitor.UserAction.start;
      message = "content manager synced with remote started task state, result=" + result;
    } else {
      action = ActionMonitor.UserAction.comment_signature;
      message = "submitted signature bitmap, result=" + result;
    }
    ActionMonitor.getInstance().onAction(action, message);
  }
}
