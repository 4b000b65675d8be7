package encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Fallback failing encoder, used when trying to encode an object that does not have an encoder
 * registered.
 */
public final class FallbackEncoder implements ObjectEncoder<Object> {

    /**
     * Stateless shared instance; every call fails, so reaching it means no encoder was registered
     * for the type.
     */
    public static final FallbackEncoder INSTANCE = new FallbackEncoder();

    @Override
    public final void encode(Object toEncode, ObjectEncoderContext ctx) {
        // A null toEncode fails here with a NullPointerException instead of the EncodingException.
        throw new EncodingException("Couldn't find encoder for type " + toEncode.getClass().getCanonicalName());
    }
}
