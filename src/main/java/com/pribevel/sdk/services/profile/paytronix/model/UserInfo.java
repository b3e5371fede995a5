/*
 * Holds a user profile read from a JSON response by Gson, where only fields marked @Expose are
 * mapped and each JSON key is named by @SerializedName. UserInfo carries account ids, card
 * numbers, saved addresses, referral codes and a nested ContactInfo taken from the "fields"
 * object. ContactInfo adds derived views over its raw strings: URL-decoded first and last names, a
 * full name, a Country with a US fallback, and an international phone rebuilt from the plain phone
 * when missing or invalid. Setting an international phone with a non-US code clears the plain
 * phone, so the two phone fields stay in step through those setters.
 */
package com.pribevel.sdk.services.profile.paytronix.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.services.profile.paytronix.responses.Response;

import java.net.URLDecoder;
import java.util.List;

public class UserInfo extends Response {
	@Expose
	@SerializedName("accountIds")
	private List<Integer> accountIds;
	@Expose
	@SerializedName("primaryCardNumbers")
	private List<String> primaryCardNumbers;
	@Expose
	@SerializedName("addresses")
	private List<Address> addresses;
	/**
	 * Starts as an empty ContactInfo, so an instance made with new, or parsed from JSON with no
	 * "fields" key, gives a non-null result from getContactInfo.
	 */
	@Expose
	@SerializedName("fields")
	private ContactInfo contactInfo = new ContactInfo();
	@Expose
	@SerializedName("referralHostName")
	private String referralHostName;
	@Expose
	@SerializedName("referralCodeTicketDriver")
	private String ticketReferralCode;
	@Expose
	@SerializedName("referralCodeURVenue")
	private String tableReferralCode;

	public List<Integer> getAccountIds() {
		return accountIds;
	}

	public List<String> getPrimaryCardNumbers() {
		return primaryCardNumbers;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public ContactInfo getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}

	public String getReferralHostName() {
		return referralHostName;
	}

	public void setReferralHostName(String referralHostName) {
		this.referralHostName = referralHostName;
	}

	public String getTableReferralCode() {
		return tableReferralCode;
	}

	public void setTableReferralCode(String tableReferralCode) {
		this.tableReferralCode = tableReferralCode;
	}

	public String getTicketReferralCode() {
		return ticketReferralCode;
	}

	public void setTicketReferralCode(String ticketReferralCode) {
		this.ticketReferralCode = ticketReferralCode;
	}

	@Override
	public String toString() {
		// Prints only the account ids and contact info; card numbers, addresses and referral
		// fields are left out.
		return "UserInfo{" +
				"accountIds=" + accountIds +
				", contactInfo=" + contactInfo +
				'}';
	}

	/**
	 * A saved address from the "addresses" list, exposing the shared Address interface plus the
	 * server's id and label.
	 */
	public static class Address implements com.pribevel.sdk.model.Address {
		@Expose
		@SerializedName("addressId")
		private int addressId;

		@Expose
		@SerializedName("label")
		private String label;

		@Expose
		@SerializedName("address1")
		private String address1;

		@Expose
		@SerializedName("address2")
		private String address2;

		@Expose
		@SerializedName("city")
		private String city;

		@Expose
		@SerializedName("stateProvince")
		private String stateProvince;

		@Expose
		@SerializedName("country")
		private String country;

		@Expose
		@SerializedName("postalCode")
		private String postalCode;

		public Address() {
		}

		/**
		 * addressId stays 0 and label stays null here, since only JSON parsing fills them.
		 */
		public Address(String address1, String address2, String city, String stateProvince, String country, String postalCode) {
			this.address1 = address1;
			this.address2 = address2;
			this.city = city;
			this.stateProvince = stateProvince;
			this.country = country;
			this.postalCode = postalCode;
		}

		public int getAddressId() {
			return addressId;
		}

		public String getLabel() {
			return label;
		}

		@Override
		public String getAddress1() {
			return address1;
		}

		@Override
		public String getAddress2() {
			return address2;
		}

		@Override
		public String getCity() {
			return city;
		}

		@Override
		public String getStateProvince() {
			return stateProvince;
		}

		@Override
		public String getCountry() {
			return country;
		}

		@Override
		public String getPostalCode() {
			return postalCode;
		}
	}

	/**
	 * Contact details from the "fields" object; the primitive boolean flags read as false when
	 * their key is absent.
	 */
	public static class ContactInfo {
		@Expose
		@SerializedName("firstName")
		private String firstName;
		@Expose
		@SerializedName("lastName")
		private String lastName;
		@Expose
		@SerializedName("addressLabel")
		private String addressLabel;
		@Expose
		@SerializedName("address1")
		private String address1;
		@Expose
		@SerializedName("address2")
		private String address2;
		@Expose
		@SerializedName("city")
		private String city;
		@Expose
		@SerializedName("stateProvince")
		private String stateProvince;
		@Expose
		@SerializedName("postalCode")
		private String postalCode;
		@Expose
		@SerializedName("email")
		private String email;
		@Expose
		@SerializedName("emailVerified")
		private boolean emailVerified;
		@Expose
		@SerializedName("phone")
		private String phone;
		/**
		 * Boxed so a missing JSON value stays null rather than false; isPhoneVerified turns null
		 * into false.
		 */
		@Expose
		@SerializedName("phoneVerified")
		private Boolean phoneVerified;
		@Expose
		@SerializedName("fax")
		private String fax;
		@Expose
		@SerializedName("mobilePhone")
		private String mobilePhone;
		/**
		 * Read through getInternationalPhone rather than directly, since that getter may replace
		 * this value.
		 */
		@Expose
		@SerializedName("internationalPhone2")
		private PhoneNumber internationalPhone;
		@Expose
		@SerializedName("dateOfBirth")
		private String dateOfBirth;
		@Expose
		@SerializedName("anniversaryDate")
		private String anniversaryDate;
		@Expose
		@SerializedName("salutation")
		private String salutation;
		@Expose
		@SerializedName("imageUrl")
		private String imageUrl;
		@Expose
		@SerializedName("custom1")
		private String custom1;
		@Expose
		@SerializedName("custom2")
		private String custom2;
		@Expose
		@SerializedName("custom3")
		private String custom3;
		@Expose
		@SerializedName("custom4")
		private String custom4;
		@Expose
		@SerializedName("custom5")
		private String custom5;
		@Expose
		@SerializedName("custom6")
		private String custom6;
		@Expose
		@SerializedName("username")
		private String username;
		@Expose
		@SerializedName("smsOptInVerified")
		private boolean smsOptInVerified;
		@Expose
		@SerializedName("optIn")
		private boolean optIn;
		@Expose
		@SerializedName("textCampaignOptIn")
		private boolean textCampaignOptIn;

		@Expose
		@SerializedName("country")
		private String country;

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		/**
		 * A null or invalid number is replaced by one built from the US country code and the plain
		 * phone string, and stored, so later calls return that same object until
		 * setInternationalPhone changes it.
		 */
		public PhoneNumber getInternationalPhone() {
			if (internationalPhone == null || !internationalPhone.isValid()) {
				internationalPhone = new PhoneNumber(PhoneCountryCode.us(), phone);
			}
			return internationalPhone;
		}

		public void setInternationalPhone(PhoneNumber internationalPhone) {
			this.internationalPhone = internationalPhone;
			// Only a number whose code equals the US code keeps the plain phone; a null argument
			// or any other code clears phone to "", so the fallback in getInternationalPhone then
			// starts from an empty string.
			if (internationalPhone != null && PhoneCountryCode.us().equals(internationalPhone.getCode())) {
				return;
			}
			phone = "";
		}

		public boolean isPhoneVerified() {
			// A missing verification flag counts as not verified.
			return phoneVerified != null ? phoneVerified: false;
		}

		public void setPhoneVerified(Boolean phoneVerified) {
			this.phoneVerified = phoneVerified;
		}

		public boolean isOptIn() {
			return optIn;
		}

		public void setOptIn(boolean optIn) {
			this.optIn = optIn;
		}

		public String getSalutation() {
			return salutation;
		}

		public String getFirstName() {
			// The stored value is URL-decoded as UTF-8, so "Mary+Ann" reads as "Mary Ann" and
			// "Jos%C3%A9" as "José". A null name or a bad escape such as a trailing "%" throws;
			// the exception is logged as a warning and null is returned. setFirstName stores its
			// argument as given, so a literal "+" in it reads back as a space.
			try {
				return URLDecoder.decode(firstName, "UTF-8");
			} catch (Exception e) {
				Log.w(getClass().getSimpleName(), e.getMessage(), e);
			}
			return null;
		}

		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		/**
		 * Decoded, logged and defaulted to null the same way as getFirstName.
		 */
		public String getLastName() {
			try {
				return URLDecoder.decode(lastName, "UTF-8");
			} catch (Exception e) {
				Log.w(getClass().getSimpleName(), e.getMessage(), e);
			}
			return null;
		}

		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getAddressLabel() {
			return addressLabel;
		}

		public String getAddress1() {
			return address1;
		}

		public String getAddress2() {
			return address2;
		}

		public String getCity() {
			return city;
		}

		public String getStateProvince() {
			return stateProvince;
		}

		public void setStateProvince(String stateProvince) {
			this.stateProvince = stateProvince;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public void setFormattedCountry(Country country) {
			// A null country is ignored and the stored abbreviation is left as it was.
			if (country == null) return;
			setCountry(country.getAbbreviation());
		}

		public Country getFormattedCountry() {
			// When Country.fromAbbreviation returns null for the stored string, Country.US is
			// returned instead; the stored string itself is not changed.
			Country country = Country.fromAbbreviation(this.country);
			if (country == null) {
				country = Country.US;
			}
			return country;
		}

		public String getPostalCode() {
			return postalCode;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getFax() {
			return fax;
		}

		public String getMobilePhone() {
			return mobilePhone;
		}

		public String getDateOfBirth() {
			return dateOfBirth;
		}

		public String getAnniversaryDate() {
			return anniversaryDate;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public boolean isEmailVerified() {
			return emailVerified;
		}

		public boolean isSmsOptInVerified() {
			return smsOptInVerified;
		}

		public boolean isTextCampaignOptIn() {
			return textCampaignOptIn;
		}

		public void setTextCampaignOptIn(boolean textCampaignOptIn) {
			this.textCampaignOptIn = textCampaignOptIn;
		}

		/**
		 * The referral code is kept in the generic custom2 slot, so it travels under the JSON key
		 * "custom2".
		 */
		public String getReferralCode() {
			return custom2;
		}

		public void setReferralCode(String referralCode) {
			this.custom2 = referralCode;
		}

		/**
		 * Uses the decoding getters, each called twice, so every call repeats the URL decoding.
		 */
		public String getFullName() {
			StringBuffer buffer = new StringBuffer();
			if(!TextUtils.isEmpty(getFirstName())) {
				buffer.append(getFirstName());
			}
			// The last name is added only after a non-empty first name: "Ann" and "Lee" give "Ann
			// Lee", "Ann" and null give "Ann", and an empty first name gives "" even when a last
			// name exists.
			if(buffer.length() > 0 && !TextUtils.isEmpty(getLastName())) {
				buffer.append(" ");
				buffer.append(getLastName());
			}
			return buffer.toString();
		}

		@Override
		public String toString() {
			// Prints only the phone-related fields, the ones tied together by the fallback and
			// clearing logic.
			return "ContactInfo{" +
					"phone='" + phone + '\'' +
					", internationalPhone=" + internationalPhone +
					", phoneVerified=" + phoneVerified +
					'}';
		}
	}
}
