/*
 * Decodes one order from JSON whose snake_case keys map onto fields through @SerializedName,
 * carrying buyer contact details, marketing opt-ins, money amounts, promo and affiliate codes,
 * payment dates and the id of the related event. The class has only getters, so its values are set
 * when Gson fills the fields and are read unchanged afterwards. @Expose marks every field for a
 * Gson instance configured to include only exposed fields.
 */
package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Tao orders endpoints data model.
 */
public class Order extends BaseItem {
  private static final String TAG = "Order";

  /**
   * Kept as the raw string from the response; no enum conversion happens here.
   */
  @Expose
  @SerializedName("status")
  private String status;

  @Expose
  @SerializedName("first_name")
  private String firstName;

  @Expose
  @SerializedName("last_name")
  private String lastName;

  @Expose
  @SerializedName("email")
  private String email;

  @Expose
  @SerializedName("phone")
  private String phone;

  @Expose
  @SerializedName("title")
  private String title;

  @Expose
  @SerializedName("company")
  private String company;

  @Expose
  @SerializedName("address")
  private String address;

  @Expose
  @SerializedName("address2")
  private String address2;

  @Expose
  @SerializedName("city")
  private String city;

  @Expose
  @SerializedName("state")
  private String state;

  @Expose
  @SerializedName("postal_code")
  private String postalCode;

  @Expose
  @SerializedName("country")
  private String country;

  /**
   * Boxed Booleans stay null when the key is missing, so callers must tell absent apart from
   * false.
   */
  @Expose
  @SerializedName("opted_in")
  private Boolean optedIn;

  @Expose
  @SerializedName("opted_in_sms")
  private Boolean optedInSms;


  /**
   * Monetary amounts from here through admin_charges are held as strings exactly as received; any
   * numeric parsing or rounding is left to callers.
   */
  @Expose
  @SerializedName("total_paid")
  private String totalPaid;

  @Expose
  @SerializedName("refund_amount")
  private String refundAmount;

  @Expose
  @SerializedName("taxes")
  private String taxes;

  @Expose
  @SerializedName("contributions")
  private String contributions;

  @Expose
  @SerializedName("service_charges")
  private String serviceCharges;

  @Expose
  @SerializedName("cc_fees")
  private String ccFees;

  @Expose
  @SerializedName("admin_charges")
  private String adminCharges;

  /**
   * Null when the key is absent, so callers unboxing it to int must check first.
   */
  @Expose
  @SerializedName("ticket_count")
  private Integer ticketCount;

  @Expose
  @SerializedName("promo_code")
  private String promoCode;

  /**
   * Stored as text like the other amounts, separate from promoCode and promoCodeId.
   */
  @Expose
  @SerializedName("promo_code_amount")
  private String promoCodeAmount;

  @Expose
  @SerializedName("promo_code_id")
  private String promoCodeId;

  @Expose
  @SerializedName("purchase_location")
  private String purchaseLocation;

  /**
   * paidDate and paidDateUtc are filled independently from two keys; nothing here converts one
   * into the other, and how their text is parsed depends on the Gson instance's configuration.
   */
  @Expose
  @SerializedName("paid_date")
  private Date paidDate;

  @Expose
  @SerializedName("paid_date_utc")
  private Date paidDateUtc;

  @Expose
  @SerializedName("affiliate_code")
  private String affiliateCode;

  @Expose
  @SerializedName("affiliate_code_name")
  private String affiliateCodeName;

  @Expose
  @SerializedName("promoter_name")
  private String promoterName;

  /**
   * Only the id string is kept; no Event object is attached to the order.
   */
  @Expose
  @SerializedName("event_id")
  private String eventId;

  /**
   * Free-form string; no set of allowed values is checked here.
   */
  @Expose
  @SerializedName("delivery_method")
  private String deliveryMethod;

  public String getStatus() {
    return status;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getEmail() {
    return email;
  }

  public String getPhone() {
    return phone;
  }

  public String getTitle() {
    return title;
  }

  public String getCompany() {
    return company;
  }

  public String getAddress() {
    return address;
  }

  public String getAddress2() {
    return address2;
  }

  public String getCity() {
    return city;
  }

  public String getState() {
    return state;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public String getCountry() {
    return country;
  }

  public Boolean getOptedIn() {
    return optedIn;
  }

  public Boolean getOptedInSms() {
    return optedInSms;
  }

  public String getTotalPaid() {
    return totalPaid;
  }

  public String getRefundAmount() {
    return refundAmount;
  }

  public String getTaxes() {
    return taxes;
  }

  public String getContributions() {
    return contributions;
  }

  public String getServiceCharges() {
    return serviceCharges;
  }

  public String getCcFees() {
    return ccFees;
  }

  public String getAdminCharges() {
    return adminCharges;
  }

  public Integer getTicketCount() {
    return ticketCount;
  }

  public String getPromoCode() {
    return promoCode;
  }

  public String getPromoCodeAmount() {
    return promoCodeAmount;
  }

  public String getPromoCodeId() {
    return promoCodeId;
  }

  public String getPurchaseLocation() {
    return purchaseLocation;
  }

  public Date getPaidDate() {
    return paidDate;
  }

  public Date getPaidDateUtc() {
    return paidDateUtc;
  }

  public String getAffiliateCode() {
    return affiliateCode;
  }

  public String getAffiliateCodeName() {
    return affiliateCodeName;
  }

  public String getPromoterName() {
    return promoterName;
  }

  public String getEventId() {
    return eventId;
  }

  public String getDeliveryMethod() {
    return deliveryMethod;
  }
}
