package com.selsavex.zixun;

/**
 * Keys of the signed account API (placeholders) and the last third-party login request.
 */
public class AccountConfig {

    public static final String clientId = "YOUR_CLIENT_ID";
    public static final String clientSecret = "YOUR_CLIENT_SECRET";
    public static final StringBuilder thirdLoginJson = new StringBuilder();
}
