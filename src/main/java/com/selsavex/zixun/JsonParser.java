/*
 * Builds one shared Gson once, and both the static gson() and the instance methods use it, so
 * every caller gets the same field naming.
 */
package com.selsavex.zixun;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * JSON for beans: Gson, with field names from @JsonName where a field has one.
 */
public class JsonParser {

    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            JsonName name = field.getAnnotation(JsonName.class);
            if (name != null) {
                // A non-empty name() wins over value(); for example, @JsonName(value = "a", name =
                // "b") maps the field to "b".
                return name.name().isEmpty() ? name.value() : name.name();
            }
            // A field without the annotation keeps its Java name.
            return field.getName();
        }
    }).create();

    public static Gson gson() {
        return GSON;
    }

    public String toJson(Object object) {
        return GSON.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public <T> T fromJsonType(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
