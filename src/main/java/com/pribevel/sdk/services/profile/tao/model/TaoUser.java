/*
 * Decodes a user profile holding the primary card number, image, phone with its country, a
 * verification flag, a referral code and a list of role names. The phone is stored as two strings
 * and turned into a PhoneNumber on each read, and role names are matched against the Role enum on
 * each hasRole call.
 */
package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.sdk.model.PhoneNumber;

import java.util.List;

public class TaoUser extends BaseItem {

  /**
   * Filled from the primaryCardNumber key, not from a key named after the field.
   */
  @Expose
  @SerializedName("primaryCardNumber")
  private String printedCardNumber;

  @Expose
  @SerializedName("imageUrl")
  private String imageUrl;

  @Expose
  @SerializedName("phone")
  private String phone;

  @Expose
  @SerializedName("phoneCountry")
  private String phoneCountry;

  @Expose
  @SerializedName("phoneVerified")
  private Boolean phoneVerified;

  @Expose
  @SerializedName("referralCode")
  private ReferralCode referralCode;

  @Expose
  @SerializedName("roles")
  private List<String> roles;

  /**
   * Tao user roles.
   */
  public static enum Role {
    /**
     * The byte values run from 0 to 4 in declaration order; convert(byte) returns CUSTOMER for any
     * other byte.
     */
    CUSTOMER((byte) 0),
    ADMIN((byte) 1),
    SECURITY_MANAGER((byte) 2),
    RESERVATIONS_MANAGER((byte) 3),
    TICKETING_MANAGER((byte) 4)
    ;

    private byte value;

    Role(byte value) {
      this.value = value;
    }

    public byte value() {
      return value;
    }

    public static Role convert(byte value) {
      for (Role s : values()) {
        if (s.value() == value) {
          return s;
        }
      }

      return CUSTOMER;
    }

    /**
     * Trims and upper-cases, so " admin " gives ADMIN; a null or unknown name gives null instead
     * of an exception.
     */
    public static Role convert(String name) {
      try {
        return Role.valueOf(name.trim().toUpperCase());
      } catch (Exception e) {
        return null;
      }
    }
  }

  public String getPrintedCardNumber() {
    return printedCardNumber;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  /**
   * Builds a new PhoneNumber on every call from the stored country code and number.
   */
  public PhoneNumber getPhone() {
    return new PhoneNumber(PhoneCountryCode.byCountryCode(phoneCountry), phone);
  }

  public void setPhone(PhoneNumber phone) {
    // A null phone stores the US country code and an empty number.
    phoneCountry = (phone != null ? phone.getCode() : PhoneCountryCode.us()).getCountryCode();
    this.phone = phone != null ? phone.getE164() : "";
  }

  public Boolean isPhoneVerified() {
    return phoneVerified;
  }

  public ReferralCode getReferralCode() {
    return referralCode;
  }

  public void setReferralCode(ReferralCode referralCode) {
    this.referralCode = referralCode;
  }

  /**
   * Determine if Tao user has specified role.
   */
  public boolean hasRole(Role role) {
    if (this.roles == null || role == null) {
      return false;
    }

    // Each stored name goes through Role.convert, so case and surrounding spaces are ignored and
    // unknown names never match; a null list or role gives false.
    return this.roles.stream()
        .filter(n -> role.equals(Role.convert(n)))
        .findFirst()
        .isPresent();
  }

  /**
   * Check if current user can manage tickets.
   *
   * @return <code>true</code> user is a ticketing manager, <code>false</code> otherwise
   */
  public boolean isTicketingManager() {
    return hasRole(Role.TICKETING_MANAGER);
  }
}
