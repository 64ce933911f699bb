/*
 * Checks which strings count as mainland mobile numbers.
 */
package com.norrazo.plugin.core.lib.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone check of phone login, SMS sending and phone binding. */
public class PhoneFormatUtilsTest {

    @Test
    public void mainlandMobileNumbersOnly() {
        assertTrue(PhoneFormatUtils.isPhoneLegal("13800138000"));
        assertTrue(PhoneFormatUtils.isPhoneLegal("19912345678"));
        // Rejected: null, empty, a second digit of 2, ten digits, twelve digits, a letter, a
        // leading space and a +86 prefix.
        for (String bad : new String[]{null, "", "12800138000", "1380013800", "138001380001", "1380013800a",
                " 13800138000", "+8613800138000"}) {
            assertFalse(bad, PhoneFormatUtils.isPhoneLegal(bad));
        }
    }
}
