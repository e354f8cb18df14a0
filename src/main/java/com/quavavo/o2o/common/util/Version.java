package com.quavavo.o2o.common.util;

/**
 * A dotted version such as "2.7.9.1"; parts that are missing or not numbers count as 0.
 */
public final class Version implements Comparable<Version> {

    private final int[] parts;

    private Version(int[] parts) {
        this.parts = parts;
    }

    public static Version parse(String text) {
        String[] items = text == null ? new String[0] : text.trim().split("\\.");
        int[] parts = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            try {
                parts[i] = Integer.parseInt(items[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
        return new Version(parts);
    }

    /** Negative, zero or positive as this version is lower, equal or higher. */
    public int compare(Version other) {
        int n = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < n; i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) return a < b ? -1 : 1;
        }
        return 0;
    }

    @Override
    public int compareTo(Version other) {
        return compare(other);
    }
}
