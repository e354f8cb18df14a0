/*
 * Returns the package name with ".provider" appended, e.g. "a.b" becomes "a.b.provider".
 */
package com.selsavex.zixun;

import android.content.Context;

public class FileProviderHelper {

    public static String getProviderAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }

}
