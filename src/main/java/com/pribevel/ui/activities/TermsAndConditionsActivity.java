/*
 * Shows the bundled info/tc.html asset as HTML under the terms and conditions title, through
 * TextViewerActivity.
 */
package com.pribevel.ui.activities;

import com.pribevel.R;

public class TermsAndConditionsActivity extends TextViewerActivity {
    @Override
    protected int getTitleId() {
        return R.string.terms_and_conditions_title;
    }

    @Override
    protected String getContent() {
        return loadContent("info/tc.html");
    }
}
