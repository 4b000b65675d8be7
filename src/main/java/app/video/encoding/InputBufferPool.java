/*
 * Pool whose factory creates empty InputBuffer instances. Integer.MAX_VALUE is passed as the
 * limit, so in practice the pool has no bound.
 */
package app.video.encoding;

import com.otaliastudios.cameraview.internal.Pool;
import com.otaliastudios.cameraview.video.encoding.InputBuffer;

/**
 * A pool of InputBuffer instances.
 */
public class InputBufferPool extends Pool<InputBuffer> {

    public InputBufferPool() {
        super(Integer.MAX_VALUE, new Factory<InputBuffer>() {
            @Override
            public InputBuffer create() {
                return new InputBuffer();
            }
        });
    }
}
