/*
 * Helpers to read a stream fully into memory, copy a stream into a file, and close a Closeable
 * without throwing.
 */
package com.quavavo.o2o.util2;

import com.quavavo.o2o.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流操作等基本操作的工具类
 * 
 */
public final class StreamUtil {
	/**
	 * 读取输入流的所有字节，转换为byte[]
	 * 
	 * @param is
	 *            输入流
	 * @return 所有的字节
	 */
	public static byte[] readBytes(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] bytes = new byte[8096];
		try {
			// On a read error the message is logged and the bytes read so far are returned; the
			// input stream is not closed here, so the caller still owns it.
			for (int n = -1; (n = is.read(bytes)) != -1;) {
				os.write(bytes, 0, n);
			}
		} catch (IOException e) {
			Logger.errorWithCause("StreamUtil", e.getMessage(), e);
		}
		return os.toByteArray();
	}

	public static void copyStream(InputStream is, FileOutputStream fos)
			throws IOException {
		// Both streams are closed in finally even when reading or writing throws, and the
		// IOException still reaches the caller, so neither stream can be reused.
		try {
			byte[] buffer = new byte[8192];
			for (int count = -1; (count = is.read(buffer)) != -1;) {
				fos.write(buffer, 0, count);
			}

		} finally {
			closeQuietly(is);
			closeQuietly(fos);
		}

	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				// Close failures are ignored and null is accepted, so this can run in finally
				// blocks.
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
