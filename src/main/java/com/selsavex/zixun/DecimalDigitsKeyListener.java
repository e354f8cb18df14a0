package com.selsavex.zixun;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Money input: digits with one decimal point and at most two digits after it (as a key listener
 * and as an input filter).
 */
public class DecimalDigitsKeyListener extends DigitsKeyListener {
    private static final int DECIMAL_DIGITS = 2;

    public DecimalDigitsKeyListener() {
        super(false, true);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        CharSequence insert = filtered != null ? filtered : source.subSequence(start, end);
        String result = dest.subSequence(0, dstart).toString() + insert + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && result.length() - point - 1 > DECIMAL_DIGITS) {
            return dest.subSequence(dstart, dend);
        }
        return filtered;
    }
}
