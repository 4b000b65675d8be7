/*
 * Single shared encoder that writes a Boolean as a primitive boolean; unboxing makes a null value
 * throw NullPointerException.
 */
package app.encoding;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Encodes a {@link Boolean} into a {@link ValueEncoderContext}
 *
 */
public final class BooleanEncoder implements ValueEncoder<Boolean>{
  public static final BooleanEncoder INSTANCE = new BooleanEncoder();

  @Override
  public void encode(Boolean value, ValueEncoderContext ctx)
      throws IOException {
    ctx.add(value.booleanValue());
  }
}
