/*
 * A single shared instance holds one output format, set up once, that getSelling uses for every
 * character. Characters the library spells are replaced by their first reading; all others are
 * copied unchanged.
 */
package com.selsavex.zixun.widget.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Spells a Chinese text in pinyin (lower case, no tones), each character by its first reading; other
 * characters stay as they are.
 */
public class CharacterParser {

    /**
     * Created eagerly and reached only through getInstance, so every caller shares one format.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // Null input gives an empty string rather than an exception.
        if (chs == null) {
            return "";
        }
        for (char c : chs.toCharArray()) {
            String[] readings = null;
            try {
                // The library gives null for characters it cannot spell; any exception here is
                // swallowed, so that character is just kept as it is.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception ignored) {
            }
            // For a character with several readings only the first is used; "a中" becomes "azhong".
            buffer.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return buffer.toString();
    }
}
