/*
 * Fallback object encoder that rejects every value by throwing EncodingException with the value's
 * canonical class name; a null value instead fails with NullPointerException from getClass.
 */
package app.encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Doesn't support any type of value.
 *
 */
public final class UnknownTypeEncoder implements ObjectEncoder<Object>{

  public static final UnknownTypeEncoder INSTANCE = new UnknownTypeEncoder();

  @Override
  public void encode(Object value, ObjectEncoderContext ctx) {
    throw new EncodingException(
        "Couldn't find encoder for type " + value.getClass().getCanonicalName());
  }

}
