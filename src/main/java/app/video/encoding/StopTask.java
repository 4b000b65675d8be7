/*
 * Runnable that logs and calls the encoder's onStop. Unlike StartTask, it checks no state first,
 * so it acts whenever it is run.
 */
package app.video.encoding;

import com.otaliastudios.cameraview.video.encoding.MediaEncoder;

/**
 * Stops the encoder.
 */
public class StopTask implements Runnable {

    public final MediaEncoder encoder;

    public StopTask(MediaEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
        MediaEncoder.o.w(encoder.b, "Stop was called. Executing.");
        encoder.onStop();
    }
}
