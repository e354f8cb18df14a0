/*
 * Builds a keyword string by joining, in list order and with no separator, the title of the
 * selected child of each menu tag.
 */
package com.quavavo.o2o.ui.imgs.TuKu.utils;

import android.text.TextUtils;

import com.quavavo.o2o.ui.imgs.vo.MenuItem;

import java.util.List;

/**
 * 菜单选中项工具类(级联・标签等)
 */
public class MenuItemUtils {

    public static String getKeyWords(List<MenuItem> subTags){
        // Null or empty input yields null. If no tag has a selection, the result is an empty
        // string. Two tags selecting Modern and Kitchen yield ModernKitchen.
        String result = null;

        if (null != subTags && !subTags.isEmpty()){
            StringBuffer buffer = new StringBuffer();
            for (MenuItem tag : subTags) {
                int selIndex = tag.getSelIndex();
                if (-1 != selIndex){
                    MenuItem item = tag.getChildes().get(selIndex);
                    String title = item.getTitle();
                    if (!TextUtils.isEmpty(title))
                        buffer.append(title);
                }
            }
            result = buffer.toString();
        }

        return result;
    }
}
