/*
 * Models a loyalty account as parsed by Gson from the JSON keys named in @SerializedName, with
 * nested types for cards, wallet balances and their expirations, enrollment data, perks and the
 * enrollment store. Besides plain getters, it picks balances out of the point and reward lists by
 * wallet code, falling back to an empty Balance rather than null, and flattens every expiration
 * into TemporalBalance entries. Perk codes double as interest and country codes: getInterests and
 * setInterests translate between the two, and setUserInfo derives the contact's formatted country
 * from them. setUsername writes a new name into the account, its auth token and the contact info
 * together.
 */
package com.pribevel.sdk.services.profile.paytronix.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.common.JsonSerializable;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.Interests;
import com.pribevel.sdk.services.profile.paytronix.responses.AccountInfoResponse;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class AccountInfo extends AccountInfoResponse implements JsonSerializable {

    /**
     * Log tag used by the nested date deserializers when a date string fails to parse.
     */
    private static final String TAG = AccountInfo.class.getSimpleName();
    @Expose
    @SerializedName("accountId")
    private int accountId;
    /**
     * Filled from the JSON key "fields"; holds the perks and may be null until setPerks creates
     * it.
     */
    @Expose
    @SerializedName("fields")
    private EnrollmentInfo enrollmentInfo;
    /**
     * Starts as an empty UserInfo so a default-constructed account has one, but setUserInfo can
     * replace it with null, hence the null checks below.
     */
    @Expose
    @SerializedName("userInfo")
    private UserInfo userInfo = new UserInfo();
    /**
     * Searched by wallet code in getPointBalance, getTotalBalanceByWalletCode and
     * getTemporalBalances; may be null or empty.
     */
    @Expose
    @SerializedName("pointBalances")
    private List<Balance> pointBalances;
    /**
     * Searched by wallet code in the dollar, sign-up bonus, expiration and per-code lookups; read
     * before pointBalances in getTotalBalanceByWalletCode.
     */
    @Expose
    @SerializedName("rewardBalances")
    private List<Balance> rewardBalances;
    @Expose
    @SerializedName("queryCardStatus")
    private String queryCardStatus;
    @Expose
    @SerializedName("primaryCard")
    private Card primaryCard;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("additionalCards")
    private List<String> additionalCards;
    @Expose
    @SerializedName("authToken")
    private AuthToken authToken;
    @Expose
    @SerializedName("registrationStatus")
    private String registrationStatus;
    @Expose
    @SerializedName("accountStatus")
    private String accountStatus;
    /**
     * Primitive, so it stays 0 when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("cardTemplateCode")
    private int cardTemplateCode;
    @Expose
    @SerializedName("cardTemplateLabel")
    private String cardTemplateLabel;
    /**
     * Primitive, so it stays 0 when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("tierCode")
    private int tierCode;
    @Expose
    @SerializedName("tierLabel")
    private String tierLabel;
    @Expose
    @SerializedName("enrollmentStore")
    private EnrollmentStore enrollmentStore;

    public AccountInfo() {
    }

    /**
     * Leaves every other field null or zero apart from the default userInfo, so isValid returns
     * false until a primary card is set by parsing.
     */
    public AccountInfo(int accountId, AuthToken authToken) {
        this.accountId = accountId;
        this.authToken = authToken;
    }

    public static String getTAG() {
        return TAG;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public List<String> getAdditionalCards() {
        return additionalCards;
    }

    public int getCardTemplateCode() {
        return cardTemplateCode;
    }

    public String getCardTemplateLabel() {
        return cardTemplateLabel;
    }

    public EnrollmentStore getEnrollmentStore() {
        return enrollmentStore;
    }

    public EnrollmentInfo getEnrollmentInfo() {
        return enrollmentInfo;
    }

    public List<Balance> getPointBalances() {
        return pointBalances;
    }

    public Card getPrimaryCard() {
        return primaryCard;
    }

    /**
     * Prefers the primary card's number, then the auth token's, and returns "" only when both
     * objects are missing; a present card with no number still yields null.
     */
    public String getPrintedCardNumber() {
        if (primaryCard != null) {
            return primaryCard.getPrintedCardNumber();
        }

        if (authToken != null) {
            return authToken.getPrintedCardNumber();
        }

        return "";
    }

    public String getQueryCardStatus() {
        return queryCardStatus;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public List<Balance> getRewardBalances() {
        return rewardBalances;
    }

    public int getTierCode() {
        return tierCode;
    }

    public String getTierLabel() {
        return tierLabel;
    }

    public String getUsername() {
        return username;
    }

    /**
     * A null or empty name is ignored and leaves all copies unchanged; otherwise the same name
     * goes to the account, the token and the contact info.
     */
    public void setUsername(String username) {
        if (!TextUtils.isEmpty(username)) {
            this.username = username;
            if (authToken != null) {
                authToken.setUsername(username);
            }

            if (userInfo != null) {
                // The contact info is dereferenced without a check, so UserInfo must have one
                // whenever a non-empty name is set.
                userInfo.getContactInfo().setUsername(username);
            }
        }
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public void setAuthToken(AuthToken accessToken) {
        this.authToken = accessToken;
    }

    /**
     * Returns null when there is no enrollment info, and also when the enrollment info holds a
     * null list.
     */
    public List<Perk> getPerks() {
        if (enrollmentInfo != null) {
            return enrollmentInfo.getPerks();
        }

        return null;
    }

    /**
     * Creates the EnrollmentInfo on demand so perks can be stored on an account whose JSON had no
     * "fields" key.
     */
    private void setPerks(List<Perk> perks) {
        if (enrollmentInfo == null) {
            enrollmentInfo = new EnrollmentInfo();
        }
        enrollmentInfo.setPerks(perks);
    }

    @Override
    public String toString() {
        return "AccountInfo{" +
                "accountId=" + accountId +
                ", userInfo=" + userInfo +
                '}';
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Reads the perks at call time, so the formatted country reflects the perks present now; a
     * later setInterests does not refresh it. With no perks or a null userInfo the country is left
     * as it was.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;

        List<Perk> perks = getPerks();
        if (userInfo != null && !Util.isEmpty(perks)) {
            // The HashSet collapses repeated perk codes before Country.fromCode sees them; two
            // perks with code 12 become the single code 12.
            Set<Integer> internalPerk = new HashSet<>();
            for (Perk perk : perks) {
                internalPerk.add(perk.getCode());
            }
            userInfo.getContactInfo().setFormattedCountry(Country.fromCode(internalPerk));
        }
    }

    /**
     * Both the primary card and the user info must be present; balances and perks are not checked.
     */
    public boolean isValid() {
        return getPrimaryCard() != null && getUserInfo() != null;
    }

    /**
     * Returns the first point balance whose wallet code is POINTS; when none matches, or the list
     * is null or empty, a new Balance with balance 0, wallet code 0 and null expirations comes
     * back, so callers never get null.
     */
    public Balance getPointBalance() {
        if (!Util.isEmpty(pointBalances)) {
            for (Balance pointBalance : pointBalances) {
                if (pointBalance.getWalletCode() == Transaction.WalletCode.POINTS.getValue()) {
                    return pointBalance;
                }
            }
        }

        return new Balance();
    }

    /**
     * Searches only rewardBalances, for the DOLLARS wallet, with the same empty-Balance fallback
     * as getPointBalance.
     */
    public Balance getDollarBalance() {
        if (!Util.isEmpty(rewardBalances)) {
            for (Balance rewardsBalance : rewardBalances) {
                if (rewardsBalance.getWalletCode() == Transaction.WalletCode.DOLLARS.getValue()) {
                    return rewardsBalance;
                }
            }
        }

        return new Balance();
    }

    /**
     * Same lookup as getDollarBalance but for the SIGNUP_BONUS wallet, written with a stream and
     * findFirst.
     */
    public Balance getSignUpBonusBalance() {
        if (!Util.isEmpty(rewardBalances)) {
            Optional<Balance> rewardsBalance = rewardBalances.stream()
                    .filter(bal -> bal.getWalletCode() == Transaction.WalletCode.SIGNUP_BONUS.getValue())
                    .findFirst();
            if (rewardsBalance.isPresent()) {
                return rewardsBalance.get();
            }
        }

        return new Balance();
    }

    /**
     * Skips balances with the code but no expirations and returns the date of the first expiration
     * entry of the first match, in list order as received, not necessarily the earliest. Returns
     * null when nothing matches, and the date itself may be null if it failed to parse.
     */
    public Date getExpirationByWalletCode(int code) {
        if (!Util.isEmpty(rewardBalances)) {
            Optional<Balance> rewardsBalance = rewardBalances.stream()
                    .filter(bal -> bal.getWalletCode() == code && !Util.isEmpty(bal.getExpirations()))
                    .findFirst();
            if (rewardsBalance.isPresent()) {
                return rewardsBalance.get().getExpirations().get(0).getExpirationDate();
            }
        }

        return null;
    }

    /**
     * Searches only rewardBalances; a wallet code present only in pointBalances gives the empty
     * fallback Balance here.
     */
    public Balance getRewardsBalanceByWalletCode(int code) {
        if (!Util.isEmpty(rewardBalances)) {
            Optional<Balance> rewardsBalance = rewardBalances.stream()
                    .filter(bal -> bal.getWalletCode() == code)
                    .findFirst();
            if (rewardsBalance.isPresent()) {
                return rewardsBalance.get();
            }
        }

        return new Balance();
    }

    /**
     * Returns one entry, not a sum: the reward list is checked first, so if wallet code 5 appears
     * in both lists, the reward balance is returned and the point balance is never read. The point
     * list is consulted only when no reward balance matches.
     */
    public Balance getTotalBalanceByWalletCode(int code) {
        if (!Util.isEmpty(rewardBalances)) {
            Optional<Balance> rewardsBalance = rewardBalances.stream()
                    .filter(bal -> bal.getWalletCode() == code)
                    .findFirst();
            if (rewardsBalance.isPresent()) {
                return rewardsBalance.get();
            }
        }

        if (!Util.isEmpty(pointBalances)) {
            Optional<Balance> pointsBalance = pointBalances.stream()
                    .filter(bal -> bal.getWalletCode() == code)
                    .findFirst();
            if (pointsBalance.isPresent()) {
                return pointsBalance.get();
            }
        }

        return new Balance();
    }

    /**
     * Flattens expirations into one list, point balances first, then reward balances, dropping
     * wallet code and name. Example: a point balance expiring 10 on d1 and a reward balance
     * expiring 5 on d2 and 3 on d3 give [10/d1, 5/d2, 3/d3]. Returns an empty list, never null,
     * when nothing expires.
     */
    public List<TemporalBalance> getTemporalBalances() {
        List<TemporalBalance> temporalBalances = new ArrayList<>();

        if (!Util.isEmpty(pointBalances)) {
            for (Balance balance : pointBalances) {
                if (!Util.isEmpty(balance.getExpirations())) {
                    for (Balance.Expiration expirations : balance.getExpirations()) {
                        temporalBalances.add(new TemporalBalance(expirations.getAmount(), expirations.getExpirationDate()));
                    }
                }
            }
        }

        if (!Util.isEmpty(rewardBalances)) {
            for (Balance balance : rewardBalances) {
                if (!Util.isEmpty(balance.getExpirations())) {
                    for (Balance.Expiration expirations : balance.getExpirations()) {
                        temporalBalances.add(new TemporalBalance(expirations.getAmount(), expirations.getExpirationDate()));
                    }
                }
            }
        }

        return temporalBalances;
    }

    /**
     * Passes every perk code in list order, duplicates and any null code included, to the
     * Interests constructor; no perks gives an empty Interests.
     */
    public Interests getInterests() {
        List<Perk> perks = getPerks();

        if (Util.isEmpty(perks)) {
            return new Interests();
        }

        return new Interests(perks.stream()
                .map(Perk::getCode)
                .collect(Collectors.toList())
        );
    }

    /**
     * The perk list is rebuilt from scratch from the codes of every interest type (country
     * included), each with an empty label, so landings and the other saved perks stay on the
     * account. A null Interests therefore clears the perks to an empty list.
     */
    public void setInterests(Interests interests) {
        List<Perk> perks = new ArrayList<>();
        if (interests != null) {
            // A code found both among the raw values and the country values becomes a single perk;
            // the new list follows the HashSet's iteration order, not the order of the input.
            Set<Integer> codes = new HashSet<>(interests.toRawValues());
            codes.addAll(interests.getInterestRawValue(Interests.InterestType.COUNTRIES));
            for (Integer code : codes) {
                perks.add(new Perk(code, ""));
            }
        }
        // Replaces the list on the enrollment info, creating that object if needed; the contact's
        // formatted country is only recomputed by a later setUserInfo.
        setPerks(perks);
    }

    @Override
    public Gson getSerializer() {
        return new GsonBuilder().create();
    }

    /**
     * Card as sent under "primaryCard"; all three values are strings and may be null.
     */
    public static class Card {
        @Expose
        @SerializedName("printedCardNumber")
        private String printedCardNumber;
        @Expose
        @SerializedName("maskedCardNumber")
        private String maskedCardNumber;
        @Expose
        @SerializedName("status")
        private String status;

        public String getMaskedCardNumber() {
            return maskedCardNumber;
        }

        public String getPrintedCardNumber() {
            return printedCardNumber;
        }

        public String getStatus() {
            return status;
        }

        @Override
        public String toString() {
            // String.format renders null values as "null", so an empty card prints as "null /
            // null".
            return String.format("%s / %s", getPrintedCardNumber(), getStatus());
        }
    }

    /**
     * One wallet's balance, identified by walletCode, with an optional list of amounts and the
     * dates they expire.
     */
    public static class Balance {
        @Expose
        @SerializedName("balance")
        private double balance;
        @Expose
        @SerializedName("giftable")
        private boolean giftable;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("walletCode")
        private int walletCode;
        @Expose
        @SerializedName("expirations")
        private List<Expiration> expirations;

        public Balance() {
        }

        /**
         * A null source leaves every field at its default. The expiration list is rebuilt from new
         * Expiration copies, so adding to or removing from the copy's list does not touch the
         * source's list; a null list stays null.
         */
        public Balance(Balance balance) {
            if (balance == null) return;
            if (equals(balance)) return;
            this.balance = balance.getBalance();
            this.giftable = balance.isGiftable();
            this.name = balance.getName();
            this.walletCode = balance.getWalletCode();
            if (balance.getExpirations() != null) {
                this.expirations = balance.getExpirations().stream()
                        .map(Expiration::new)
                        .collect(Collectors.toList());
            }

        }

        /**
         * Copies the source, then adds amount: a balance of 20.0 with amount -5.0 gives 15.0, and
         * a null source gives just the amount.
         */
        public Balance(Balance balance, double amount) {
            this(balance);
            this.balance += amount;
        }

        public double getBalance() {
            return balance;
        }

        public boolean isGiftable() {
            return giftable;
        }

        public String getName() {
            return name;
        }

        public int getWalletCode() {
            return walletCode;
        }

        public List<Expiration> getExpirations() {
            return expirations;
        }

        @Override
        public String toString() {
            return "Balance{" +
                    "balance=" + balance +
                    ", giftable=" + giftable +
                    ", name='" + name + '\'' +
                    ", walletCode=" + walletCode +
                    ", expirations=" + expirations +
                    '}';
        }

        /**
         * One portion of a balance and the date it expires.
         */
        public static class Expiration {
            @Expose
            @SerializedName("amount")
            private double amount;
            @Expose
            @SerializedName("expirationDate")
            private Date expirationDate;

            public Expiration() {
            }

            /**
             * Copies the amount and the same Date object, so both expirations share one mutable
             * Date.
             */
            public Expiration(Expiration expiration) {
                if (expiration == null) return;
                if (equals(expiration)) return;
                this.amount = expiration.getAmount();
                this.expirationDate = expiration.getExpirationDate();
            }

            public double getAmount() {
                return amount;
            }

            public Date getExpirationDate() {
                return expirationDate;
            }

            /**
             * Turns a JSON string in yyyy-MM-dd form into a Date; it only applies to a Gson that
             * has it registered for Date.
             */
            public static class DateDeserializer implements JsonDeserializer<Date> {

                @Override
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    String dateString = json.getAsString();

                    // A fresh SimpleDateFormat per call, since instances of that class are not
                    // safe to share across threads.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // The result is midnight in the device's default time zone, and
                        // parse(String) ignores any text left after a valid date.
                        return format.parse(dateString);
                    } catch (ParseException ex) {
                        Log.w(TAG, ex.getMessage(), ex);
                        // Returning null instead of throwing lets the rest of the account parse
                        // when one date is malformed; the logged warning is the only trace.
                        return null;
                    }
                }
            }
        }
    }

    /**
     * An amount with the date it expires, as produced by getTemporalBalances; the one-argument
     * constructor leaves the date null.
     */
    public static class TemporalBalance {
        @Expose
        @SerializedName("amount")
        private double amount;
        @Expose
        @SerializedName("expirationDate")
        private Date expirationDate;

        public TemporalBalance(double amount, Date expirationDate) {
            this.amount = amount;
            this.expirationDate = expirationDate;
        }

        public TemporalBalance(double amount) {
            this.amount = amount;
        }

        public double getAmount() {
            return amount;
        }

        public Date getExpirationDate() {
            return expirationDate;
        }

        @Override
        public String toString() {
            return "TemporalBalance{" +
                    "amount=" + amount +
                    ", expirationDate=" + expirationDate +
                    '}';
        }
    }

    public static class EnrollmentStore {
        @Expose
        @SerializedName("label")
        private String label;
        @Expose
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Contents of the account JSON's "fields" object: enrollment date, customer number, perks and
     * linked external accounts.
     */
    public static class EnrollmentInfo {
        @Expose
        @SerializedName("enrollDate")
        private Date enrollDate;
        @Expose
        @SerializedName("customerNumber")
        private String customerNumber;
        @Expose
        @SerializedName("perks")
        private List<Perk> perks;
        @Expose
        @SerializedName("externalAccounts")
        private List<ExternalAccount> externalAccounts;

        public String getCustomerNumber() {
            return customerNumber;
        }

        public Date getEnrollDate() {
            return enrollDate;
        }

        public List<ExternalAccount> getExternalAccounts() {
            return externalAccounts;
        }

        public List<Perk> getPerks() {
            return perks;
        }

        public void setPerks(List<Perk> perks) {
            this.perks = perks;
        }

        /**
         * Same yyyy-MM-dd parsing and null-on-failure as Balance.Expiration.DateDeserializer; it
         * must be registered on Gson to apply to enrollDate.
         */
        public static class DateDeserializer implements JsonDeserializer<Date> {

            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                String dateString = json.getAsString();

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    return format.parse(dateString);
                } catch (ParseException ex) {
                    Log.w(TAG, ex.getMessage(), ex);
                    return null;
                }
            }
        }

        /**
         * A link from the account to an account code in a named integration.
         */
        public static class ExternalAccount {
            @Expose
            @SerializedName("integration")
            private Integration integration;
            @Expose
            @SerializedName("accountCode")
            private String accountCode;

            public String getAccountCode() {
                return accountCode;
            }

            public Integration getIntegration() {
                return integration;
            }

            public static class Integration {
                @Expose
                @SerializedName("identifier")
                private String identifier;
                @Expose
                @SerializedName("reportingName")
                private String reportingName;
                @Expose
                @SerializedName("name")
                private String name;

                public String getIdentifier() {
                    return identifier;
                }

                public String getName() {
                    return name;
                }

                public String getReportingName() {
                    return reportingName;
                }
            }
        }
    }

    /**
     * A coded perk; the code is a boxed Integer and can be null when the JSON omits it. Perks
     * built by setInterests carry an empty label.
     */
    public static class Perk {
        @Expose
        @SerializedName("code")
        private Integer code;
        @Expose
        @SerializedName("label")
        private String label;

        public Perk() {
        }

        public Perk(Integer code, String label) {
            this.code = code;
            this.label = label;
        }

        public Integer getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            // Renders as "code / label", for example "12 / " for a perk made by setInterests with
            // code 12.
            return String.format("%s / %s", getCode(), getLabel());
        }
    }
}
