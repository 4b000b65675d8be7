// Stand-in for Spectrum's EncodedImageSink (com.facebook.spectrum:spectrum-core 1.3.0 needs its native libraries, which do not load on the JVM).
package com.facebook.spectrum;

import java.io.OutputStream;

/**
 * Where the encoded result is written.
 */
public class EncodedImageSink {
    final OutputStream outputStream;

    private EncodedImageSink(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public static EncodedImageSink from(OutputStream outputStream) {
        return new EncodedImageSink(outputStream);
    }
}
