/*
 * Holds one gift, comp or bar card decoded from JSON, plus a balance that lives only on the
 * client. The number, registration code, type name, expiry, manageable flag and a nested
 * GiftCardInfo come from JSON keys, while the balance in cents and its update time are set locally
 * through setRawBalance. isBalanceStale compares that update time with a validity window in
 * minutes, so callers store the balance with updateTimestamp true and then ask whether it needs
 * refreshing. Static helpers group the number in fours and print amounts with two decimals.
 */
package com.pribevel.sdk.services.profile.tao.model;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gift/Comp card info.
 */
public class GiftCard {
  private static final String TAG = "GiftCard";

  @Expose
  @SerializedName("cardRegCode")
  private String regCode;

  @Expose
  @SerializedName("printedCardNumber")
  private String number;

  @Expose
  @SerializedName("cardTypeName")
  private String type;

  @Expose
  @SerializedName("expirationDate")
  private Date expirationDate;

  /**
   * The initializer gives true when the key is absent, and isManagable also reads a null here as
   * true.
   */
  @Expose
  @SerializedName("managable")
  private Boolean managable = true;

  @Expose
  @SerializedName("cardInfo")
  private GiftCardInfo info;

  // local property
  private Integer balance = null;

  // balance last update time
  private Date balanceUpdatedAt = new Date(0L); // most ancient date by default

  // balance actual (valid) / stale TTL in minutes
  private int balanceValidityMinutes = 2;

  public GiftCard() {
  }

  public GiftCard(String number, String regCode) {
    this();
    this.number = number;
    this.regCode = regCode;
  }

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public String getRegCode() {
    return regCode;
  }

  public boolean isManagable() {
    return managable != null ? managable : true; // default true
  }

  public Integer getRawBalance() {
    return balance;
  }

  /**
   * Divides cents by 100, so a raw 1250 gives 12.5; a null raw balance gives 0.
   */
  public float getBalance() {
    return ((getRawBalance() != null) ? getRawBalance() / 100f : 0f);
  }

  /**
   * With updateTimestamp false the value changes but the age that isBalanceStale measures stays as
   * it was.
   */
  public void setRawBalance(Integer balance, boolean updateTimestamp) {
    this.balance = balance;
    if (updateTimestamp) {
      this.balanceUpdatedAt = new Date(); // will be used in isBalanceStale getter
    }
  }

  public String getFormattedNumber() {
    return formatCreditCardString(this.number);
  }

  public String getFormattedBalance() {
    if (getRawBalance() != null) {
      return formatBalance(getRawBalance() / 100f);
    } else {
      return "";
    }
  }

  public String getRawType() {
    return type;
  }

  public void setRawType(String type) {
    this.type = type;
  }

  /**
   * Unknown or null type names fall back to GIFT, so this never returns null.
   */
  public CardType getType() {
    CardType cardType = CardType.parse(this.type);
    return cardType != null ? cardType : CardType.GIFT; // default type is Gift Card
  }

  public void setType(CardType type) {
    this.type = type != null ? type.getValue() : null;
  }

  public Date getExpirationDate() {
    return expirationDate;
  }

  public void setExpirationDate(Date expirationDate) {
    this.expirationDate = expirationDate;
  }

  public int getBalanceValidityMinutes() {
    return balanceValidityMinutes;
  }

  public void setBalanceValidityMinutes(int balanceValidityMinutes) {
    this.balanceValidityMinutes = balanceValidityMinutes;
  }

  /**
   * Example: with the default 2 minutes the window is 120000 ms; a balance stored 90 s ago leaves
   * 30000 ms, logs a TTL of 30 seconds and returns false, while one stored 150 s ago returns true.
   */
  public boolean isBalanceStale() {
    long currentTimeMillis = new Date().getTime();
    long millisRelapsed = currentTimeMillis - this.balanceUpdatedAt.getTime();
    long minutesMaxValidMillis = this.balanceValidityMinutes * 60_000L;

    if (millisRelapsed > minutesMaxValidMillis) {
      return true;
    }

    Log.d(TAG, String.format("card: %s, balance TTL: %d seconds",
        this.number,
        (minutesMaxValidMillis - millisRelapsed) / 1000L));
    return false;
  }

  public GiftCardInfo getInfo() {
    return info;
  }

  public void setInfo(GiftCardInfo info) {
    this.info = info;
  }

  /**
   * Strips spaces, then adds a space after every fourth character unless it is the last, so "1234
   * 5678901" becomes "1234 5678 901"; src must not be null.
   */
  public static String formatCreditCardString(String src) {
    String str = src.replaceAll(" ", "");
    char[] ch = str.toCharArray();
    StringBuffer sb = new StringBuffer();
    if (ch.length > 0) {
      for (int i = 0; i < ch.length;) {
        sb.append(ch[i]);
        i++;

        if (i < ch.length && i % 4 == 0)
          sb.append(" ");
      }
    }

    return sb.toString();
  }

  /**
   * Uses the default locale, so the decimal separator can be a comma.
   */
  public static String formatBalance(float value) {
    return String.format("%.2f", value);
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer("GiftCard{");
    sb.append("number='").append(number).append('\'');
    sb.append(", regCode='").append(regCode).append('\'');
    sb.append(", type='").append(getType()).append('\'');
    sb.append(", balance=").append(getFormattedBalance());
    sb.append(", balanceUpdatedAt=").append(balanceUpdatedAt);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Reads dates in the yyyy-MM-dd form; text that fails to parse is logged as a warning and
   * becomes null instead of aborting the whole decode.
   */
  public static class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException {
      String dateStr = json.getAsString();

      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
      try {
        return df.parse(dateStr);
      } catch (ParseException e) {
        Log.w(TAG, e.getMessage(), e);
        return null;
      }
    }
  }

  /**
   * Type of the gift card.
   */
  public static enum CardType {
    GIFT("Gift"),
    COMP("Comp"),
    BAR("Bar");

    private String value;

    CardType(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    /**
     * Matches ignoring case, so "comp" gives COMP; no match, including a null argument, gives
     * null.
     */
    public static CardType parse(String str) {
      for (CardType e : CardType.values()) {
        if (e.getValue().equalsIgnoreCase(str)) {
          return e;
        }
      }

      return null;
    }
  }
}
