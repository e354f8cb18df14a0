package com.quavavo.o2o.util;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands large values to the next screen without putting them in the intent: the values stay in
 * this process under an id until that screen lets them go (unbind), and the intent carries only the id.
 */
public final class IntentMoreData {

    private static final String EXTRA_BIND_ID = "intent_more_data_id";
    private static final Map<String, Map<String, Object>> bound = new HashMap<String, Map<String, Object>>();

    private IntentMoreData() {
    }

    public static Builder buildBind(Intent intent) {
        return new Builder(intent);
    }

    /** Whether the intent carries a bound value under the key. */
    public static synchronized boolean isBinding(Intent intent, String key) {
        Map<String, Object> values = bound.get(intent.getStringExtra(EXTRA_BIND_ID));
        return values != null && values.containsKey(key);
    }

    /** The bound value under the key as text, or null. */
    public static synchronized String getString(Intent intent, String key) {
        Map<String, Object> values = bound.get(intent.getStringExtra(EXTRA_BIND_ID));
        Object value = values == null ? null : values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** Lets the intent's bound values go; the screen they were handed to calls it once it is done with them. */
    public static synchronized void unbind(Intent intent) {
        bound.remove(intent.getStringExtra(EXTRA_BIND_ID));
    }

    public static final class Builder {
        private final Intent intent;
        private final Map<String, Object> values = new HashMap<String, Object>();

        private Builder(Intent intent) {
            this.intent = intent;
        }

        public Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Intent build() {
            String id = UUID.randomUUID().toString();
            synchronized (IntentMoreData.class) {
                bound.put(id, values);
            }
            intent.putExtra(EXTRA_BIND_ID, id);
            return intent;
        }
    }
}
