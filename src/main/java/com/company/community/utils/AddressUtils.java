package com.company.community.utils;

import java.util.Locale;

public class AddressUtils {

    /**
     * A distance in metres as "850m" or, from 1000 m, "1.2km".
     */
    public static String getDistance(String metres) {
        double distance = Double.parseDouble(metres);
        if (distance < 1000) {
            return (int) distance + "m";
        }
        return String.format(Locale.CHINA, "%.1fkm", distance / 1000);
    }
}
