/*
 * Static link settings: an HTML title-bar key and the host list that UrlRouter checks when it
 * routes web links.
 */
package com.quavavo.o2o.link;

import java.util.ArrayList;

public abstract class LinkConfig {
    public static final class TitleBar {
        public static String htmlTitleBarKey = "html_title_bar";
    }

    public static final class TrustedHostList {
        /**
         * Hosts are matched by exact string equality, so a subdomain that is not listed here does
         * not count as trusted.
         */
        public static final ArrayList<String> trustedHosts = new ArrayList<String>() {{
            add("downt.ntalker.com");
            add("m.shop.example");
            add("h5.m.shop.example");
            add("test.m.shop.example");
            add("cashier-wap.pay.example");
            add("imserver.shop.example");
        }};
    }
}
