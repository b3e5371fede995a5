/*
 * Shows the FAQ screen: a title resource plus HTML loaded from info/faq.html, handed to the text
 * viewer base.
 */
package com.pribevel.ui.activities;

import com.pribevel.R;

public class FAQActivity extends TextViewerActivity {
  @Override
  protected int getTitleId() {
    return R.string.faq_title;
  }

  @Override
  protected String getContent() {
    return loadContent("info/faq.html");
  }
}
