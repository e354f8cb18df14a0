/*
 * Wraps an adapter chosen for a declared type so that serialization can use the value's actual
 * runtime class. Reads always go straight to the wrapped delegate. On write, a runtime type that
 * differs from the declared one causes an adapter lookup through the Gson instance. That adapter
 * is used unless it is an i.a_2 while the delegate is not, in which case the delegate is kept.
 */
package com.networkbench.com.google.gson.internal.a;

import com.networkbench.com.google.gson.Gson;
import com.networkbench.com.google.gson.TypeAdapter;
import com.networkbench.com.google.gson.reflect.TypeToken;
import com.networkbench.com.google.gson.stream.JsonReader;
import com.networkbench.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class l<T> extends TypeAdapter<T> {
    private final Gson a;
    private final Type c;
    private final TypeAdapter<T> b;

    l(Gson gson, TypeAdapter<T> delegate, Type declaredType) {
        this.a = gson;
        this.b = delegate;
        this.c = declaredType;
    }

    @Override
    public final T read(JsonReader in) throws IOException {
        return b.read(in);
    }

    @Override
    public final void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = this.b;
        Type runtimeType = a(c, value);
        // Identity comparison; when a(c, value) returned the declared type itself, the delegate is
        // used with no lookup.
        if (runtimeType != c) {
            TypeAdapter runtimeTypeAdapter = a.getAdapter(TypeToken.get(runtimeType));
            if ((runtimeTypeAdapter instanceof i.a_2)
                    && !(this.b instanceof i.a_2)) {
                chosen = this.b;
            } else {
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(out, value);
    }

    /**
     * Example: declared Object with a String value yields String.class, while a declared
     * List<String> (not a Class) is returned unchanged; a null value also keeps the declared type.
     */
    private Type a(Type declaredType, Object value) {
        if ((value == null) || ((declaredType != Object.class)
                && (!(declaredType instanceof TypeVariable))
                && (!(declaredType instanceof Class)))) {
            return declaredType;
        }
        return value.getClass();
    }
}
