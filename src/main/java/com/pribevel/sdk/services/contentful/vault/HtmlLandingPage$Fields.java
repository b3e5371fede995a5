/*
 * Names the three HtmlLandingPage fields as string constants, matching the field names that class
 * declares.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class HtmlLandingPage$Fields extends BaseFields {

  public static final String ID = "id";

  public static final String TITLE = "title";

  public static final String HTML_CONTENT = "htmlContent";
}
