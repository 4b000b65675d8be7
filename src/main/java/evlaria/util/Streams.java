/*
 * Stream helpers for copying one stream into another, reading all text and reading all bytes.
 */
package evlaria.util;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class Streams {
	/**
	 * Copies in 1024-byte chunks until end of stream. Any exception silently ends the copy, and
	 * neither stream is closed.
	 */
	public static void CopyStream(@NonNull InputStream is, @NonNull OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			while (true) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					return;
				os.write(bytes, 0, count);
			}
		} catch (Exception ignored) {}
	}

	/**
	 * Reads lines with the platform default charset and ends each with "\n", so "a\r\nb" becomes
	 * "a\nb\n". The input stream is closed even on failure, and a close error is only printed.
	 */
	@NonNull
	public static String convertStreamToString(@NonNull InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Reads to end of stream in 4096-byte blocks; only the internal buffer is closed, not the
	 * input.
	 */
	public static byte[] toByteArray(@NonNull InputStream is) throws IOException {
		try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
			int nRead;
			byte[] data = new byte[4096];

			while ((nRead = is.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}
			return buffer.toByteArray();
		}
	}
}
