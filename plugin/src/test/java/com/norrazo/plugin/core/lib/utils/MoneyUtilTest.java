/*
 * Checks fen-to-yuan conversion at two decimals.
 */
package com.norrazo.plugin.core.lib.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The price the pay result reports (plugin_pay_price): the game's fen as yuan. */
public class MoneyUtilTest {

    @Test
    public void fenToYuan() {
        assertEquals("6.00", MoneyUtil.fromFenToYuan("600", 2));
        assertEquals("19.90", MoneyUtil.fromFenToYuan("1990", 2));
        assertEquals("0.01", MoneyUtil.fromFenToYuan("1", 2));
        assertEquals("1000.00", MoneyUtil.fromFenToYuan("100000", 2));
        // A fractional fen rounds half up: 12.5 fen is 0.125 yuan, shown as 0.13.
        assertEquals("0.13", MoneyUtil.fromFenToYuan("12.5", 2));
    }
}
