/*
 * Models one transaction from a Paytronix history response, which Gson fills from the
 * @SerializedName keys. Most fields come back unchanged through getters. getDatetime() parses the
 * raw timestamp string on every call. The Detail list holds per-wallet amounts, and getDetail()
 * looks them up by wallet code, given either as a WalletCode constant or as a raw integer.
 */
package com.pribevel.sdk.services.profile.paytronix.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.common.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * Represents User's transaction entity of the Paytronix api
 */
public class Transaction {
    private static final String TAG = "Transaction";

    /**
     * Each constant carries the integer code that appears in Detail.walletCode; for example,
     * POINTS is 2.
     */
    public enum WalletCode {
        DOLLARS(1), POINTS(2), WELCOME_REWARD(9), SIGNUP_BONUS(17), SECOND_VISIT(23), ;

        private int value;

        WalletCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the constants in order. An integer with no matching constant, such as 3, gives
         * null instead of throwing, so callers must check the result.
         */
        public static WalletCode parse(int intCode) {
            for (WalletCode enumCode : WalletCode.values()) {
                if (enumCode.getValue() == intCode) {
                    return enumCode;
                }
            }
            return null;
        }
    }

    @Expose
    @SerializedName(value = "transactionType")
    private String transactionType;

    @Expose
    @SerializedName(value = "cardNumber")
    private String cardNumber;

    @Expose
    @SerializedName(value = "guestType")
    private Boolean guestType;

    @Expose
    @SerializedName(value = "hasVisibleComment")
    private Boolean hasVisibleComment;

    @Expose
    @SerializedName(value = "authorized")
    private Boolean authorized;

    /**
     * transactionId and transactionIdLong are each read from their own JSON key, and neither is
     * derived from the other here.
     */
    @Expose
    @SerializedName(value = "transactionId")
    private Integer transactionId;

    @Expose
    @SerializedName(value = "transactionIdLong")
    private Long transactionIdLong;

    @Expose
    @SerializedName(value = "posTransactionNumber")
    private String posTransactionNumber;

    @Expose
    @SerializedName(value = "datetime")
    private String datetime;

    @Expose
    @SerializedName(value = "storeMerchant")
    private String storeMerchant;

    @Expose
    @SerializedName(value = "storeCode")
    private String storeCode;

    @Expose
    @SerializedName(value = "storeName")
    private String storeName;

    @Expose
    @SerializedName(value = "terminalId")
    private String terminalId;

    /**
     * Unlike the other ids and flags, this field is a primitive, so a missing key leaves 0.
     * getOperatorId() boxes it and never returns null.
     */
    @Expose
    @SerializedName(value = "operatorId")
    private int operatorId;

    @Expose
    @SerializedName(value = "sender")
    private String sender;

    @Expose
    @SerializedName(value = "promotionName")
    private String promotionName;

    @Expose
    @SerializedName(value = "pxAuthCode")
    private String pxAuthCode;

    @Expose
    @SerializedName(value = "details")
    private List<Detail> details;

    @Expose
    @SerializedName(value = "requestEvent")
    private String requestEvent;

    public String getTransactionType() {
        return transactionType;
    }

    public Boolean isGuestType() {
        return guestType;
    }

    public Boolean isAuthorized() {
        return authorized;
    }

    public Integer getTransactionId() {
        return transactionId;
    }

    public String getPosTransactionNumber() {
        return posTransactionNumber;
    }

    /**
     * Parses with the pattern "yyyy-MM-dd HH:mm:ss Z", where Z expects a numeric offset such as
     * "+0000" after a space. A null or empty string, or any parse failure, logs a warning that
     * includes toString() and returns null. A new formatter is built on each call.
     */
    public Date getDatetime() {
        try {
            if (!TextUtils.isEmpty(datetime)) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").parse(datetime);
            } else {
                Log.w(TAG, "no time provided for " + this);
                return null;
            }
        } catch (Exception any) {
            Log.w(TAG, any.getMessage() + " for " + this);
            return null;
        }
    }

    public String getStoreMerchant() {
        return storeMerchant;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public Integer getOperatorId() {
        return operatorId;
    }

    public String getSender() {
        return sender;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getPxAuthCode() {
        return pxAuthCode;
    }

    public List<Detail> getDetails() {
        return details;
    }

    /**
     * Returns 0 whenever Util.isEmpty reports the list as empty, so callers need no null check on
     * details.
     */
    public int getDetailsCount() {
        if (Util.isEmpty(details)) {
            return 0;
        } else {
            return details.size();
        }
    }

    public Detail getDetail(final WalletCode code) {
        if (Util.isEmpty(details)) {
            return null;
        }
        // Details with a null walletCode are skipped. The Integer is unboxed before the
        // comparison, so codes match by value. When several details share a code, the earliest in
        // list order wins, and no match gives null.
        final Optional<Detail> first = details.stream().filter(detail -> (detail.walletCode != null && detail.walletCode == code.getValue())).findFirst();
        if (first.isPresent()) {
            return first.get();
        }
        return null;
    }

    /**
     * Does the same lookup as the WalletCode overload but with a raw integer, which also reaches
     * codes that have no WalletCode constant.
     */
    public Detail getDetail(final int walletCode) {
        if (Util.isEmpty(details)) {
            return null;
        }
        final Optional<Detail> first = details.stream().filter(detail -> (detail.walletCode != null && detail.walletCode == walletCode)).findFirst();
        if (first.isPresent()) {
            return first.get();
        }
        return null;
    }

    public String getRequestEvent() {
        return requestEvent;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Boolean getGuestType() {
        return guestType;
    }

    public Boolean getHasVisibleComment() {
        return hasVisibleComment;
    }

    public Boolean getAuthorized() {
        return authorized;
    }

    public Long getTransactionIdLong() {
        return transactionIdLong;
    }

    /**
     * This is a non-static inner class, so each Detail is tied to an enclosing Transaction, and
     * Gson builds the instances from the "details" array. The amounts are Float and stay null when
     * their key is absent.
     */
    public class Detail {

        @Expose
        @SerializedName(value = "walletCode")
        private Integer walletCode;

        @Expose
        @SerializedName(value = "accrued")
        private Float accrued;

        @Expose
        @SerializedName(value = "balance")
        private Float balance;

        @Expose
        @SerializedName(value = "redeemed")
        private Float redeemed;

        public Float getAccrued() {
            return accrued;
        }

        public Float getBalance() {
            return balance;
        }

        public Float getRedeemed() {
            return redeemed;
        }

        public Integer getWalletCode() {
            return walletCode;
        }

        @Override
        public String toString() {
            return "Detail{" +
                    "accrued=" + accrued +
                    ", balance=" + balance +
                    ", redeemed=" + redeemed +
                    ", walletCode=" + walletCode +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Lists every raw field, including cardNumber and the unparsed datetime string, and
        // getDatetime() logs this text when parsing fails.
        return "Transaction{" +
                "transactionType='" + transactionType + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", guestType=" + guestType +
                ", hasVisibleComment=" + hasVisibleComment +
                ", authorized=" + authorized +
                ", transactionId=" + transactionId +
                ", transactionIdLong=" + transactionIdLong +
                ", posTransactionNumber='" + posTransactionNumber + '\'' +
                ", datetime='" + datetime + '\'' +
                ", storeMerchant='" + storeMerchant + '\'' +
                ", storeCode='" + storeCode + '\'' +
                ", storeName='" + storeName + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", operatorId=" + operatorId +
                ", sender='" + sender + '\'' +
                ", promotionName='" + promotionName + '\'' +
                ", pxAuthCode='" + pxAuthCode + '\'' +
                ", details=" + details +
                ", requestEvent='" + requestEvent + '\'' +
                '}';
    }
}
