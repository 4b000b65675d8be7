/*
 * Supports no class, so a chain never reaches messageInfoFor here; a direct call throws
 * IllegalStateException.
 */
package app.wire;

public final class NullMessageInfoFactory implements ArriveResultCallbacks
{

  @Override
  public final BackStackActionCallback messageInfoFor(Class<?> clazz) {
    throw new IllegalStateException("This should never be called.");
  }

  @Override
  public final boolean isSupported(Class<?> clazz) {
    return false;
  }
}
