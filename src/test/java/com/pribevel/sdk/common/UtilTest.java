/*
 * Checks that version names compare part by part as numbers, and that environment names parse only
 * on an exact match.
 */
package com.pribevel.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pribevel.sdk.services.config.Environment;

import org.junit.Test;

/** The version comparison behind the minimum-version check, and the environment names of the settings. */
public class UtilTest {

    @Test
    public void versionsCompareNumericallyPartByPart() {
        assertEquals(-1, Util.compareVersionNames("2.99.1", "3.0.0"));
        assertEquals(0, Util.compareVersionNames("2.99.1", "2.99.1"));
        // 10 > 9 as numbers. An extra trailing part ranks higher even when it is 0.
        assertEquals(1, Util.compareVersionNames("2.10", "2.9"));
        assertEquals(1, Util.compareVersionNames("1.2.0", "1.2"));
        // Text around the numbers does not stop the comparison: v2.9 (beta) ranks below 2.10.
        assertEquals(-1, Util.compareVersionNames("v2.9 (beta)", "2.10"));
    }

    @Test
    public void environmentNamesMatchExactly() {
        assertEquals(Environment.Type.PROD, Environment.Type.parse("prod"));
        assertEquals(Environment.Type.DEV, Environment.Type.parse("dev"));
        // Case matters: "Prod" gives null, not PROD.
        assertNull(Environment.Type.parse("Prod"));
    }
}
