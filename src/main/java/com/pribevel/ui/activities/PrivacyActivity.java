/*
 * Shows the privacy text: TextViewerActivity gets the privacy title string and whatever
 * loadContent returns for info/privacy.html.
 */
package com.pribevel.ui.activities;

import com.pribevel.R;

public class PrivacyActivity extends TextViewerActivity {

    @Override
    protected int getTitleId() {
        return R.string.privacy_title;
    }

    @Override
    protected String getContent() {
        return loadContent("info/privacy.html");
    }

}
