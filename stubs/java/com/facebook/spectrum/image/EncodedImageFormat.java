// Stand-in for Spectrum's EncodedImageFormat (com.facebook.spectrum:spectrum-core 1.3.0 needs its native libraries, which do not load on the JVM).
package com.facebook.spectrum.image;

import android.graphics.Bitmap;

/**
 * An encoded image format and the Bitmap format that writes it.
 */
public enum EncodedImageFormat {
    JPEG(Bitmap.CompressFormat.JPEG);

    public final Bitmap.CompressFormat compressFormat;

    EncodedImageFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }
}
