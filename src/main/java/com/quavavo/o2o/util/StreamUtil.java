/*
 * Helpers that drain an input stream into a byte array or into a file, and close streams while
 * discarding errors from close.
 */
package com.quavavo.o2o.util;

import com.quavavo.o2o.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

    /**
     * Leaves the input stream open. On an IOException the error is logged and the bytes read
     * before it are returned, so a failed read looks like a short stream.
     */
    public static byte[] readAll(InputStream inputStream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8096];
        int l;
        try {
            while ((l = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, l);
            }

        } catch (IOException e) {
            Log.e("StreamUtil", e.getMessage(), e);
        }

        return output.toByteArray();
    }

    public static void copy(InputStream src, FileOutputStream distOutputStream, boolean closeWhenFinish) throws IOException {
        int l;
        byte[] buff;
        try {
            buff = new byte[8192];
            while ((l = src.read(buff)) != -1) {
                distOutputStream.write(buff, 0, l);
            }
        } finally {

            // Runs even when a read or write throws, so with closeWhenFinish both streams are
            // closed before the exception propagates; otherwise the caller still owns both
            // streams.
            if (closeWhenFinish) {
                safeClose(src);
                safeClose(distOutputStream);
            }
        }

    }

    public static void safeClose(Closeable src) {
        if (src != null) {
            try {
                src.close();
            } catch (IOException e) {
                // ignored on close
            }
        }
    }

}
