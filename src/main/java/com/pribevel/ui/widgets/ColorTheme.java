/*
 * Maps a light and a dark theme to the integers 1 and 2 and back again.
 */
package com.pribevel.ui.widgets;

public class ColorTheme {

    public static enum Theme {
        LIGHT(1),
        DARK(2);

        private int value;

        private Theme(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Scans the constants in turn; an integer with no matching theme, such as 0 or 3, yields
         * null, so callers must handle that.
         */
        public static Theme parse(int value) {
            Theme[] themes = values();
            int count = themes.length;

            for(int i = 0; i < count; ++i) {
                Theme theme = themes[i];
                if(theme.getValue() == value) {
                    return theme;
                }
            }

            return null;
        }
    }
}
