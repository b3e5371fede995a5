// Stand-in for com.stripe.model.Token (the Stripe payment network is not reachable here): a card
// token request. It needs an API key and a "card" with a number; the card is then declined
// (unpaid) unless test code has set Stripe.paidForTests, when a fresh token id is issued.
package com.stripe.model;

import com.stripe.Stripe;
import com.stripe.exception.StripeException;

import java.security.SecureRandom;
import java.util.Map;

public class Token {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final String id;
    private final Card card;

    private Token(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    public static Token create(Map<String, Object> params) throws StripeException {
        if (Stripe.apiKey == null || Stripe.apiKey.trim().isEmpty()) {
            throw new StripeException("No API key provided.", "api_key_missing");
        }
        Object card = params.get("card");
        Object number = card instanceof Map ? ((Map<?, ?>) card).get("number") : null;
        String digits = number == null ? "" : number.toString().replaceAll("[ -]", "");
        if (!digits.matches("[0-9]{12,19}")) {
            throw new StripeException("Your card number is incorrect.", "incorrect_number");
        }
        if (!Stripe.paidForTests) {
            throw new StripeException("Your card was declined.", "card_declined");
        }
        StringBuilder id = new StringBuilder("tok_");
        for (int i = 0; i < 24; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return new Token(id.toString(), new Card(digits.substring(digits.length() - 4)));
    }

    public String getId() {
        return id;
    }

    public Card getCard() {
        return card;
    }
}
