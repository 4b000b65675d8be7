/*
 * A coroutine with a Unit result that passes any exception reaching its job to
 * handleCoroutineException, together with the coroutine's own context.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import org.jetbrains.annotations.NotNull;

public class ExceptionHandlingCoroutine extends AbstractCoroutine<Unit> {
  public ExceptionHandlingCoroutine(@NotNull CoroutineContext parentContext, boolean initParentJob) {
    super(parentContext, initParentJob);
  }

  @Override
  public boolean handleJobException(@NotNull Throwable exception) {
    CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), exception);

    // Returning true tells the job machinery that this coroutine has handled the exception.
    return true;
  }
}
