/*
 * Maps between words and non-negative integer ids no larger than maxValue. putWord records a
 * mapping in both directions, while addAlias adds only an extra word for an existing id. Words are
 * normalized by caseMode on every store and lookup. An id with no word is shown as prefix plus
 * number, and getId reads that form back, or a bare number when allowNumeric is set. A word that
 * cannot be resolved gives -1.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public class WordIndex {
    /**
     * Shared Integer objects for 0 to 63, which cachedInteger returns instead of allocating a new
     * one.
     */
    private static Integer[] smallIntCache = new Integer[64];
    private int caseMode;
    private boolean allowNumeric;
    private String name;
    private int maxValue;
    private String prefix;
    private HashMap wordToId;
    private HashMap idToWord;

    static {
        for (int i = 0; i < smallIntCache.length; i++)
            smallIntCache[i] = new Integer(i);
    }

    public WordIndex(String tname, int tcaseMode) {
        this.name = tname;
        caseMode = tcaseMode;

        wordToId = new HashMap(); // word -> id
        idToWord = new HashMap(); // id -> word

        this.maxValue = Integer.MAX_VALUE;
    }

    public final void setMaxValue(int value) {
        maxValue = value;
    }

    public final void setPrefix(String value) {
        prefix = normalizeCase(value);
    }

    public final void setAllowNumeric(boolean value) {
        this.allowNumeric = value;
    }

    public static Integer cachedInteger(int i) {
        if (i >= 0 && i < smallIntCache.length) {
            return smallIntCache[i];
        }
        return new Integer(i);
    }

    public void checkRange(int id) {
        if (id < 0 || id > maxValue)
            throw new IllegalArgumentException(name + " " + id + "is out of range");
    }

    private String normalizeCase(String entry) {
        // Mode 2 converts to upper case, mode 3 to lower case, and any other mode leaves the text
        // unchanged.
        if (caseMode == 2) {
            return entry.toUpperCase();
        } else if (caseMode == 3) {
            return entry.toLowerCase();
        } else
            return entry;
    }

    private int parseNumeric(String entry) {
        try {
            int i = Integer.parseInt(entry);
            // A number outside 0 to maxValue counts as not found (-1) and does not throw, unlike
            // checkRange.
            if (i >= 0 && i <= maxValue)
                return i;
            else
                return -1;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    public final void putWord(int id, String entry) {
        checkRange(id);
        Integer idObj = cachedInteger(id);
        entry = normalizeCase(entry);
        // A word or id already present is overwritten, so the last putWord for an id decides the
        // word that getWord returns.
        wordToId.put(entry, idObj);
        idToWord.put(idObj, entry);
    }

    public final void addAlias(int id, String entry) {
        checkRange(id);
        Integer idObj = cachedInteger(id);
        entry = normalizeCase(entry);
        // Only the word-to-id direction is written, so getWord for this id still returns the word
        // from putWord.
        wordToId.put(entry, idObj);
    }

    public final void mergeFrom(WordIndex source) {
        // The case modes must match, because the source's keys were normalized under its own mode.
        // Entries copied from the source overwrite entries with the same key.
        if (caseMode != source.caseMode) {
            throw new IllegalArgumentException(source.name + ": wordcases do not match");
        }
        wordToId.putAll(source.wordToId);
        idToWord.putAll(source.idToWord);
    }

    public final String getWord(int id) {
        checkRange(id);
        String entry = (String) idToWord.get(cachedInteger(id));
        if (entry != null)
            return entry;
        else {
            // For example, with prefix "TYPE" and no word stored for id 5, this returns "TYPE5".
            entry = Integer.toString(id);
            return (prefix != null) ? prefix + entry : entry;
        }
    }

    public final int getId(String word) {
        word = normalizeCase(word);

        Integer idObj = (Integer) wordToId.get(word);
        if (idObj != null)
            return idObj.intValue();

        // Reverses the getWord fallback: with prefix "TYPE", the word "type5" in mode 2 becomes
        // "TYPE5" and resolves to 5. An out-of-range number falls through to the numeric check
        // below.
        if (prefix != null && word.startsWith(prefix)) {
            int id = parseNumeric(word.substring(prefix.length()));
            if (id >= 0) {
                return id;
            }
        }
        if (allowNumeric) {
            return parseNumeric(word);
        }
        return -1;
    }
}
