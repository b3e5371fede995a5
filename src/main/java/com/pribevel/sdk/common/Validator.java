/*
 * Holds regular expressions for user-entered fields, with one wrapper per pattern that passes the
 * pattern and the value to validate. Because validate uses Matcher.matches, every pattern must
 * cover the whole value, so leading or trailing spaces fail any pattern that does not allow them.
 */
package com.pribevel.sdk.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    /**
     * Accepts one or more ASCII letters, Latin-1 accented letters in the listed ranges,
     * apostrophes or spaces, so "O'Neil" passes and "Anne-Marie" fails on the hyphen.
     */
    public static final String NAME_VALIDATION_PATTERN = "([A-Za-z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff' ]+)"; //ONLY LETTERS, APOSTROPHES AND SPACES
    public static final String EMAIL_VALIDATION_PATTERN = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";
    /**
     * An optional leading "(" is allowed before the digits, so both "5551234567" and "(5551234567"
     * pass, while dashes or spaces fail; the other digit-count patterns below have the same shape.
     */
    public static final String PHONE_VALIDATION_PATTERN = "^\\(?([0-9]{10,11})$";
    public static final String PHONE_VALIDATION_PATTERN_MIN_MAX = "^\\(?([0-9]{9,15})$";
    public static final String PHONE_UK_VALIDATION_PATTERN = "^\\(?([0-9]{12,15})$";
    public static final String PHONE_SECURITY_CODE_VALIDATION_PATTERN = "^\\(?([0-9]{6,6})$";
    /**
     * Three lookaheads require a digit, a lowercase letter and an uppercase letter anywhere,
     * followed by any ten or more characters, so "Abcdefghi1" passes and "abcdefghi1" fails.
     */
    public static final String PASSWORD_VALIDATION_PATTERN = "(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{10,}"; // min 10 chars, 1 lower case, 1 upper case and 1 number
    /**
     * Only uppercase two-letter codes from this list match, so "ca" fails.
     */
    public static final String STATE_VALIDATION_PATTERN = "^(?:(A[KLRZ]|C[AOT]|D[CE]|FL|GA|HI|I[ADLN]|K[SY]|LA|M[ADEINOST]|N[CDEHJMVY]|O[HKR]|P[AR]|RI|S[CD]|T[NX]|UT|V[AIT]|W[AIVY]))$";
    /**
     * Requires exactly two words joined by one space. The first word may contain apostrophes and
     * the second may not, so "Mary O'Neil" fails, as does any three-word name.
     */
    public static final String CARD_HOLDER_NAME_VALIDATION_PATTERN = "([A-Za-z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff']+) ([A-Za-z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff]+)"; //FIRST NAME AND LAST NAME SEPARATED BY SPACE CHAR. LETTERS ONLY
    public static final String CARD_NUMBER_VALIDATION_PATTERN = "^\\(?([0-9]{14,19})$";
    public static final String CVV_VALIDATION_PATTERN = "^\\(?([0-9]{3,4})";
    public static final String ZIP_CODE_VALIDATION_PATTERN = "^\\d{5}$";
    /**
     * Expects two digits, a slash and four digits, such as a month followed by a four-digit year.
     */
    public static final String CARD_EXPIRY_VALIDATION_PATTERN = "^\\d{2}\\/\\d{4}$";
    public static final String GIFT_CARD_NUMBER_VALIDATION_PATTERN = "^\\(?([0-9]{14,16})$";
    public static final String GIFT_CARD_REG_CODE_VALIDATION_PATTERN = "^\\(?([0-9]{6})$";

    public static boolean validateName(String name) {
        return validate(NAME_VALIDATION_PATTERN, name);
    }

    public static boolean validateEmail(String email) {
        return validate(EMAIL_VALIDATION_PATTERN, email);
    }

    public static boolean validatePhone(String phoneNumber) {
        return validate(PHONE_VALIDATION_PATTERN, phoneNumber);
    }

    public static boolean validatePhoneUK(String phoneNumber) {
        return validate(PHONE_UK_VALIDATION_PATTERN, phoneNumber);
    }

    public static boolean validatePhoneMinMax(String phoneNumber) {
        return validate(PHONE_VALIDATION_PATTERN_MIN_MAX, phoneNumber);
    }

    public static boolean validatePhoneSecurityCode(String phoneSC) {
        return validate(PHONE_SECURITY_CODE_VALIDATION_PATTERN, phoneSC);
    }

    public static boolean validatePassword(String password) {
        return validate(PASSWORD_VALIDATION_PATTERN, password);
    }

    public static boolean validateState(String state) {
        return validate(STATE_VALIDATION_PATTERN, state);
    }

    public static boolean validateCardHolderName(String cardHolderName) {
        return validate(CARD_HOLDER_NAME_VALIDATION_PATTERN, cardHolderName);
    }

    public static boolean validateCardNumber(String cardNumber) {
        return validate(CARD_NUMBER_VALIDATION_PATTERN, cardNumber);
    }

    public static boolean validateCVV(String cvv) {
        return validate(CVV_VALIDATION_PATTERN, cvv);
    }


    public static boolean validateZipCode(String zipCode) {
        return validate(ZIP_CODE_VALIDATION_PATTERN, zipCode);
    }

    public static boolean validateCardExpiryDate(String value) {
        return validate(CARD_EXPIRY_VALIDATION_PATTERN, value);
    }

    public static boolean validateGiftCardNumber(String value) {
        return validate(GIFT_CARD_NUMBER_VALIDATION_PATTERN, value);
    }

    public static boolean validateGiftCardRegCode(String value) {
        return validate(GIFT_CARD_REG_CODE_VALIDATION_PATTERN, value);
    }

    public static boolean validate(String pattern, String value) {
        if (value == null)
            value = "";
        // A null value is tested as the empty string, which fails every pattern above because each
        // needs at least one character; the pattern is compiled again on every call.
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(value);
        return m.matches();
    }
}
