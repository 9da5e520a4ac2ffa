/*
 * Formats a count string for display, shortening values above ten thousand into units of ten
 * thousand with a " w+" suffix.
 */
package com.zenbefen.android.factory.comp.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public class CompSliderStyle27Utils {
    /**
     * Returns "" for null or empty input; a non-numeric string makes the BigDecimal constructor
     * throw NumberFormatException.
     */
    public static String formatNum(String num) {
        StringBuilder sb = new StringBuilder();
        String result;
        if (!TextUtils.isEmpty(num)) {
            BigDecimal oneMillion = new BigDecimal("10000");
            BigDecimal money = new BigDecimal(num);
            String accountAmount;

            // Only values strictly above 10000 are shortened; 10000 and below come back as the
            // BigDecimal's own string, so "9999" stays "9999".
            if (money.compareTo(oneMillion) > 0) {
                // Division by 10000 always terminates, so divide without a scale does not throw;
                // "123456" gives 12.3456.
                accountAmount = money.divide(oneMillion).toString();
            } else {
                result = "";
                sb.append(money);
                if (!"".equals(result)) {
                    int position = result.indexOf(".");
                    if (position == -1) {
                        sb.append(result).append(" w+");
                    } else {
                        String tempStr = result.substring(position + 1, position + 2);
                        if (!tempStr.equals("0")) {
                            sb.append(result.substring(0, position + 2)).append(" w+");
                        } else {
                            sb.append(result.substring(0, position)).append(" w+");
                        }
                    }
                }
                if (sb.length() == 0) {
                    return "0";
                }
                return sb.toString();
            }

            result = accountAmount;
            if (!"".equals(result)) {
                int position = result.indexOf(".");
                if (position == -1) {
                    sb.append(result).append(" w+");
                } else {
                    // One decimal digit is kept unless it is 0: 12.3456 becomes "12.3 w+", 10050
                    // gives 1.005 and becomes "1 w+", and 20000 gives 2 with no point and becomes
                    // "2 w+".
                    String tempStr = result.substring(position + 1, position + 2);
                    if (!tempStr.equals("0")) {
                        sb.append(result.substring(0, position + 2)).append(" w+");
                    } else {
                        sb.append(result.substring(0, position)).append(" w+");
                    }
                }
            }
            if (sb.length() == 0) {
                return "0";
            }
            return sb.toString();
        }
        return "";
    }
}
