/*
 * Stream helpers for the gateway's HTTP code: safeClose swallows close failures so cleanup cannot
 * replace a result, and readAll drains a stream into one array in 4096-byte reads until end of
 * stream.
 */
package com.selsavex.common.qopenengine;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * Closes quietly; null is allowed.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * The stream is left open; the caller closes it.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
