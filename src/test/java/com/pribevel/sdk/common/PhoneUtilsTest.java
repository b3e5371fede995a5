/*
 * Checks PhoneUtils, which keeps only digits and compares numbers on a fixed count of trailing
 * digits.
 */
package com.pribevel.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Phone numbers are compared on their last digits, whatever the formatting. */
public class PhoneUtilsTest {

    @Test
    public void digitsAndSuffixes() {
        assertEquals("5551234567", PhoneUtils.toNumeric("(555) 123-4567"));
        // "+1 555 123 4567" gives the digits 15551234567, and the last ten are 5551234567.
        assertEquals("5551234567", PhoneUtils.toNumeric("+1 555 123 4567", 10));
        // A number shorter than the limit comes back whole.
        assertEquals("1234", PhoneUtils.toSuffix("12-34", 10));
        assertNull(PhoneUtils.toNumeric(null));
    }

    @Test
    public void compareOnLastDigits() {
        assertTrue(PhoneUtils.compare("+1 (555) 123-4567", "555.123.4567", 10));
        assertFalse(PhoneUtils.compare("+1 (555) 123-4567", "555.123.4568", 10));
        // Two nulls count as equal.
        assertTrue(PhoneUtils.compare(null, null, 10));
    }
}
