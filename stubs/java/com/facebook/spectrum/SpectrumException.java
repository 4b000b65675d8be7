// Stand-in for Spectrum's SpectrumException (com.facebook.spectrum:spectrum-core 1.3.0 needs its native libraries, which do not load on the JVM).
package com.facebook.spectrum;

/**
 * A transcode that could not be done.
 */
public class SpectrumException extends Exception {

    public SpectrumException(String message, Throwable cause) {
        super(message, cause);
    }
}
