package com.pribevel.sdk.services.contentful.vault;

/**
 * A landing page whose body is HTML, shown as is by the HTML landing page screen. Found by its id.
 */
public class HtmlLandingPage extends BaseObject {
    private static final String TAG = HtmlLandingPage.class.getSimpleName();

    protected String id;

    protected String title;

    protected String htmlContent;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    @Override
    public String toString() {
        return "HtmlLandingPage: " + id;
    }
}
