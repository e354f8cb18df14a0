/*
 * Each method passes its arguments straight to the BitmapFactory method of the same name and
 * returns its result.
 */
package com.welvilio.sdk.agent.engine.external;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Entry points that the instrumented bitmap decodes call: they decode as BitmapFactory does. */
public final class BitmapFactoryInstrumentation {
    private BitmapFactoryInstrumentation() {
    }

    /**
     * Gives null when the file cannot be decoded, as BitmapFactory.decodeFile does.
     */
    public static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        return BitmapFactory.decodeByteArray(data, offset, length);
    }
}
