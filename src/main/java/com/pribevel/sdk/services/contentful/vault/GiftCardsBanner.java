/*
 * Holds a gift card banner's image, link, external-link flag and optional date window, all set
 * once in the constructor. isActive checks the current time against that window.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;

import java.util.Date;

/**
 * <p>Model class for Gift Cards Banner.</p>
 */
@SuppressWarnings("unused")
public class GiftCardsBanner {
  private Asset image;
  private String url;
  private boolean urlExternal;
  private Date startDate;
  private Date endDate;

  public GiftCardsBanner(Asset image, String url, boolean urlExternal,
                         Date startDate, Date endDate) {
    this.image = image;
    this.url = url;
    this.urlExternal = urlExternal;
    this.startDate = startDate;
    this.endDate = endDate;
  }

  public Asset getImage() {
    return this.image;
  }

  public String getUrl() {
    return this.url;
  }

  public boolean isUrlExternal() {
    return this.urlExternal;
  }

  public Date getStartDate() {
    return this.startDate;
  }

  public Date getEndDate() {
    return this.endDate;
  }

  /**
   * Returns false when neither bound is set, before the start, or after the end. With only a start
   * of June 1 it stays active from then on, and with only an end it is active until that moment.
   */
  public boolean isActive() {
    if (this.startDate == null && this.endDate == null) return false;

    if (this.startDate != null && new Date().before(this.startDate)) return false;

    if (this.endDate != null && new Date().after(this.endDate)) return false;

    return true;
  }
}
