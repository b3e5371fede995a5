package com.pribevel.sdk.services.tab;

import androidx.appcompat.app.AppCompatActivity;

import com.pribevel.sdk.services.Result;

public class PaymentMethodHelper {

    private static final String TAG = "PaymentMethodHelper";

    private Result.Observer<String> cardTokenObserver;

    /**
     * Callers must handle the checked Exception this constructor declares.
     */
    public PaymentMethodHelper(AppCompatActivity activity, String environment) throws Exception {

    }

    public void checkGooglePayAvailability(Result.Observer<Void> observer) {

    }

    /**
     * The amount is in cents, like the cents fields of the DataApi request bodies.
     */
    public void invokeGooglePay(int amountInCents, String currencyCode, String merchantName,
                                boolean hasBillingAgreementForRecurringPayments, Result.Observer<String> observer) {

    }

    public void createCard(String number, String expirationMonth, String expirationYear, String securityCode,
                           String postalCode, Result.Observer<String> observer) {

    }
}
