/*
 * Request helpers. They build an MD5 hex signature of a string, return a fixed app id, and return
 * the server address stored under "ipData", which is empty when none is saved.
 */
package com.company.community.utils;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpValueUtils {

    /**
     * The "she_qu" request signature: the MD5 of value, as 32 lower-case hex digits.
     */
    public static String getCookieMD5(Context context, String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as positive, and %032x pads with zeros so a digest that
            // begins with zero bits still yields 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppid(Context context) {
        return "YOUR_APP_ID";
    }

    public static String getHttpIP(Context context) {
        return SPUtil.getString(context, "ipData", "");
    }
}
