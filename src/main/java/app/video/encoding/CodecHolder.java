/*
 * Wraps one MediaCodec in a final field so the codec can be passed around as a single object.
 */
package app.video.encoding;

import android.media.MediaCodec;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Holds a reference to a MediaCodec.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CodecHolder {
    public final MediaCodec codec;
    public CodecHolder(MediaCodec codec) {
        this.codec = codec;
    }
}
