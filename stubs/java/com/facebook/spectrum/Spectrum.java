// Stand-in for Spectrum (com.facebook.spectrum:spectrum-core 1.3.0 needs its native libraries, which do not load on the JVM); transcodes with android.graphics.
package com.facebook.spectrum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.spectrum.image.EncodedImageFormat;
import com.facebook.spectrum.image.ImageSize;
import com.facebook.spectrum.logging.SpectrumLogcatLogger;
import com.facebook.spectrum.options.TranscodeOptions;
import com.facebook.spectrum.plugins.SpectrumPlugin;
import com.facebook.spectrum.requirements.ResizeRequirement;

/**
 * Decodes an encoded image, scales it as the options require and encodes it again, using
 * BitmapFactory and Bitmap. Only formats that one of its plugins covers can be encoded.
 */
public class Spectrum {
    private final SpectrumLogcatLogger logger;
    private final SpectrumPlugin[] plugins;

    private Spectrum(SpectrumLogcatLogger logger, SpectrumPlugin[] plugins) {
        this.logger = logger;
        this.plugins = plugins;
    }

    /** Needs {@link SpectrumSoLoader#init} first, as the library does. */
    public static Spectrum make(SpectrumLogcatLogger logger, SpectrumPlugin[] plugins) {
        if (!SpectrumSoLoader.isInitialized()) {
            throw new IllegalStateException("SpectrumSoLoader.init was not called");
        }
        return new Spectrum(logger, plugins);
    }

    /**
     * Returns nothing, where Spectrum's transcode returns a SpectrumResult.
     */
    public void transcode(EncodedImageSource source, EncodedImageSink sink, TranscodeOptions options,
            Object callerContext) throws SpectrumException {
        EncodedImageFormat format = options.encodeRequirement.format;
        if (!hasPlugin(format)) {
            throw new SpectrumException("no plugin encodes " + format, null);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(source.bytes, 0, source.bytes.length);
        if (bitmap == null) {
            throw new SpectrumException("input is not a decodable image", null);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ResizeRequirement resize = options.resizeRequirement;
        // Only EXACT_OR_SMALLER resizing is applied here; other resize modes and any rotation or
        // crop in the options are ignored, while Spectrum applies them.
        if (resize != null && resize.mode == ResizeRequirement.Mode.EXACT_OR_SMALLER) {
            ImageSize target = resize.targetSize;
            float scale = Math.min(1f, Math.min((float) target.width / width, (float) target.height / height));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
            }
        }
        if (!bitmap.compress(format.compressFormat, options.encodeRequirement.quality, sink.outputStream)) {
            throw new SpectrumException("encoding " + format + " failed", null);
        }
        logger.log(callerContext + ": transcoded " + width + "x" + height + " to " + bitmap.getWidth() + "x"
                + bitmap.getHeight() + " " + format);
    }

    private boolean hasPlugin(EncodedImageFormat format) {
        for (SpectrumPlugin plugin : plugins) {
            if (plugin.format == format) {
                return true;
            }
        }
        return false;
    }
}
