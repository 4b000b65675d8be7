/*
 * Holds one of two filters, chosen by constructor. Built from a TasksMemoryManager, it tests
 * Tasks; built from a key string, it tests FormFields by key.
 */
package callbacks;

import com.galvoria.client.content.TasksMemoryManager;
import com.galvoria.client.controllers.AlertManager;

import evlaria.models.configuration.forms.FormField;
import evlaria.models.tasks.Task;

import java.util.function.Predicate;

public final class AlertOrFieldPredicate<T> implements Predicate<T> {

  public final int kind;
  public final Object value;

  public AlertOrFieldPredicate(TasksMemoryManager manager) {
    this.kind = 0;
    this.value = manager;
  }

  public AlertOrFieldPredicate(String key) {
    this.kind = 1;
    this.value = key;
  }

  @Override
  public final boolean test(T field) {
    if(kind == 0) {
      final Task task = (Task) field;
      final TasksMemoryManager manager = (TasksMemoryManager) value;
      // A task passes only if the free-task controller wants an alert for it and no alert was
      // already recorded for its id.
      return manager.app.getFreeTaskController().shouldShowTaskAlert(task)
              && !AlertManager.taskHadAlert(task.getId());
    }
    final String key = (String) value;
    // Throws NullPointerException if the field's key is null.
    return ((FormField) field).getKey().equals(key);
  }
}
