/*
 * Enum of two wallet actions, each carrying the lowercase string that names it; toString returns
 * that string.
 */
package com.pribevel.sdk.model;

import android.text.TextUtils;

public enum  WalletAction {

    SHOW("show"),
    ADD("add");

    private String value;

    WalletAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }

    public static WalletAction fromValue(final String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        for (WalletAction action : WalletAction.values()) {
            // The match ignores case, so "Add" or "ADD" resolves to ADD, while empty or unknown
            // input yields null.
            if (action.getValue().compareToIgnoreCase(value) == 0) {
                return action;
            }
        }
        return null;
    }

}
