package com.selsavex.qopen.api;

/**
 * The engine's {@link com.selsavex.common.qopenengine.IOUtil} under this package's name.
 */
public class IOUtil extends com.selsavex.common.qopenengine.IOUtil {
}
