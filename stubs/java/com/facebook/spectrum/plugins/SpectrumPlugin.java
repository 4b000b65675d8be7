// Stand-in for Spectrum's SpectrumPlugin (com.facebook.spectrum:spectrum-core 1.3.0 needs its native libraries, which do not load on the JVM).
package com.facebook.spectrum.plugins;

import com.facebook.spectrum.image.EncodedImageFormat;

/**
 * Lets a {@link com.facebook.spectrum.Spectrum} encode one image format.
 */
public class SpectrumPlugin {
    public final EncodedImageFormat format;

    public SpectrumPlugin(EncodedImageFormat format) {
        this.format = format;
    }
}
