/*
 * Builds JSON text in memory using a stack of scopes. The bottom entry is the document,
 * beginObject pushes an object scope, and name marks a pending name. Each value or nested object
 * then consumes that name, so commas and colons appear only between entries. Calls out of order
 * throw IllegalStateException. Examples are a value inside an object with no name before it,
 * endObject outside an object, or a second top-level value. The text is read back through
 * getWriter.
 */
package com.selsavex.qopen.api.json;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a JSON document to a StringWriter, one token at a time; each method returns this writer.
 */
public final class JsonWriter {

    private final StringWriter out = new StringWriter();
    /**
     * The top entry describes the innermost open scope. The list never empties, because endObject
     * removes only object scopes and the document entry stays.
     */
    private final List<JsonScope> stack = new ArrayList<JsonScope>();

    public JsonWriter() {
        stack.add(JsonScope.EMPTY_DOCUMENT);
    }

    public JsonWriter beginObject() throws IOException {
        beforeValue();
        stack.add(JsonScope.EMPTY_OBJECT);
        out.write('{');
        return this;
    }

    public JsonWriter endObject() throws IOException {
        JsonScope scope = peek();
        // A name still waiting for its value (DANGLING_NAME) fails here too.
        if (scope != JsonScope.EMPTY_OBJECT && scope != JsonScope.NONEMPTY_OBJECT) {
            throw new IllegalStateException("Nesting problem");
        }
        // The parent scope was already advanced by beforeValue in beginObject, so popping is
        // enough.
        stack.remove(stack.size() - 1);
        out.write('}');
        return this;
    }

    public JsonWriter name(String name) throws IOException {
        if (name == null) {
            throw new NullPointerException("name == null");
        }
        JsonScope scope = peek();
        // After the first value, beforeValue has turned the scope into NONEMPTY_OBJECT, so every
        // later name is preceded by a comma.
        if (scope == JsonScope.NONEMPTY_OBJECT) {
            out.write(',');
        } else if (scope != JsonScope.EMPTY_OBJECT) {
            throw new IllegalStateException("Nesting problem");
        }
        replaceTop(JsonScope.DANGLING_NAME);
        string(name);
        return this;
    }

    public JsonWriter value(String value) throws IOException {
        beforeValue();
        if (value == null) {
            out.write("null");
        } else {
            string(value);
        }
        return this;
    }

    public Writer getWriter() {
        return out;
    }

    private JsonScope peek() {
        return stack.get(stack.size() - 1);
    }

    private void replaceTop(JsonScope scope) {
        stack.set(stack.size() - 1, scope);
    }

    /**
     * Example: name("a").value("b") writes "a", then ':' and "b", and returns the scope to
     * NONEMPTY_OBJECT so the next name writes a comma.
     */
    private void beforeValue() {
        switch (peek()) {
            case EMPTY_DOCUMENT:
                replaceTop(JsonScope.NONEMPTY_DOCUMENT);
                break;
            case EMPTY_ARRAY:
                replaceTop(JsonScope.NONEMPTY_ARRAY);
                break;
            case NONEMPTY_ARRAY:
                out.write(',');
                break;
            case DANGLING_NAME:
                out.write(':');
                replaceTop(JsonScope.NONEMPTY_OBJECT);
                break;
            default:
                throw new IllegalStateException("Nesting problem");
        }
    }

    private void string(String value) {
        out.write('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                    out.write('\\');
                    out.write(c);
                    break;
                case '\n':
                    out.write("\\n");
                    break;
                case '\r':
                    out.write("\\r");
                    break;
                case '\t':
                    out.write("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        out.write(String.format("\\u%04x", (int) c));
                    } else {
                        out.write(c);
                    }
            }
        }
        out.write('"');
    }
}
