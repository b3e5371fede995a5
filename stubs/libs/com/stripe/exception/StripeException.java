// Stand-in for com.stripe.exception.StripeException (the Stripe payment network is not reachable
// here): a refused request, with Stripe's error code.
package com.stripe.exception;

public class StripeException extends Exception {

    private final String code;

    public StripeException(String message, String code) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
