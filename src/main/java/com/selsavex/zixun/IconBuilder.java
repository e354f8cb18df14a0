package com.selsavex.zixun;

import android.content.Context;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

/** Makes an icon-font drawable of the given size (dp) and colour resource. */
public class IconBuilder {

    public static IconicsDrawable build(Context context, IIcon icon, int sizeDp, int colorRes) {
        return new IconicsDrawable(context).icon(icon).sizeDp(sizeDp).colorRes(colorRes);
    }
}
