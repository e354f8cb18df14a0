/*
 * Turns a count into display text, capping it for two display types.
 */
package com.selsavex.zixun;

public class CountFormatter {
    public static String formatCount(int count, int type) {
        String ret = ""+count;
        // Caps the displayed count depending on the display type
        switch (type) {
            // Type 4 caps above 9999 and type 3 above 999: (12345, 4) gives "9999+", (12345, 3)
            // gives "999+", and (500, 3) or any other type gives the plain number.
            case 4: {
                if (count > 9999) {
                    ret = "9999+";
                }
                break;
            }
            case 3: {
                if (count > 999) {
                    ret = "999+";
                }
                break;
            }
        }
        return ret;
    }
}
