package com.quavavo.o2o.util;

/**
 * The name a screen goes by as a "referer" for the pages it opens: its class's simple name.
 */
public final class PageNameUtil {

    private PageNameUtil() {
    }

    public static String getPageName(Class<?> page) {
        return page.getSimpleName();
    }
}
