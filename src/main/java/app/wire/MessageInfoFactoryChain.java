/*
 * Delegates to the first factory in the array that supports a class, so earlier factories take
 * precedence; the array needs at least two entries.
 */
package app.wire;

public final class MessageInfoFactoryChain implements ArriveResultCallbacks {

  public final ArriveResultCallbacks[] factories;

  public MessageInfoFactoryChain(ArriveResultCallbacks... factories) {
    this.factories = factories;
  }

  @Override
  public final boolean isSupported(Class<?> clazz) {
    ArriveResultCallbacks[] factories = this.factories;
    // Only the first two factories are consulted.
    for (int i = 0; i < 2; i++) {
      if (factories[i].isSupported(clazz)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final BackStackActionCallback messageInfoFor(Class<?> clazz) {
    ArriveResultCallbacks[] factories = this.factories;
    for (int i = 0; i < 2; i++) {
      ArriveResultCallbacks factory = factories[i];
      if (factory.isSupported(clazz)) {
        return factory.messageInfoFor(clazz);
      }
    }
    var arg = clazz.getName();
    // Reached when neither factory supports the class; the message ends with clazz.getName(), e.g.
    // "No factory is available for message type: a.B".
    throw new UnsupportedOperationException(
        new StringBuilder(37).append("No factory is available for message type: ").append(arg).toString());
  }
}
