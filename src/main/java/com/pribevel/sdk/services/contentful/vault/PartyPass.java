/*
 * Bundles a header asset, a disclaimer text and two icon assets into one read-only value. All four
 * are fixed by the constructor, since there are no setters, and the getters return them as given,
 * null included.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;

public class PartyPass {

  private Asset header;

  private String disclaimer;

  private Asset partyPassCalendarIcon;

  private Asset partyPassEventDetailsIcon;

  public PartyPass(Asset header, String disclaimer, Asset partyPassCalendarIcon, Asset partyPassEventDetailsIcon) {
    this.header = header;
    this.disclaimer = disclaimer;
    this.partyPassCalendarIcon = partyPassCalendarIcon;
    this.partyPassEventDetailsIcon = partyPassEventDetailsIcon;
  }


  public Asset getHeader() {
    return header;
  }

  public String getDisclaimer() {
    return disclaimer;
  }

  public Asset getPartyPassCalendarIcon() {
    return partyPassCalendarIcon;
  }

  public Asset getPartyPassEventDetailsIcon() {
    return partyPassEventDetailsIcon;
  }
}
