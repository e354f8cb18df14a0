/*
 * Converts a Chinese city name to lowercase pinyin. exec first consults cityDict, loaded from a
 * city_pinyin.txt asset when the map is empty. On a miss it falls back to pinyin4j for only the
 * name's first character. The dictionary is static and shared by all callers.
 */
package com.quavavo.o2o.pinyin;

import android.content.Context;
import android.text.TextUtils;

import com.quavavo.o2o.common.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinHelper {

    /**
     * Maps a city name to its pinyin; it is public and mutable and is filled only by init.
     */
    public static HashMap<String, String> cityDict = new HashMap<String, String>();


    /**
     * Reads lines shaped as a name, one space, then pinyin in parentheses; lines of any other
     * shape are skipped. Any failure, including a missing asset, is logged and leaves the map with
     * whatever was read before it.
     */
    static void init(Context context){

        InputStream is = null;
        BufferedReader reader = null;
        try{
            is = new BufferedInputStream(context.getAssets().open("quavavo/city_pinyin.txt"));
            if (is != null) {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ( (line = reader.readLine()) != null) {
                    String[] arr = line.split(" ");
                    if (arr != null && arr.length == 2 && arr[1].startsWith("(") && arr[1].endsWith(")")) {
                        // Strips the parentheses, so a line "X (abc)" stores "abc" under "X".
                        arr[1] = arr[1].replaceAll("\\(", "").replaceAll("\\)", "");
                        cityDict.put(arr[0], arr[1]);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("PH", e.getMessage(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {}
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * 将汉字转换成拼音
     *
     * @param name 汉字
     * @param def  如果转换失败，默认返回
     * @return 拼音都是小写的
     * @throws net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination 输出格式固定，实际不会出现
     */
    public static String exec(Context context, String name,
                              String def) throws BadHanyuPinyinOutputFormatCombination {
        String result = def;
        // An empty map, for example after a failed load, makes every call try the load again.
        if (cityDict == null || cityDict.isEmpty()) {
            init(context);
        }
        // A null or empty name returns def unchanged.
        if (!TextUtils.isEmpty(name)) {
            String temp = cityDict.get(name);
            if (!TextUtils.isEmpty(temp)) {
                result = temp;
            } else {
                // The fallback uses only the first character's first listed reading, so a
                // two-character name missing from the dictionary yields a single syllable.
                char[] chs = name.toCharArray();
                StringBuilder pinyin = new StringBuilder();
                String[] ps = chineseToPinYin(chs[0]);
                if (ps != null && ps.length > 0) {
                    pinyin.append(ps[0]);
                } else {
                    // An unconvertible first character yields def, which is then lower-cased
                    // below.
                    pinyin.append(def);
                }
                result = pinyin.toString();
                result = result.toLowerCase();
            }
        }
        return result;
    }

    /**
     * Returns one string per reading of the character, without tones, in lowercase, and with ü
     * written as v.
     */
    public static String[] chineseToPinYin(char chineseCharacter)
            throws BadHanyuPinyinOutputFormatCombination {
        String[] result = null;

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//无音标
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);//小写
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Characters from space to '}' come back as themselves, so 'A' gives ["A"]. Everything
        // else goes to pinyin4j, which returns null for non-Chinese characters.
        if ((chineseCharacter >= ' ') && (chineseCharacter <= '}')) {
            //空格到'}'之间的字符原样返回
            result = new String[]{String.valueOf(chineseCharacter)};
        } else {
            //其余字符交给pinyin4j转换
            result = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chineseCharacter, format);
        }
        return result;
    }

}
