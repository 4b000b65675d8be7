/*
 * Per-field strategy for freezing and merging a message field at an offset; one shared instance
 * serves scalars, one serves lists.
 */
package app.wire;

public abstract class FieldOperations {

  public static final FieldOperations scalarOperations = new ScalarFieldOperations();

  public static final FieldOperations listOperations = new ListFieldOperations();

  public abstract void makeImmutable(Object message, long offset);

  public abstract <L> void mergeField(Object destinationMessage, Object sourceMessage, long offset);
}
