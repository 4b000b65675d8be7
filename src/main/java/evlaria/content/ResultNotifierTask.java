/*
 * A Runnable that, when run, passes the result element held by the replacer's injection task, cast
 * to String, to that same task's callback.
 */
package evlaria.content;

public final class ResultNotifierTask implements Runnable {

    public final TaskPropertiesInjector.CallbackInjectionTask.CallbackPlaceholderReplacer holder;

    public ResultNotifierTask(TaskPropertiesInjector.CallbackInjectionTask.CallbackPlaceholderReplacer holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.injectionTask.callback.onResult((String) holder.injectionTask.result.element);
    }
}
