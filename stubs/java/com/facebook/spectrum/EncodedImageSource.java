// Stand-in for Spectrum's EncodedImageSource (com.facebook.spectrum:spectrum-core 1.3.0 needs its native libraries, which do not load on the JVM).
package com.facebook.spectrum;

/**
 * The encoded image to read.
 */
public class EncodedImageSource {
    final byte[] bytes;

    private EncodedImageSource(byte[] bytes) {
        this.bytes = bytes;
    }

    public static EncodedImageSource from(byte[] bytes) {
        return new EncodedImageSource(bytes);
    }
}
