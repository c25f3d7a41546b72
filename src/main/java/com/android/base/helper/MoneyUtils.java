package com.android.base.helper;

import java.math.BigDecimal;

/** Amounts in fen (1/100 yuan) shown in yuan. */
public class MoneyUtils {

    /** 1234 gives "12.34", 100 gives "1.00". */
    public static String format(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /** Without trailing zeros: 1230 gives "12.3", 100 gives "1". */
    public static String formatDecimal(long fen) {
        BigDecimal yuan = BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros();
        return yuan.signum() == 0 ? "0" : yuan.toPlainString();
    }
}
