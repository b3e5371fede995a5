/*
 * Card status details returned for a card: type name, status string, expiry and balance in cents,
 * read through getters that turn the raw strings into enums.
 */
package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class GiftCardInfo {

  @Expose
  @SerializedName("cardTypeName")
  private String type;

  @Expose
  @SerializedName("status")
  private String status;

  @Expose
  @SerializedName("expirationDate")
  private Date expirationDate;

  @Expose
  @SerializedName("balanceInCents")
  private Integer balanceInCents;

  public Integer getRawBalance() {
    return balanceInCents;
  }

  public float getBalance() {
    // Same cents rule as GiftCard: 250 gives 2.5, and null gives 0.
    return ((getRawBalance() != null) ? getRawBalance() / 100f : 0f);
  }

  public Status getStatus() {
    return Status.parse(this.status);
  }

  public Date getExpirationDate() {
    return expirationDate;
  }

  /**
   * Unlike GiftCard.getType there is no default, so an unknown or null type name returns null.
   */
  public GiftCard.CardType getType() {
    return GiftCard.CardType.parse(type);
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer("GiftCardInfo {");
    sb.append("type=").append(type);
    sb.append(", status=").append(status);
    sb.append(", balance=").append(getBalance());
    sb.append('}');
    return sb.toString();
  }

  /**
   * Possible gift card statuses.
   */
  public enum Status {
    CARD_ACTIVE("card_active"),
    CARD_NOT_ACTIVE("card_not_active"),
    INVALID_CARD_NUMBER("invalid_card_number"),
    INVALID_REG_CODE("invalid_reg_code"),
    UNEXPECTED_PAYTRONIX_ERROR("unexpected_paytronix_error");

    private String value;

    Status(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    /**
     * Case-insensitive match on the value string; anything unrecognized, including null, maps to
     * the last constant rather than null, so getStatus never returns null.
     */
    public static Status parse(String str) {
      for (Status v : Status.values()) {
        if (v.getValue().equalsIgnoreCase(str)) {
          return v;
        }
      }

      return UNEXPECTED_PAYTRONIX_ERROR;
    }
  }
}
