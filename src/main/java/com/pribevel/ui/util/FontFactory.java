/*
 * Loads the three bundled font files from the app's assets once, on the first getTypeface call,
 * and then serves them from a cache keyed by each FontType's integer value. Both getTypeface
 * overloads go through the int version. That version builds the single instance with whatever
 * Context it is first given and ignores every later context. A font whose asset fails to load is
 * logged and left out of the cache, so lookups for it return null.
 */
package com.pribevel.ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;

public class FontFactory {
    private static final String TAG = "FontFactory";

    private static FontFactory instance;

    public static Typeface getTypeface(Context context, FontType type) {
        return getTypeface(context, type.getValue());
    }

    public enum FontType {
        REGULAR(1, "fonts/OpenSans-Regular.ttf"),
        MEDIUM(2, "fonts/OpenSans-SemiBold.ttf"),
        BOLD(3, "fonts/OpenSans-Bold.ttf");

        private int value;
        private String path;

        FontType(int value, String path) {
            this.value = value;
            this.path = path;
        }

        public int getValue() {
            return value;
        }

        public String getPath() {
            return path;
        }

        /**
         * Searches the constants by value in declaration order and returns null for a value no
         * constant carries, such as 0.
         */
        public static FontType parse(int value) {
            for (int i = 0; i < values().length; i++)
                if (values()[i].value == value)
                    return values()[i];

            return null;
        }
    }

    public static Typeface getTypeface(Context context, int fontValue) {
        if (instance == null)
            instance = new FontFactory(context);

        return instance.fonts.get(fontValue);
    }

    private SparseArray<Typeface> fonts;

    private FontFactory(Context context) {
        fonts = new SparseArray<>();

        for (FontType type : FontType.values()) {
            try {
                Typeface font = Typeface.createFromAsset(context.getAssets(), type.getPath());

                if (font != null) {
                    fonts.append(type.getValue(), font);
                    Log.d(TAG, "loaded " + type.getPath());
                }

            } catch(Exception e) {
                Log.w(TAG, e.getMessage(), e);
            }
        }
    }
}
