/*
 * Converts java.sql.Time values to and from JSON strings in the 12-hour "hh:mm:ss a" form. The
 * static factory supplies a fresh instance per request, and only for that exact type. The public
 * read and write methods forward to synchronized overloads, because those overloads share one
 * DateFormat per instance.
 */
package com.networkbench.com.google.gson.internal.a;

import com.networkbench.com.google.gson.Gson;
import com.networkbench.com.google.gson.JsonSyntaxException;
import com.networkbench.com.google.gson.TypeAdapter;
import com.networkbench.com.google.gson.TypeAdapterFactory;
import com.networkbench.com.google.gson.reflect.TypeToken;
import com.networkbench.com.google.gson.stream.JsonReader;
import com.networkbench.com.google.gson.stream.JsonToken;
import com.networkbench.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter for Time. DateFormat isn't thread safe, so this class
 * synchronizes its read and write methods.
 */
public final class k extends TypeAdapter<Time> {
    public static final TypeAdapterFactory a = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // The raw type must equal Time exactly, so subclasses of Time get null and other
            // factories are consulted.
            return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new k() : null;
        }
    };

    private final DateFormat b;

    public k() {
        // The one-argument constructor uses the default locale, which determines the AM/PM marker
        // text.
        b = new SimpleDateFormat("hh:mm:ss a");
    }

    public final synchronized Time a(JsonReader in) throws IOException {
        // A JSON null is consumed, so the reader advances, and maps to a Java null instead of
        // being parsed.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            Date date = b.parse(in.nextString());
            // Only a time of day is parsed, so the date part of the resulting millisecond value
            // comes from the formatter's defaults rather than from the input.
            return new Time(date.getTime());
        } catch (ParseException e) {
            // Text that does not match the pattern surfaces as a JSON syntax error carrying the
            // parse failure.
            throw new JsonSyntaxException(e);
        }
    }

    public final synchronized void a(JsonWriter out, Time value) throws IOException {
        // A null value is passed through to the writer as a null string.
        String timeString = (value == null) ? null : b.format(value);
        out.value(timeString);
    }

    @Override
    public final Time read(JsonReader reader) throws IOException {
        return a(reader);
    }

    @Override
    public final void write(JsonWriter writer, Time value) throws IOException {
        a(writer, value);
    }

}
