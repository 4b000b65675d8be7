// Stand-in for Spectrum's EncodeRequirement (com.facebook.spectrum:spectrum-core 1.3.0 needs its native libraries, which do not load on the JVM).
package com.facebook.spectrum.requirements;

import com.facebook.spectrum.image.EncodedImageFormat;

/**
 * The output format and its quality (0 to 100).
 */
public class EncodeRequirement {
    public final EncodedImageFormat format;
    public final int quality;

    public EncodeRequirement(EncodedImageFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }
}
