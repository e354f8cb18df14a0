/*
 * Keeps the two sheet item colours as hex strings; setName changes the shared enum constant, so
 * every later getName call on that constant returns the new value.
 */
package com.selsavex.blossom.ios_dialog;

public final class ActionSheetDialog {

    public static enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private String colorValue;

        SheetItemColor(String colorValue) {
            this.colorValue = colorValue;
        }

        public String getName() {
            return colorValue;
        }

        public void setName(String color) {
            colorValue = color;
        }
    }
}
