package com.pribevel.sdk.model;

import android.text.TextUtils;

/**
 * The wallets a user holds, as named in deep links (wallet?category=...) and analytics.
 */
public enum Wallet {

    GIFT_CARD("gift_card"),
    TICKET("ticket");

    private String value;

    Wallet(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }

    /**
     * Matches case-insensitively against the wire value. Null, empty or unknown input returns
     * null.
     */
    public static Wallet fromValue(final String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        for (Wallet wallet : Wallet.values()) {
            if (wallet.getValue().compareToIgnoreCase(value) == 0) {
                return wallet;
            }
        }
        return null;
    }

}
