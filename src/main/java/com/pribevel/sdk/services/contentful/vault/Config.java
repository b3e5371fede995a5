/*
 * Holds the config entry's values, which Config$$ModelHelper writes directly into the protected
 * fields from a database row or through setField. The getters substitute defaults for missing
 * flags and settings, and group related fields into value objects that are built on first request
 * and then cached.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.Asset;
import com.pribevel.sdk.model.Country;

public class Config extends BaseObject {

	//region Content model fields

	protected String loyaltyProgramDescription;
	protected String loyaltyProgramDescriptionUK;

	protected Asset giftCardsBannerImage;
	protected String giftCardsBannerUrl;
	protected Boolean giftCardsBannerUrlExternal;
	protected String giftCardsBannerStartDate;
	protected String giftCardsBannerEndDate;

	protected Integer giftCardBalanceCacheValidityMinutes;

	protected Boolean giftCardsWalletEnabled;

	protected Integer vipReservationsCode;
	protected String vipReservationsMenuGroupTitle;
	protected String vipReservationsMenuItemTitle;
	protected String vipReservationsActionUrl;

	protected Asset partyPassHeaderImage;
	protected String partyPassDisclaimer;
	protected Asset lasVegasPartyPassCalendarIcon;
	protected Asset eventDetailsLasVegasPartyPassIcon;

	protected Integer ticketNonGuestListQrCodeObscurationThreshold;
	protected Integer ticketQrCodeObscurationThreshold;
	protected Asset ticketQrCodeObscurationImage;

	protected Asset barCardTicketHeaderImage;

	protected Boolean ticketWalletLiveRefreshAllowed;
	protected String ticketVideoUrl;

	protected Boolean phoneVerificationEnabled;


	//endregion

	//region Generated fields

	private GiftCardsBanner giftCardsBanner;
	/**
	 * Like giftCardsBanner, built from the content fields on the first getter call and reused
	 * afterwards, so later changes to those fields are not reflected.
	 */
	private PartyPass partyPass;

	private VipReservationsConfig vipReservationsConfig;

	private QrCodeObscuration ticketQrCodeObscuration;

	//endregion

	//region Getters and setters

	public String getLoyaltyProgramDescription(final Country country) {
		// A UK country returns the UK text and every other country the default text; a null
		// country makes the enum switch throw NullPointerException.
		switch (country) {
			case UK:
				return loyaltyProgramDescriptionUK;

			default:
				return loyaltyProgramDescription;
		}
	}

	public GiftCardsBanner getGiftCardsBanner() {
		// A null external flag is passed as false, and both date strings go through parseDate from
		// the base class before the banner is cached.
		if (giftCardsBanner == null) {
			giftCardsBanner = new GiftCardsBanner(
					giftCardsBannerImage, giftCardsBannerUrl, (giftCardsBannerUrlExternal != null ? giftCardsBannerUrlExternal : false),
					parseDate(giftCardsBannerStartDate), parseDate(giftCardsBannerEndDate));
		}
		return giftCardsBanner;
	}

	public boolean isGiftCardsWalletEnabled() {
		// A missing flag counts as disabled; the same rule holds for the other boolean getters
		// below.
		if (giftCardsWalletEnabled != null) return giftCardsWalletEnabled;
		else return false;
	}

	public int getGiftCardBalanceCacheValidityMinutes() {
		// Falls back to 2 minutes when the value is absent.
		if (giftCardBalanceCacheValidityMinutes != null) return giftCardBalanceCacheValidityMinutes;
		else return 2;
	}

	public boolean isTicketWalletLiveRefreshAllowed() {
		if (ticketWalletLiveRefreshAllowed != null) return ticketWalletLiveRefreshAllowed;
		else return false;
	}

	public String getTicketVideoUrl() {
		return ticketVideoUrl;
	}

	public PartyPass getPartyPass() {
		if (partyPass == null) {
			partyPass = new PartyPass(partyPassHeaderImage, partyPassDisclaimer, lasVegasPartyPassCalendarIcon, eventDetailsLasVegasPartyPassIcon);
		}
		return partyPass;
	}

	public QrCodeObscuration getTicketQrCodeObscuration() {
		if (ticketQrCodeObscuration == null) {
			// Both thresholds are passed as Integer objects unchanged, so either may be null.
			ticketQrCodeObscuration = new QrCodeObscuration(ticketNonGuestListQrCodeObscurationThreshold, ticketQrCodeObscurationThreshold, ticketQrCodeObscurationImage);
		}
		return ticketQrCodeObscuration;
	}

	public Asset getBarCardTicketHeaderImage() {
		return barCardTicketHeaderImage;
	}

	public boolean isPhoneVerificationEnabled() {
		if (phoneVerificationEnabled != null) return phoneVerificationEnabled;
		else return false;
	}

	//endregion

}
