// Stand-in for com.stripe.Stripe (the Stripe payment network is not reachable here): the API key
// the card token requests use, and the switch that only test code may turn on to have card token
// requests approved. Left off, every card is declined (unpaid).
package com.stripe;

public abstract class Stripe {

    public static volatile String apiKey;

    /** Test code only: true makes Token.create approve cards. */
    public static volatile boolean paidForTests = false;
}
