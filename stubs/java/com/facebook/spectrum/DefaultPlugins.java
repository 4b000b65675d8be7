// Stand-in for Spectrum's DefaultPlugins (com.facebook.spectrum:spectrum-default, not served on Maven Central).
package com.facebook.spectrum;

import com.facebook.spectrum.image.EncodedImageFormat;
import com.facebook.spectrum.plugins.SpectrumPlugin;

/**
 * The plugins the app ships: JPEG only (spectrum-jpeg is its one Spectrum plugin).
 */
public final class DefaultPlugins {

    private DefaultPlugins() {
    }

    public static SpectrumPlugin[] get() {
        return new SpectrumPlugin[] {new SpectrumPlugin(EncodedImageFormat.JPEG)};
    }
}
