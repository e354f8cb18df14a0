/*
 * Stand-in for VerticalTabLayout's tab settings (q.rorbin.verticaltablayout), under the names this
 * project's caller uses: a tab's title (text, colours when selected and not, size in sp), icon and badge.
 */
package q.rorbin.verticaltablayout;

public final class TabItemConfig {
    private TabItemConfig() {
    }

    /** A tab's icon; the project's caller shows none. */
    public static final class TabIconConfig {
    }

    /** A tab's badge; the project's caller shows none. */
    public static final class TabBadgeConfig {
    }

    public static final class TabTextStyle {
        final String text;
        final int selectedColor;
        final int normalColor;
        final int size;

        TabTextStyle(TabTextStyleBuilder b) {
            text = b.text;
            selectedColor = b.selectedColor;
            normalColor = b.normalColor;
            size = b.size;
        }

        public static final class TabTextStyleBuilder {
            private String text = "";
            private int selectedColor = 0xFFFF0000;
            private int normalColor = 0xFF333333;
            private int size = 16;

            public TabTextStyleBuilder setText(String text) {
                this.text = text;
                return this;
            }

            public TabTextStyleBuilder setTextColor(int selected, int normal) {
                this.selectedColor = selected;
                this.normalColor = normal;
                return this;
            }

            public TabTextStyleBuilder setTextSize(int sp) {
                this.size = sp;
                return this;
            }

            public TabTextStyle build() {
                return new TabTextStyle(this);
            }
        }
    }
}
