package com.selsavex.zixun;

/**
 * Addresses of the zixun REST API. The system property stub.server (a base URL such as
 * http://127.0.0.1:41234, read on each request) points the API host at the stand-in server.
 */
public class ApiConfig {

    public static final String API_HOST = "api.example";

    public static String baseUrl = "http://" + API_HOST + "/";

    public static String USER_CENTER_URL = "http://m.portal.example/user/";

    public static String getServerUrl() {
        return System.getProperty("stub.server");
    }
}
