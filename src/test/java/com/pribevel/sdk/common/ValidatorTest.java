/*
 * Checks the Validator rules behind the sign-up, payment and gift-card fields, plus one
 * whole-profile check.
 */
package com.pribevel.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;

import org.junit.Test;

import java.util.Date;

/** The field checks that sign-up, payment and gift-card forms rest on. */
public class ValidatorTest {

    @Test
    public void signUpFields() {
        assertTrue(Validator.validateName("Anne-Marie".replace("-", " ")));
        assertTrue(Validator.validateName("O'Neil"));
        // Digits are refused in names, and null is refused.
        assertFalse(Validator.validateName("R2D2"));
        assertFalse(Validator.validateName(null));

        assertTrue(Validator.validateEmail("guest.one+tag@example.co"));
        assertFalse(Validator.validateEmail("guest@example"));
        assertFalse(Validator.validateEmail("guest example@example.com"));

        assertTrue(Validator.validatePassword("Secret1234"));
        // A 9-character password is refused where a 10-character one passes. Passwords with no
        // uppercase, no lowercase or no digit are refused too.
        assertFalse(Validator.validatePassword("Secret123"));
        assertFalse(Validator.validatePassword("secret12345"));
        assertFalse(Validator.validatePassword("SECRET12345"));
        assertFalse(Validator.validatePassword("SecretSecret"));

        assertTrue(Validator.validatePhone("2125550100"));
        // Only bare digits pass as a phone number.
        assertFalse(Validator.validatePhone("212-555-0100"));
        // The UK check accepts a number starting with 44 and refuses a US one.
        assertTrue(Validator.validatePhoneUK("447700900123"));
        assertFalse(Validator.validatePhoneUK("2125550100"));
        assertTrue(Validator.validatePhoneSecurityCode("123456"));
        assertFalse(Validator.validatePhoneSecurityCode("12345"));

        assertTrue(Validator.validateState("NY"));
        assertFalse(Validator.validateState("XX"));

        // A profile made without a phone is refused on the phone.
        AuthProfile noPhone = new AuthProfile(AuthProfile.Provider.TAO, null, null, "guest@example.com", new Date(0), Country.US, "NY", "Anne", "Lee", null, null, false, null);
        // The validate() result's error type names the first field that fails, here the missing
        // phone.
        assertEquals("VALIDATION_PHONE", noPhone.validate().getErrorType());
    }

    /**
     * The test fails if either check on these long inputs runs past five seconds.
     */
    @Test(timeout = 5000)
    public void longNamesWithATypoAreRefusedAtOnce() {
        assertFalse(Validator.validateName("Maximiliana Josephine Hartwell2"));
        assertFalse(Validator.validateCardHolderName("Maximilianajosephinehartwell"));
    }

    @Test
    public void paymentAndGiftCardFields() {
        assertTrue(Validator.validateCardHolderName("Jane Doe"));
        // A single name is refused as a card holder.
        assertFalse(Validator.validateCardHolderName("Jane"));
        assertTrue(Validator.validateCardNumber("4111111111111111"));
        assertFalse(Validator.validateCardNumber("4111 1111 1111 1111"));
        assertTrue(Validator.validateCVV("123"));
        assertTrue(Validator.validateCVV("1234"));
        // A CVV may have 3 or 4 digits.
        assertFalse(Validator.validateCVV("12"));
        assertTrue(Validator.validateZipCode("10001"));
        assertFalse(Validator.validateZipCode("1000"));
        assertTrue(Validator.validateCardExpiryDate("04/2030"));
        // The expiry must be MM/yyyy; "4/30" is refused.
        assertFalse(Validator.validateCardExpiryDate("4/30"));
        assertTrue(Validator.validateGiftCardNumber("60000000000001"));
        // 14 digits pass as a gift card number, 13 do not.
        assertFalse(Validator.validateGiftCardNumber("6000000000001"));
        assertTrue(Validator.validateGiftCardRegCode("654321"));
        // Any letter in the registration code is refused.
        assertFalse(Validator.validateGiftCardRegCode("65432a"));
    }
}
