// Stand-in for com.stripe.model.Card (the Stripe payment network is not reachable here): the card a
// token stands for, known by its last four digits.
package com.stripe.model;

public class Card {

    private final String last4;

    Card(String last4) {
        this.last4 = last4;
    }

    public String getLast4() {
        return last4;
    }
}
