/*
 * Pool of OutputBuffer instances for a single track, with Integer.MAX_VALUE as its limit.
 */
package app.video.encoding;

import android.media.MediaCodec;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.otaliastudios.cameraview.internal.Pool;
import com.otaliastudios.cameraview.video.encoding.OutputBuffer;

/**
 * A pool of OutputBuffer instances for the given track.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OutputBufferPool extends Pool<OutputBuffer> {

    public OutputBufferPool(final int trackIndex) {
        super(Integer.MAX_VALUE, new Factory<OutputBuffer>() {
            @Override
            public OutputBuffer create() {
                OutputBuffer buffer = new OutputBuffer();
                // Every buffer this pool creates carries the same track index and gets its own
                // fresh MediaCodec.BufferInfo, so buffers from one pool never share an info
                // object.
                buffer.trackIndex = trackIndex;
                buffer.info = new MediaCodec.BufferInfo();
                return buffer;
            }
        });
    }
}
