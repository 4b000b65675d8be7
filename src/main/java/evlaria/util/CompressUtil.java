/*
 * Gzip round-trips for strings and size-capped JPEG encoding for bitmaps. compress(String) gzips
 * the string's bytes into an array, and decompress reads a gzip stream back as UTF-8 text. Both
 * bitmap entry points start at quality 50 and delegate to compressToMaxSize, with caps of 512 KiB
 * and 3 MiB.
 */
package evlaria.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CompressUtil {

	public static byte[] compress(String str) throws IOException {
		if (str == null) {
			return null;
		}
		// The string length is only the initial buffer size; the stream grows as needed.
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(str.length());
		GZIPOutputStream gzip = new GZIPOutputStream(byteStream);
		gzip.write(str.getBytes());
		// Closing the gzip stream writes its trailer, so the byte array must be taken after close,
		// not before.
		gzip.close();
		byte[] bytes = byteStream.toByteArray();
		byteStream.close();
		return bytes;
	}

	public static String decompress(InputStream inputStream) throws IOException {
		if (inputStream == null) {
			return null;
		}
		// 32 is the size of the input buffer in bytes.
		GZIPInputStream gis = new GZIPInputStream(inputStream, 32);
		InputStreamReader ir = new InputStreamReader(gis, StandardCharsets.UTF_8);
		StringWriter sw = new StringWriter();
		char[] chars = new char[1024];
		// The loop ends when read returns -1 at end of stream; each pass copies only the len chars
		// actually read.
		for (int len; (len = ir.read(chars)) > 0; ) {
			sw.write(chars, 0, len);
		}
		gis.close();
		ir.close();
		return sw.toString();
	}

	@Nullable
	public static ByteArrayOutputStream compress(@NonNull Bitmap bitmap) {
		return compressToMaxSize(bitmap, 50, 512 * 1024);
	}

	public static ByteArrayOutputStream compressPhoto(@NonNull Bitmap photo) {
		return compressToMaxSize(photo, 50, 3 * 1024 * 1024);
	}

	/**
	 * Compresses to JPEG, lowering the quality in steps of 10 until the result fits maxSize
	 * or the quality reaches 10.
	 */
	@Nullable
	public static ByteArrayOutputStream compressToMaxSize(@NonNull Bitmap image, int quality, int maxSize) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A failed encode returns null, here and inside the loop, so callers must handle null.
		if (!image.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
			BringgLog.error("IMAGE_COMPRESS", "compressing image failed, quality=" + quality + ", maxSize=" + maxSize + ", resultSize=" + out.size());
			return null;
		}
		// Example: start at 50 with a 512 KiB cap. If the result stays too large it retries at 40,
		// 30, 20 and 10, then stops at 10 even if still over the cap, so the returned stream can
		// exceed maxSize.
		while (out.size() > maxSize && quality > 10) {
			quality -= 10;
			BringgLog.info("Compress", "compressing image, quality=" + quality + ", maxSize=" + maxSize + ", resultSize=" + out.size());
			// reset discards the previous attempt so that out holds only the latest encoding.
			out.reset();
			if (!image.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				BringgLog.error("IMAGE_COMPRESS", "compressing image failed, quality=" + quality + ", maxSize=" + maxSize + ", resultSize=" + out.size());
				return null;
			}
		}
		BringgLog.info("Compress", "compressed quality=" + quality + ", maxSize=" + maxSize + ", resultSize=" + out.size());
		return out;
	}
}
