/*
 * Value holder for a web link entry with a sort order, a display title, a URL and the
 * urlExternalTarget flag, read through getters and printed field by field by toString.
 */
package com.pribevel.ui.util;

public class Website {
    private int order;
    private String title;
    private String url;
    /**
     * Unlike the other fields, this one has package access, so classes in com.pribevel.ui.util can
     * change it after construction.
     */
    boolean urlExternalTarget;

    public Website(final int order, final String title, final String url, final boolean urlExternalTarget) {
        this.order = order;
        this.title = title;
        this.url = url;
        this.urlExternalTarget = urlExternalTarget;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUrlExternalTarget() {
        return urlExternalTarget;
    }

    @Override
    public String toString() {
        return "Website{" +
                "order=" + order +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", urlExternalTarget=" + urlExternalTarget +
                '}';
    }
}
