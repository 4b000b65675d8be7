/*
 * Builds a two-factory chain once per instance, asked in order: DefaultResultCallbacks.INSTANCE,
 * then a factory loaded by reflection. When loading fails, EMPTY_FACTORY is used instead; it
 * supports no class, so the chain then answers only through the default factory.
 */
package app.wire;

import com.google.android.gms.internal.measurement.zzkf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

/**
 * Holds a chain of message info factories: the default one, then the descriptor-based one when
 * it can be loaded.
 */
public final class MessageInfoProvider
    implements DismissTaskAction {

  public static final ArriveResultCallbacks EMPTY_FACTORY = new NullMessageInfoFactory();

  public final ArriveResultCallbacks messageInfoFactory;

  public MessageInfoProvider()
      throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    messageInfoFactory =
        new MessageInfoFactoryChain(
            DefaultResultCallbacks.INSTANCE,
            getDescriptorMessageInfoFactory());
    Charset charset = zzkf.a;
  }

  private static ArriveResultCallbacks getDescriptorMessageInfoFactory() {
    Class<?> clazz = null;

    Method method;
    try {
      clazz = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
      method = clazz.getDeclaredMethod("getInstance");
      // getInstance is invoked as a static method, hence the null receiver; any exception on the
      // way, including a missing class, returns EMPTY_FACTORY.
      return (ArriveResultCallbacks) method.invoke(null);
    } catch (Exception e) {
      return EMPTY_FACTORY;
    }
  }
}
