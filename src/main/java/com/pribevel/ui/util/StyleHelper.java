/*
 * Gives every tab label in a Material TabLayout the regular app font and the body text size by
 * walking the layout's view tree. It expects the first child to be a ViewGroup holding one
 * ViewGroup per tab. A child of any other type causes a cast exception, which is caught and
 * logged, leaving the remaining tabs unstyled.
 */
package com.pribevel.ui.util;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pribevel.R;

public class StyleHelper {
    private static final String TAG = "StyleHelper";

    public static void applyTabsFont(TabLayout tab) {
        try {
            ViewGroup vg = (ViewGroup) tab.getChildAt(0);
            int tabsCount = vg.getChildCount();

            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();

                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);

                    // Only TextViews directly inside a tab are styled. getDimension already
                    // returns pixels, so the size is set in PX to avoid scaling it a second time.
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild)
                                .setTypeface(FontFactory.getTypeface(tab.getContext(), FontFactory.FontType.REGULAR));

                        ((TextView) tabViewChild)
                                .setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.getContext().getResources().getDimension(R.dimen.font_size_body));
                    }
                }
            }

        } catch (Exception ex) {
            Log.w(TAG, ex.getMessage(), ex);
        }
    }
}
