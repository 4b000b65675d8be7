/*
 * Pool of direct ByteBuffers. capacity is passed as the pool's limit, and each new buffer the
 * factory creates is allocated with size bytes.
 */
package app.video.encoding;

import com.otaliastudios.cameraview.internal.Pool;

import java.nio.ByteBuffer;

public class ByteBufferPool extends Pool<ByteBuffer> {

    public ByteBufferPool(final int size, int capacity) {
        super(capacity, new Factory<ByteBuffer>() {
            @Override
            public ByteBuffer create() {
                return ByteBuffer.allocateDirect(size);
            }
        });
    }
}
