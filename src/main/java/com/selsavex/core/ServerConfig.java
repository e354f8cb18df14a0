package com.selsavex.core;

/**
 * Holds the push client id of this install.
 */
public final class ServerConfig {

    private static final ServerConfig instance = new ServerConfig();

    private volatile String clientId;

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return instance;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
