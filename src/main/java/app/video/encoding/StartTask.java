/*
 * Runnable that checks the encoder's field a before calling b(3) and then onStart.
 */
package app.video.encoding;

import com.otaliastudios.cameraview.video.encoding.MediaEncoder;

/**
 * Moves the encoder into the started state and starts it.
 */
public class StartTask implements Runnable {

    public final MediaEncoder encoder;

    public StartTask(MediaEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
        // Proceeds only when a is exactly 2, since the integer test rejects anything below 2 or at
        // least 3. Otherwise it logs and returns before b(3) and onStart are reached.
        if (encoder.a < 2 || encoder.a >= 3) {
            MediaEncoder.o.e(encoder.b, "Wrong state while starting. Aborting.", encoder.a);
            return;
        }
        encoder.b(3);
        MediaEncoder.o.w(encoder.b, "Start was called. Executing.");
        this.encoder.onStart();
    }
}
