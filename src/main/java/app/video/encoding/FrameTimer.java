/*
 * Holds a frame rate and presentation-time fields; its static helper converts frame counts to
 * microseconds.
 */
package app.video.encoding;

public class FrameTimer {

    public long lastPtsUs;

    public int frameRate;
    public long ptsUs;
    public long durationUs;

    public FrameTimer(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Converts a frame count to microseconds at the given rate.
     */
    @SuppressWarnings("WeakerAccess")
    public static long framesToMicros(long frameCount, int sampleRate) {
        // Multiplies before dividing to keep precision. For example, 1024 frames at 44100 Hz give
        // 1024000000 / 44100 = 23219 µs, truncated. A zero rate throws ArithmeticException.
        return frameCount * 1000000 / sampleRate;
    }

}
