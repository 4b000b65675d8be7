/*
 * Encodes a Map.Entry by adding its key and then its value to the context, each under its own
 * descriptor constant.
 */
package encoding;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

/** ObjectEncoder for {@link Map.Entry} instances. */
public final class MapEntryEncoder implements ObjectEncoder<Map.Entry<Object, Object>> {

    public static final MapEntryEncoder INSTANCE = new MapEntryEncoder();

    @Override
    public final void encode(Map.Entry<Object, Object> entry, ObjectEncoderContext ctx) throws IOException {
        ctx.add(com.google.firebase.encoders.proto.a_2.g, entry.getKey());
        ctx.add(com.google.firebase.encoders.proto.a_2.h, entry.getValue());
    }
}
