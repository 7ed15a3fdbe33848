/*
 * Checks that MsisdnUtils turns local 0-prefixed numbers into the 27 form, refuses other prefixes,
 * and rejects numbers that are too short or contain a letter.
 */
package za.co.rallator.smartrica.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MsisdnUtilsTest {

    @Test
    public void localNumbersBecomeInternationalAndOthersAreRefused() {
        // Surrounding whitespace is stripped and the leading 0 becomes 27, so " 0821234567\n"
        // gives 27821234567.
        assertEquals("27821234567", MsisdnUtils.toInternationalFormat(" 0821234567\n"));
        assertEquals("27821234567", MsisdnUtils.toInternationalFormat("27821234567"));
        try {
            MsisdnUtils.toInternationalFormat("44821234567");
            // Reached only when no IllegalArgumentException was thrown, so the 44 prefix fails the
            // test.
            throw new AssertionError("a number outside 0/27 was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void validMsisdnIsTenToFifteenDigitsAfterThePrefix() {
        assertTrue(MsisdnUtils.isValidMsisdn("+27821234567"));
        // One digit shorter than 0821234567, so it must be invalid.
        assertFalse(MsisdnUtils.isValidMsisdn("082123456"));
        // Full length, but the letter makes it invalid.
        assertFalse(MsisdnUtils.isValidMsisdn("08212345a7"));
    }
}
