/*
 * Turns a Bitmap into upload-ready bytes. The main path encodes to JPEG and lets Spectrum
 * re-encode it smaller. If Spectrum throws, CompressUtil is tried, and if that yields nothing, the
 * raw pixel bytes are returned. init must run first, because it loads Spectrum's native code and
 * creates the shared spectrum instance used here.
 */
package evlaria.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.spectrum.DefaultPlugins;
import com.facebook.spectrum.EncodedImageSink;
import com.facebook.spectrum.EncodedImageSource;
import com.facebook.spectrum.Spectrum;
import com.facebook.spectrum.SpectrumException;
import com.facebook.spectrum.SpectrumSoLoader;
import com.facebook.spectrum.image.EncodedImageFormat;
import com.facebook.spectrum.image.ImageSize;
import com.facebook.spectrum.logging.SpectrumLogcatLogger;
import com.facebook.spectrum.options.TranscodeOptions;
import com.facebook.spectrum.requirements.EncodeRequirement;
import com.facebook.spectrum.requirements.ResizeRequirement;

import evlaria.logging.BringgLog;
import evlaria.util.CompressUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ImageUtil {

    /**
     * Shared instance set only by init and null until then.
     */
    public static Spectrum spectrum;

    @NonNull
    public static byte[] getBitmapCompressionBytes(@NonNull Bitmap originalBitmap) {
        try {
            ByteArrayOutputStream jpegOutputStream = new ByteArrayOutputStream();
            ByteArrayOutputStream compressJpg = new ByteArrayOutputStream();
            // Spectrum reads encoded images, so the bitmap is first written as JPEG at full
            // quality.
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegOutputStream);

            // Re-encodes at JPEG quality 50 and only shrinks. Images wider or taller than 2048 are
            // scaled down to fit a 2048 by 2048 box, while smaller ones keep their size.
            TranscodeOptions encodeOptions =
                            TranscodeOptions.Builder(new EncodeRequirement(EncodedImageFormat.JPEG, 50))
                            .resize(ResizeRequirement.Mode.EXACT_OR_SMALLER, new ImageSize(2048,2048))
                            .build();
            spectrum.transcode(EncodedImageSource.from(jpegOutputStream.toByteArray()),
                                EncodedImageSink.from(compressJpg),
                                                        encodeOptions, "callerContext");

            return compressJpg.toByteArray();
        } catch (SpectrumException e) {
            BringgLog.nonFatal("ImageUtil", "error compressing image", e);
            ByteArrayOutputStream byteArrayOutputStream = CompressUtil.compress(originalBitmap);
            if (byteArrayOutputStream == null) {
                BringgLog.error("ImageUtil", "bitmap compression failed, get byte array from original bitmap, byteArray size: " + originalBitmap.getByteCount());
                // These bytes are raw pixels, not an encoded image. A 100 by 100 ARGB_8888 bitmap
                // gives 40,000 bytes.
                int size = originalBitmap.getByteCount();
                byte[] byteArray = new byte[size];
                ByteBuffer byteBuffer = ByteBuffer.allocate(size);
                originalBitmap.copyPixelsToBuffer(byteBuffer);
                // copyPixelsToBuffer leaves the position at the end. Without rewind, get would
                // find no bytes remaining and throw BufferUnderflowException.
                byteBuffer.rewind();
                byteBuffer.get(byteArray);
                return byteArray;
            } else {
                return byteArrayOutputStream.toByteArray();
            }
        }

    }

    public static void init(@NonNull Context context) {
        SpectrumSoLoader.init(context);

        spectrum =  Spectrum.make(new SpectrumLogcatLogger(Log.INFO), DefaultPlugins.get());
    }
}
