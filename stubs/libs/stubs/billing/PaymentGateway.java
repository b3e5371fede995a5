package stubs.billing;

import java.security.SecureRandom;
import java.util.Calendar;

/**
 * Stands in for the card payment gateway that the check service's client token names (its
 * client SDK turns card details into a one-time payment-method nonce) and for Google Pay. No
 * gateway or wallet can be reached here, so this checks a card itself and hands out a nonce for a
 * well-formed one; it never takes money: Google Pay reports itself unavailable and every charge
 * request is answered unpaid. Only test code may switch it to paid, with setPaidForTesting.
 */
public final class PaymentGateway {

    /** Error type for card details that do not form a valid card. */
    public static final String ERROR_INVALID_CARD = "VALIDATION_CREDIT_CARD";
    /** Error type for a charge that was not paid. */
    public static final String ERROR_UNPAID = "GOOGLE_PAY_FAILED";

    private static volatile boolean paidForTesting = false;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Receives a nonce, or an error type and message.
     */
    public interface Callback {
        void onNonce(String nonce);

        void onError(String errorType, String message);
    }

    private final String clientToken;

    private PaymentGateway(String clientToken) {
        this.clientToken = clientToken;
    }

    /**
     * A gateway session for the given client token.
     *
     * @throws IllegalArgumentException for a missing token
     */
    public static PaymentGateway fromClientToken(String clientToken) {
        if (clientToken == null || clientToken.trim().isEmpty()) {
            throw new IllegalArgumentException("no client token");
        }
        return new PaymentGateway(clientToken.trim());
    }

    /**
     * For tests only: true lets Google Pay be available and answer paid.
     */
    public static void setPaidForTesting(boolean paid) {
        paidForTesting = paid;
    }

    /**
     * Checks the card and answers a nonce that ends with the card's last four digits. A null
     * number tokenizes only the other details (an update of a stored card). Checks: the number
     * has 12 to 19 digits and passes the Luhn check, the expiry ("MM/YY" or "MM/YYYY") is not in
     * the past, the security code has 3 or 4 digits and the postal code is not empty.
     */
    public void tokenizeCard(String cardholderName, String number, String expiry, String securityCode,
                             String postalCode, Callback callback) {
        String digits = null;
        if (number != null) {
            digits = number.replaceAll("[\\s-]", "");
            if (!digits.matches("\\d{12,19}") || !luhn(digits)) {
                callback.onError(ERROR_INVALID_CARD, "invalid card number");
                return;
            }
        }
        if (!validExpiry(expiry)) {
            callback.onError(ERROR_INVALID_CARD, "invalid or past expiry date");
            return;
        }
        if (securityCode == null || !securityCode.trim().matches("\\d{3,4}")) {
            callback.onError(ERROR_INVALID_CARD, "invalid security code");
            return;
        }
        if (postalCode == null || postalCode.trim().isEmpty()) {
            callback.onError(ERROR_INVALID_CARD, "missing postal code");
            return;
        }
        StringBuilder nonce = new StringBuilder("tokencc_");
        for (int i = 0; i < 12; i++) {
            nonce.append((char) ('a' + RANDOM.nextInt(26)));
        }
        if (digits != null) {
            nonce.append('_').append(digits.substring(digits.length() - 4));
        }
        callback.onNonce(nonce.toString());
    }

    /**
     * Google Pay is unavailable unless a test switched the gateway to paid.
     */
    public boolean isGooglePayReady() {
        return paidForTesting;
    }

    /**
     * A Google Pay charge of amountInCents: answered unpaid unless a test switched the gateway to
     * paid, in which case it answers a nonce.
     */
    public void requestGooglePayment(int amountInCents, String currencyCode, String merchantName, Callback callback) {
        if (amountInCents <= 0) {
            callback.onError(ERROR_UNPAID, "nothing to pay");
            return;
        }
        if (!paidForTesting) {
            callback.onError(ERROR_UNPAID, "payment not completed: Google Pay is unavailable");
            return;
        }
        callback.onNonce("tokengp_" + Integer.toHexString(RANDOM.nextInt()) + "_" + amountInCents);
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        boolean dbl = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    private static boolean validExpiry(String expiry) {
        if (expiry == null) return false;
        String[] parts = expiry.trim().split("/");
        if (parts.length != 2 || !parts[0].matches("\\d{1,2}") || !parts[1].matches("\\d{2}|\\d{4}")) {
            return false;
        }
        int month = Integer.parseInt(parts[0]);
        int year = Integer.parseInt(parts[1]);
        if (year < 100) year += 2000;
        if (month < 1 || month > 12) return false;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && month >= thisMonth);
    }
}
