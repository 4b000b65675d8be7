// Stand-in for Spectrum's TranscodeOptions (com.facebook.spectrum:spectrum-core 1.3.0 needs its native libraries, which do not load on the JVM).
package com.facebook.spectrum.options;

import com.facebook.spectrum.image.ImageSize;
import com.facebook.spectrum.requirements.EncodeRequirement;
import com.facebook.spectrum.requirements.ResizeRequirement;

/**
 * How to encode a transcoded image and, optionally, how to resize it first.
 */
public class TranscodeOptions {
    public final EncodeRequirement encodeRequirement;
    public final ResizeRequirement resizeRequirement;

    private TranscodeOptions(EncodeRequirement encodeRequirement, ResizeRequirement resizeRequirement) {
        this.encodeRequirement = encodeRequirement;
        this.resizeRequirement = resizeRequirement;
    }

    public static Builder Builder(EncodeRequirement encodeRequirement) {
        return new Builder(encodeRequirement);
    }

    /**
     * Collects the requirements of a {@link TranscodeOptions}.
     */
    public static class Builder {
        private final EncodeRequirement encodeRequirement;
        private ResizeRequirement resizeRequirement;

        Builder(EncodeRequirement encodeRequirement) {
            this.encodeRequirement = encodeRequirement;
        }

        public Builder resize(ResizeRequirement.Mode mode, ImageSize targetSize) {
            resizeRequirement = new ResizeRequirement(mode, targetSize);
            return this;
        }

        public TranscodeOptions build() {
            return new TranscodeOptions(encodeRequirement, resizeRequirement);
        }
    }
}
