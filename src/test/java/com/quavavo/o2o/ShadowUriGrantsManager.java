package com.quavavo.o2o;

import android.content.pm.ParceledListSlice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * Robolectric has no uri-grants service; the statistics SDK that the o2o program starts asks it
 * for persisted uri permissions on a worker thread. This answers with none (and no-ops otherwise).
 */
@Implements(className = "android.app.UriGrantsManager", isInAndroidSdk = false)
public class ShadowUriGrantsManager {

    @Implementation
    protected static Object getService() throws ClassNotFoundException {
        Class<?> type = Class.forName("android.app.IUriGrantsManager");
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> r = method.getReturnType();
                if (r == ParceledListSlice.class) return new ParceledListSlice<android.os.Parcelable>(Collections.<android.os.Parcelable>emptyList());
                if (r == boolean.class) return false;
                if (r == int.class) return 0;
                return null;
            }
        });
    }
}
