package com.quavavo.o2o;

public final class BuildConfig {
    public static final String[] JIA_HOSTS = {"m.selsavex.com","h5.m.selsavex.com", "test.m.selsavex.com","qa.m.selsavex.com"};
}
