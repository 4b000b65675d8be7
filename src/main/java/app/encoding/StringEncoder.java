/*
 * Single shared, stateless encoder that passes a String value straight to the value encoder
 * context's add method.
 */
package app.encoding;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Encodes a {@link String} into a {@link ValueEncoderContext}
 *
 */
public final class StringEncoder implements ValueEncoder<String> {

  public static final StringEncoder INSTANCE = new StringEncoder();

  @Override
  public void encode(String value, ValueEncoderContext ctx)
      throws IOException {
    ctx.add(value);
  }
}
