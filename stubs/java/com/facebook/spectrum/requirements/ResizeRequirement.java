// Stand-in for Spectrum's ResizeRequirement (com.facebook.spectrum:spectrum-core 1.3.0 needs its native libraries, which do not load on the JVM).
package com.facebook.spectrum.requirements;

import com.facebook.spectrum.image.ImageSize;

/**
 * A target size and how to reach it.
 */
public class ResizeRequirement {
    public final Mode mode;
    public final ImageSize targetSize;

    public ResizeRequirement(Mode mode, ImageSize targetSize) {
        this.mode = mode;
        this.targetSize = targetSize;
    }

    /**
     * EXACT_OR_SMALLER: scale down, keeping the aspect ratio, until the image fits the target; a
     * smaller image is left as it is.
     */
    public enum Mode {
        EXACT_OR_SMALLER
    }
}
