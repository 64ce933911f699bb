/*
 * Converts a money amount in fen, given as a decimal string, to yuan text at a chosen scale.
 */
package com.norrazo.plugin.core.lib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtil {

    /**
     * 分转元, e.g. ("600", 2) gives "6.00".
     */
    public static String fromFenToYuan(String fen, int scale) {
        // Dividing by 100 always ends in a finite decimal. Example: ("1235", 1) gives 12.35, then
        // HALF_UP gives "12.4". Text that is not a number throws NumberFormatException.
        return new BigDecimal(fen).divide(new BigDecimal(100)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
