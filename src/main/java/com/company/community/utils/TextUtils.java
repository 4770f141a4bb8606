package com.company.community.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TextUtils {

    /**
     * A count as shown in lists: below 10000 as it is, above as "1.2万"; an empty count as "0".
     */
    public static String getNum(String count) {
        if (android.text.TextUtils.isEmpty(count)) {
            return "0";
        }
        BigDecimal num = new BigDecimal(count);
        if (num.compareTo(BigDecimal.valueOf(10000)) < 0) {
            return count;
        }
        return num.divide(BigDecimal.valueOf(10000), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "万";
    }
}
