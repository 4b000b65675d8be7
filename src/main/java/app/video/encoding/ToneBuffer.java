/*
 * Builds one direct buffer of 1024 bytes per channel holding 16-bit samples that trace half a sine
 * period at amplitude 10, then rewinds it for reading.
 */
package app.video.encoding;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.video.encoding.AudioConfig;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;
import java.util.Random;

/**
 * A direct buffer filled with a quiet sine tone.
 */
public class ToneBuffer {

    public final static Random random = new Random();

    public final ByteBuffer buffer;

    public ToneBuffer(@NonNull AudioConfig audio) {
        Objects.requireNonNull(audio);
        //noinspection NumericOverflow,PointlessArithmeticExpression
        buffer = ByteBuffer.allocateDirect(1 * 1024 * audio.channels).order(ByteOrder.nativeOrder());
        // With one channel there are 1024 bytes, so 512 two-byte samples and dt = π / 512; t from
        // 1 to 512 runs the sine up to π, and values stay between 0 and 10. The capacity is always
        // even, so the pair of puts never overflows.
        double duration = 1 * 1024 * audio.channels;
        double dt = (Math.PI * 1) / (duration / 2d);
        double t = 0;
        while (buffer.hasRemaining()) {
            t++;
            // Each sample is written low byte first by hand; the buffer's byte order has no effect
            // on single-byte puts.
            short value = (short) (Math.sin(t * dt) * 10);
            buffer.put((byte) value);
            buffer.put((byte) (value >> 8));
        }
        ((Buffer) buffer).rewind();
    }
}
