/*
 * A job completion node for a select clause: when the job finishes, invoke tries to claim the
 * select and goes on only if that claim wins. The constructor overload fixes mode, which decides
 * whether a Function2 block receives the awaited completion or a Function1 block is started with
 * the select's completion.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.JobNode;
import kotlinx.coroutines.intrinsics.CancellableKt;
import kotlinx.coroutines.selects.SelectInstance;

public final class SelectOnCancellation<T, R> extends JobNode {
  // 0: complete the select with the job's result; 1: start the block
  public final int mode;
  public final SelectInstance<R> select;
  public final Object block;

  public SelectOnCancellation(SelectInstance select, Function2 block) {
    this.mode = 0;
    this.select = select;
    this.block = block;
  }

  public SelectOnCancellation(SelectInstance select, Function1 block) {
    this.mode = 1;
    this.select = select;
    this.block = block;
  }

  @Override
  public void invoke(Throwable cause) {
    switch (this.mode) {
      case 0:
        // trySelect fails when another clause already won the select, and then nothing runs.
        if (this.select.trySelect()) {
          this.getJob().selectAwaitCompletion$kotlinx_coroutines_core(this.select, (Function2) this.block);
        }
        return;
      default:
        if (this.select.trySelect()) {
          CancellableKt.startCoroutineCancellable((Function1) this.block, this.select.getCompletion());
        }
        return;
    }
  }

  /**
   * Erased Function1 entry point; it casts the cause to Throwable, forwards to the typed invoke
   * and always returns Unit.
   */
  @Override
  public Object invoke(Object cause) {
    this.invoke((Throwable) cause);
    return Unit.INSTANCE;
  }
}
