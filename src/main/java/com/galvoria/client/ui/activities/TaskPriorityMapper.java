/*
 * Maps each task to its id paired with the next value of a shared counter. Mapping tasks in order
 * with the counter starting at 0 numbers them 0, 1, 2.
 */
package com.galvoria.client.ui.activities;

import evlaria.models.TaskPriorityData;
import evlaria.models.tasks.Task;

import java.util.function.Function;

import java.util.concurrent.atomic.AtomicInteger;

public final class TaskPriorityMapper implements Function {

  public final AtomicInteger counter;

  public TaskPriorityMapper(AtomicInteger counter) {
    this.counter = counter;
  }

  @Override
  public final Object apply(Object item) {
    Task task = (Task) item;
    return new TaskPriorityData(task.getId(), counter.getAndIncrement());
  }
}
