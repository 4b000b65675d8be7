/*
 * Shared predicate that keeps only tasks that are not free; each item must be a Task or the cast
 * fails.
 */
package com.galvoria.client.ui.activities;

import evlaria.models.tasks.Task;

import java.util.function.Predicate;

public final class NonFreeTaskFilter implements Predicate {

  public static final NonFreeTaskFilter instance =
      new NonFreeTaskFilter();

  @Override
  public final boolean test(Object item) {
    Task task = (Task) item;
    return !task.isFree();
  }
}
