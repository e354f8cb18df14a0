package com.quavavo.o2o.common.util;

import java.io.InputStream;

/**
 * StreamUtil under the name the image cache uses; the work is {@link com.quavavo.o2o.util.StreamUtil}'s.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    public static byte[] readStreamBytes(InputStream inputStream) {
        return com.quavavo.o2o.util.StreamUtil.readAll(inputStream);
    }
}
