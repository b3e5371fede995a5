/*
 * Supplies the rewards title and the content loaded from info/rewards.html to the inherited text
 * viewer.
 */
package com.pribevel.ui.activities;

import com.pribevel.R;

public class RewardsActivity extends TextViewerActivity {

    @Override
    protected int getTitleId() {
        return R.string.rewards_title;
    }

    @Override
    protected String getContent() {
        return loadContent("info/rewards.html");
    }
}
