package com.pribevel.sdk.services.tab;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.pribevel.sdk.services.Result;

import stubs.billing.PaymentGateway;

public class PaymentMethodHelper {

    private static final String TAG = "PaymentMethodHelper";

    private final PaymentGateway gateway;

    /**
     * Callers must handle the checked Exception this constructor declares. The environment is the
     * client token of the check service, which opens a session with the payment gateway; a missing
     * token throws.
     */
    public PaymentMethodHelper(AppCompatActivity activity, String environment) throws Exception {
        this.gateway = PaymentGateway.fromClientToken(environment);
    }

    /**
     * Completes with success when Google Pay can be used, else with GOOGLE_PAY_FAILED.
     */
    public void checkGooglePayAvailability(Result.Observer<Void> observer) {
        boolean ready = gateway.isGooglePayReady();
        Log.d(TAG, "Google Pay ready: " + ready);
        if (observer != null) {
            observer.onComplete(ready ? new Result<Void>(true) : new Result<Void>("GOOGLE_PAY_FAILED", "Google Pay is not available"));
        }
    }

    /**
     * The amount is in cents, like the cents fields of the DataApi request bodies. Completes with
     * the payment-method nonce of the Google Pay payment, or with GOOGLE_PAY_FAILED.
     */
    public void invokeGooglePay(int amountInCents, String currencyCode, String merchantName,
                                boolean hasBillingAgreementForRecurringPayments, Result.Observer<String> observer) {
        Log.d(TAG, String.format("invokeGooglePay: %d %s", amountInCents, currencyCode));
        gateway.requestGooglePayment(amountInCents, currencyCode, merchantName, new PaymentGateway.Callback() {
            @Override
            public void onNonce(String nonce) {
                if (observer != null) {
                    observer.onComplete(new Result<>(true, nonce));
                }
            }

            @Override
            public void onError(String errorType, String message) {
                Log.w(TAG, "Google Pay failed: " + message);
                if (observer != null) {
                    observer.onComplete(new Result<String>("GOOGLE_PAY_FAILED", message));
                }
            }
        });
    }

    /**
     * Turns the card into a payment-method nonce through the gateway. Callers pass the card
     * holder's name, the number, the expiry ("MM/YY"), the security code and the postal code; an
     * update of a stored card passes no name and number. A card the gateway refuses completes
     * with its error type (VALIDATION_CREDIT_CARD).
     */
    public void createCard(String cardholderName, String number, String expirationDate, String securityCode,
                           String postalCode, Result.Observer<String> observer) {
        gateway.tokenizeCard(cardholderName, number, expirationDate, securityCode, postalCode, new PaymentGateway.Callback() {
            @Override
            public void onNonce(String nonce) {
                Log.d(TAG, "card tokenized");
                if (observer != null) {
                    observer.onComplete(new Result<>(true, nonce));
                }
            }

            @Override
            public void onError(String errorType, String message) {
                Log.w(TAG, "card tokenization failed: " + message);
                if (observer != null) {
                    observer.onComplete(new Result<String>(errorType, message));
                }
            }
        });
    }
}
